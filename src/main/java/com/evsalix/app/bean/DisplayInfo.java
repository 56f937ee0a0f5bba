/*
 * Holds no data; its only member is the empty nested ListBean class.
 */
package com.evsalix.app.bean;

public class DisplayInfo {

    public static class ListBean {
    }
}
