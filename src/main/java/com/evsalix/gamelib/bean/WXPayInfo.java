/*
 * Response whose data holds the parameters of a pay request: app id, partner id, prepay id, nonce,
 * timestamp and sign. All six are strings, the timestamp included, so no number conversion happens
 * here. The snake_case fields prepay_id and nonce_str give getters named getPrepay_id and
 * getNonce_str.
 */
package com.evsalix.gamelib.bean;

public class WXPayInfo extends ResponseBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String appid;
        private String partnerid;
        private String prepay_id;
        private String nonce_str;
        private String timestamp;
        /**
         * sign is stored as received; nothing here computes or checks it.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
