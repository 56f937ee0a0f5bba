/*
 * Adds the details of a running instance to ResponseBase: whether it is allowed, the app's name
 * and uuid, and the instance key.
 */
package com.evsalix.app.bean;

// 运行检查结果：code 3 无运行实例，2 有实例在运行（字段同 RunStatusBean.DataBean，但 code/isAllow 为 int）
public class CheckRunningResponse extends ResponseBase {

    private int isAllow;
    private String appName;
    private String appUuid;
    private String instanceKey;

    public int getIsAllow() {
        return isAllow;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUuid() {
        return appUuid;
    }

    public String getInstanceKey() {
        return instanceKey;
    }
}
