/*
 * Read-only record of an order number, a payData string, an integer amount and an integer channel
 * id.
 */
package com.evsalix.app.bean;

public class ReChargeHistoryInfo {

    private String orderNumber;
    private String payData;
    private int amount;
    private int channelId;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPayData() {
        return payData;
    }

    public int getAmount() {
        return amount;
    }

    public int getChannelId() {
        return channelId;
    }
}
