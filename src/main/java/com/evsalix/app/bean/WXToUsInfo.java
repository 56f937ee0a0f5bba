/*
 * Response envelope whose data carries a token and a uuid. TokenResponse extends the nested
 * DataBean unchanged, and BindPhonePresenter parses whole bind replies into this type with Gson.
 */
package com.evsalix.app.bean;

public class WXToUsInfo extends ResponseBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String token;
        private String uuid;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
