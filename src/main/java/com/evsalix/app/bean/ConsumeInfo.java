/*
 * One consumption record holding the app name, the spending and the begin and end times, all as
 * strings. CardGetInfo reuses these same fields by extending this class.
 */
package com.evsalix.app.bean;

public class ConsumeInfo {

    private String appName;
    private String spending;
    private String beginTimes;
    private String endTimes;

    public String getAppName() {
        return appName;
    }

    public String getSpending() {
        return spending;
    }

    public String getBeginTimes() {
        return beginTimes;
    }

    public String getEndTimes() {
        return endTimes;
    }
}
