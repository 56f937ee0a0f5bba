/*
 * Block with a description, two image strings and an application list. Its nested
 * ApplicationListBean adds nothing to FindListInfo, unlike the one in RecommendGameInfo, which
 * adds a description and an image array.
 */
package com.evsalix.app.bean;

import java.util.List;

public class SpecialInfo {

    private String describe;
    private String contentImg;
    private String padMainImg;
    private List<ApplicationListBean> applicationList;

    public String getDescribe() {
        return describe;
    }

    public String getContentImg() {
        return contentImg;
    }

    public String getPadMainImg() {
        return padMainImg;
    }

    public List<ApplicationListBean> getApplicationList() {
        return applicationList;
    }

    public static class ApplicationListBean extends FindListInfo {
    }
}
