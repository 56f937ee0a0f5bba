/*
 * Wraps a single integer, the default free game time, exposed only through a getter.
 */
package com.evsalix.app.bean;

public class FreeTimeInfo {

    private int defaultFreeGameTime;

    public int getDefaultFreeGameTime() {
        return defaultFreeGameTime;
    }
}
