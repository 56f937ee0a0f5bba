/*
 * Holds a single picture string, readable through one getter only.
 */
package com.evsalix.app.bean;

public class MoreBannerInfo {

    private String picture;

    public String getPicture() {
        return picture;
    }
}
