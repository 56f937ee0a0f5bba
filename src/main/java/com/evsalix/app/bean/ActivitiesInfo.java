/*
 * Holds just the image URL that ActivitiesBannerHolder loads into each banner page.
 */
package com.evsalix.app.bean;

public class ActivitiesInfo {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
