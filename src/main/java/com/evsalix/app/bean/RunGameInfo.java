/*
 * Snapshot of one run of an app: run id, app uuid and name, subtitle, icon and main image strings,
 * two int codes, begin and end times as longs, and a collections flag. Only collections has a
 * setter, so it alone can be changed on a loaded object.
 */
package com.evsalix.app.bean;

public class RunGameInfo {

    private String runningId;
    private String appUuid;
    private String appName;
    private String subtitle;
    private String iconSrc;
    private String mainImg;
    private int isGameHandle;
    private int appStatus;
    /**
     * Both times are longs with no unit fixed in this class; each reads 0 when never set.
     */
    private long beginTime;
    private long endTime;
    private boolean collections;

    public String getRunningId() {
        return runningId;
    }

    public String getAppUuid() {
        return appUuid;
    }

    public String getAppName() {
        return appName;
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

    public int getAppStatus() {
        return appStatus;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isCollections() {
        return collections;
    }

    public void setCollections(boolean collections) {
        this.collections = collections;
    }
}
