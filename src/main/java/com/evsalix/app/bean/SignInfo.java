/*
 * Read-only sign-in state: a tasks id, an isSignIn int flag, an integral value and a monthSignDays
 * count.
 */
package com.evsalix.app.bean;

public class SignInfo {

    private int tasksId;
    private int isSignIn;
    private int integral;
    private int monthSignDays;

    public int getTasksId() {
        return tasksId;
    }

    public int getIsSignIn() {
        return isSignIn;
    }

    public int getIntegral() {
        return integral;
    }

    public int getMonthSignDays() {
        return monthSignDays;
    }
}
