/*
 * Adds only a data object to the janus verb and transaction inherited from BaseResponse. A missing
 * data object leaves getData null, and a missing id reads as 0.
 */
package com.evsalix.app.janus;

/**
 * Reply to "create": data.id is the new session id.
 */
public class SessionResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
