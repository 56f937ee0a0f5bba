package com.evsalix.app.janus;

/**
 * Common part of every Janus gateway reply: the "janus" verb (success, ack, event, error...) and
 * the transaction it answers.
 */
public class BaseResponse {

    private String janus;
    private String transaction;

    public String getJanus() {
        return janus;
    }

    public void setJanus(String janus) {
        this.janus = janus;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }
}
