/*
 * Response whose data is a single string, plus ResponseBase status fields.
 */
package com.evsalix.gamelib.bean;

public class QueryPayInfo extends ResponseBase {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
