/*
 * A game listing entry: uuid, name, subtitle, icon and main image URLs, an integer isGameHandle
 * flag and a long creation time. GamesAllInfo extends it, so GamesAdapter reads the name, subtitle
 * and icon through these getters.
 */
package com.evsalix.app.bean;

public class FindListInfo {

    private String uuid;
    private String name;
    private String subtitle;
    private String iconSrc;
    private String mainImg;
    private int isGameHandle;
    private long createdTime;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconSrc() {
        return iconSrc;
    }

    public String getMainImg() {
        return mainImg;
    }

    public int getIsGameHandle() {
        return isGameHandle;
    }

    public long getCreatedTime() {
        return createdTime;
    }
}
