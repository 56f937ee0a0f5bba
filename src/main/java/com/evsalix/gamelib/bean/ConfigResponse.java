/*
 * Response whose data payload is a Config, plus ResponseBase's status fields.
 */
package com.evsalix.gamelib.bean;

public class ConfigResponse extends ResponseBase {

    private Config data;

    public Config getData() {
        return data;
    }

    public void setData(Config data) {
        this.data = data;
    }
}
