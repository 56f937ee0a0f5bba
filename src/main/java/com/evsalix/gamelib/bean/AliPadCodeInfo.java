/*
 * Response bean that adds a data object with outTradeNo and qrCode strings to what ResponseBase
 * holds. Each value is reached through a plain getter and setter.
 */
package com.evsalix.gamelib.bean;

public class AliPadCodeInfo extends ResponseBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer instance.
     */
    public static class DataBean {

        private String outTradeNo;
        private String qrCode;

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }
    }
}
