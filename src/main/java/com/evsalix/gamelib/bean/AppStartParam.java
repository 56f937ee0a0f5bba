/*
 * Mutable bean holding a codec number, a uuid, an alias, four on/off flags (maskUi, mtouch,
 * singleRelease, tcp), a Config reference, an app name and a picture flag. Every accessor stores
 * or returns its field unchanged, with no validation, copying or defaulting.
 */
package com.evsalix.gamelib.bean;

public class AppStartParam extends BaseBean {

    private int codec;
    private String uuid;
    /**
     * alias starts as an empty string rather than null, so it can be read before setAlias without
     * a null check. Passing null to setAlias still stores null.
     */
    private String alias = "";
    private boolean maskUi = false;
    /**
     * Flag defaults are mtouch true and maskUi, singleRelease and tcp false. codec, hasPicture,
     * uuid, config and appName keep Java defaults (0, false, null) until set.
     */
    private boolean mtouch = true;
    private boolean singleRelease = false;
    private boolean tcp = false;
    private Config config;
    private String appName;
    private boolean hasPicture;

    public int getCodec() {
        return codec;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isMaskUi() {
        return maskUi;
    }

    public void setMaskUi(boolean maskUi) {
        this.maskUi = maskUi;
    }

    public boolean isMtouch() {
        return mtouch;
    }

    public void setMtouch(boolean mtouch) {
        this.mtouch = mtouch;
    }

    public boolean isSingleRelease() {
        return singleRelease;
    }

    public void setSingleRelease(boolean singleRelease) {
        this.singleRelease = singleRelease;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public boolean isTcp() {
        return tcp;
    }

    public void setTcp(boolean tcp) {
        this.tcp = tcp;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isHasPicture() {
        return hasPicture;
    }

    public void setHasPicture(boolean hasPicture) {
        this.hasPicture = hasPicture;
    }
}
