/*
 * A banner entry made of an image URL, a URL to go to and an integer type, each readable only
 * through its getter.
 */
package com.evsalix.app.bean;

public class BannerInfo {

    private String imgUrl;
    private String gotoUrl;
    private int type;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public int getType() {
        return type;
    }
}
