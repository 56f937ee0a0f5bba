/*
 * Report of a client run: a time string, the user account and a nested system-info block with
 * memory info, OS name and version, app version and device model. Every field is a String, so any
 * formatting of the time or memory is left to whoever fills them. It does not extend ResponseBase,
 * so it carries no status fields.
 */
package com.evsalix.gamelib.bean;

public class RunClientInfo {

    private String time;
    private String userAccount;
    private SystemInfoBean systemInfo;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public SystemInfoBean getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(SystemInfoBean systemInfo) {
        this.systemInfo = systemInfo;
    }

    /**
     * Because it is static, it can be created without an outer RunClientInfo and attached with
     * setSystemInfo.
     */
    public static class SystemInfoBean {

        private String memInfo;
        private String osName;
        private String osVersion;
        private String appVersion;
        private String deviceModel;

        public String getMemInfo() {
            return memInfo;
        }

        public void setMemInfo(String memInfo) {
            this.memInfo = memInfo;
        }

        public String getOsName() {
            return osName;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }
    }
}
