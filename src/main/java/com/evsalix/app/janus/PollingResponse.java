package com.evsalix.app.janus;

/**
 * One long-poll reply of the session: data.result carries the event, message the text sent when
 * there is none.
 */
public class PollingResponse extends BaseResponse {

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
