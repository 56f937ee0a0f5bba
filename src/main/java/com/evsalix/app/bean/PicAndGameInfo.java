/*
 * One block pairing a title and image with a link, described by two int codes and a gotoUrl
 * string, and a list of app entries. AppListBean is a FindListInfo with nothing added.
 */
package com.evsalix.app.bean;

import java.util.List;

public class PicAndGameInfo {

    private String title;
    private String imgUrl;
    private int linkType;
    private int linkModule;
    private String gotoUrl;
    private List<AppListBean> appList;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public int getLinkModule() {
        return linkModule;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public List<AppListBean> getAppList() {
        return appList;
    }

    public static class AppListBean extends FindListInfo {
    }
}
