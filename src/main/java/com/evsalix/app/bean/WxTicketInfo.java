/*
 * Holds a single ticket string readable through one getter.
 */
package com.evsalix.app.bean;

public class WxTicketInfo {

    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
