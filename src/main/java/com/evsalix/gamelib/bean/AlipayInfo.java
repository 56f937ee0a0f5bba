/*
 * Response bean that adds a data object with body and qutTradeNo strings to ResponseBase. Each
 * value is reached through a plain getter and setter.
 */
package com.evsalix.gamelib.bean;

public class AlipayInfo extends ResponseBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so a parser can instantiate it on its own.
     */
    public static class DataBean {

        private String body;
        private String qutTradeNo;

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getQutTradeNo() {
            return qutTradeNo;
        }

        public void setQutTradeNo(String qutTradeNo) {
            this.qutTradeNo = qutTradeNo;
        }
    }
}
