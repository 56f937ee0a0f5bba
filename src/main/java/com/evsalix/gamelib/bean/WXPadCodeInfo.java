/*
 * Response whose data holds an order number and a code URL for that order. The nested bean is a
 * plain holder, and nothing here checks that either string is set.
 */
package com.evsalix.gamelib.bean;

public class WXPadCodeInfo extends ResponseBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String orderNumber;
        private String codeUrl;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getCodeUrl() {
            return codeUrl;
        }

        public void setCodeUrl(String codeUrl) {
            this.codeUrl = codeUrl;
        }
    }
}
