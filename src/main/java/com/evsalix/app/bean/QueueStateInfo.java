/*
 * Response envelope adding a single QueueStateResponse, as data, to the inherited ResponseBase
 * fields.
 */
package com.evsalix.app.bean;

public class QueueStateInfo extends ResponseBase {

    private QueueStateResponse data;

    public QueueStateResponse getData() {
        return data;
    }

    public void setData(QueueStateResponse data) {
        this.data = data;
    }
}
