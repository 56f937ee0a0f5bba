/*
 * Serializable settings holder, through BaseBean, for the fields named here: an instance key, a
 * domain URL and port, server, turn and stun address and port pairs, a frame size, and int-coded
 * values. Each field has a plain getter and setter with no checks or derived values, so an unset
 * int reads 0 and an unset string reads null.
 */
package com.evsalix.gamelib.bean;

public class Config extends BaseBean {

    private String instanceKey;
    private String serverDomainUrl;
    /**
     * Ports are plain ints with no range check, so 0 or values above 65535 pass through unchanged.
     */
    private int serverDomainPort;
    private int gpuServerType;
    /**
     * Frame width and height are stored as given; nothing here ties them to screenDirect or swaps
     * them.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Stored as an int rather than an enum; this class fixes no meaning for its values.
     */
    private int screenDirect;
    /**
     * Held as an int, not a boolean, so any value is accepted.
     */
    private int isGameHandle;
    /**
     * Each address string pairs with the int port declared after it.
     */
    private String serverAddress;
    private int serverPort;
    private String turnAddress;
    private int turnPort;
    private String stunAddress;
    private int stunPort;

    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public String getServerDomainUrl() {
        return serverDomainUrl;
    }

    public void setServerDomainUrl(String serverDomainUrl) {
        this.serverDomainUrl = serverDomainUrl;
    }

    public int getServerDomainPort() {
        return serverDomainPort;
    }

    public void setServerDomainPort(int serverDomainPort) {
        this.serverDomainPort = serverDomainPort;
    }

    public int getGpuServerType() {
        return gpuServerType;
    }

    public void setGpuServerType(int gpuServerType) {
        this.gpuServerType = gpuServerType;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public int getScreenDirect() {
        return screenDirect;
    }

    public void setScreenDirect(int screenDirect) {
        this.screenDirect = screenDirect;
    }

    public int getIsGameHandle() {
        return isGameHandle;
    }

    public void setIsGameHandle(int isGameHandle) {
        this.isGameHandle = isGameHandle;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getTurnAddress() {
        return turnAddress;
    }

    public void setTurnAddress(String turnAddress) {
        this.turnAddress = turnAddress;
    }

    public int getTurnPort() {
        return turnPort;
    }

    public void setTurnPort(int turnPort) {
        this.turnPort = turnPort;
    }

    public String getStunAddress() {
        return stunAddress;
    }

    public void setStunAddress(String stunAddress) {
        this.stunAddress = stunAddress;
    }

    public int getStunPort() {
        return stunPort;
    }

    public void setStunPort(int stunPort) {
        this.stunPort = stunPort;
    }
}
