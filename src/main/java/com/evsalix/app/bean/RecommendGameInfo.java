/*
 * Recommendation block with text content, two image strings and a list of application entries.
 */
package com.evsalix.app.bean;

import java.util.List;

public class RecommendGameInfo {

    private String content;
    private String contentImg;
    private String padMainImg;
    private List<ApplicationListBean> applicationList;

    public String getContent() {
        return content;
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

    /**
     * Extends FindListInfo with a description and an array of game image strings.
     */
    public static class ApplicationListBean extends FindListInfo {

        private String describeContent;
        private String[] gameImgList;

        public String getDescribeContent() {
            return describeContent;
        }

        /**
         * Returns the stored array itself, not a copy, so changes made by a caller show up in this
         * object.
         */
        public String[] getGameImgList() {
            return gameImgList;
        }
    }
}
