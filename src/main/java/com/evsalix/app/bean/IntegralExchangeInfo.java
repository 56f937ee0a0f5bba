/*
 * Holds a quota as a double and the user's point and coupon counts as ints, with getters only.
 */
package com.evsalix.app.bean;

public class IntegralExchangeInfo {

    private double quota;
    private int userPoints;
    private int userCoupons;

    public double getQuota() {
        return quota;
    }

    public int getUserPoints() {
        return userPoints;
    }

    public int getUserCoupons() {
        return userCoupons;
    }
}
