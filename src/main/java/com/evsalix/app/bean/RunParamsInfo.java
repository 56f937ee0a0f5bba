/*
 * Serializable run parameters made of three lists: regions, frame entries and loading URLs. Each
 * nested bean is Serializable too, because Java serialization writes the whole object graph and
 * fails on any element that is not.
 */
package com.evsalix.app.bean;

import java.io.Serializable;
import java.util.List;

public class RunParamsInfo implements Serializable {

    private List<RegionListBean> regionList;
    /**
     * The field name and getter say frameDeductResultList, while the element type is
     * FrameListBean.
     */
    private List<FrameListBean> frameDeductResultList;
    private List<AppLoadingListBean> appLoadingList;

    public List<RegionListBean> getRegionList() {
        return regionList;
    }

    public List<FrameListBean> getFrameDeductResultList() {
        return frameDeductResultList;
    }

    public List<AppLoadingListBean> getAppLoadingList() {
        return appLoadingList;
    }

    /**
     * A region with an int id, a name, an int status and a selected flag, all read-only.
     */
    public static class RegionListBean implements Serializable {

        private int id;
        private String name;
        private int status;
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The boolean getter is named getSelected, not isSelected.
         */
        public boolean getSelected() {
            return selected;
        }
    }

    public static class FrameListBean implements Serializable {

        private String uuid;
        private String name;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }
    }

    public static class AppLoadingListBean implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
