/*
 * Data bean carrying the statistics recorded when a game session stops: counts of dropped frames,
 * long delays and network anomalies, minimum, maximum and average network intervals for video and
 * audio, video play cost, bitrates, round-trip time and identifying fields. Several fields are
 * filled at construction: the user account and session id from SpUtil, the decode type from
 * DeviceUtils, and fixed starting values for client type, type, type string and result. The
 * remaining fields start at 0, 0.0f or null until their setters are called.
 */
package com.evsalix.gamelib.bean;

import com.evsalix.gamelib.utils.DeviceUtils;
import com.evsalix.gamelib.utils.SpUtil;

/**
 * @des 退出游戏统计
 */
public class StopGameInfo extends BaseBean {

    private String gameName;
    private int rttDelayTooLong;     //延时过长次数
    private String instanceKey;
    /**
     * Read from SpUtil under "anyGameUserCode" once per object at construction; an empty string
     * when nothing is stored.
     */
    private String userAccount = SpUtil.getString("anyGameUserCode", "");
    /**
     * Starts at 2 here, while AdditionInfo starts its own clientType at 1; setClientType can
     * change it.
     */
    private int clientType = 2;
    private int notEnoughFrame;
    private int networkAnomaly;
    private String uuid;
    private int audioDropFrame;
    private int videoDropFrame;
    private String time;
    /**
     * The interval and cost fields come in min, max and avg groups, each set on its own; nothing
     * here checks that min stays below max or that avg lies between them.
     */
    private int maxNetVideoInterval;
    private String gShareAddress;
    private int minNetVideoInterval;
    private int avgNetVideoInterval;
    private int minNetAudioInterval;
    private int maxNetAudioInterval;
    private int avgNetAudioInterval;
    private int minPlayVideoCost;
    private int maxPlayVideoCost;
    private int avgPlayVideoCost;
    private int platformId;
    /**
     * typeStr, type and result start as "StopGame", 15 and true for every new instance; their
     * setters can replace them.
     */
    private String typeStr = "StopGame";
    private int type = 15;
    private boolean result = true;
    private float instantBitrate;
    private float avgBitrate;
    private int rtt;
    private String userHost;
    /**
     * Read from SpUtil under "statisticsSessionId" at construction, the same key AdditionInfo
     * reads, so both beans take their session id from the same stored value.
     */
    private String sessionId = SpUtil.getString("statisticsSessionId", "");

    /**
     * 解码方式
     */
    private String videoDecodeType = DeviceUtils.isSoftDecode() ? "soft" : "hard";


    /**
     * This pair and getGShareAddress/setGShareAddress read and write the same gShareAddress field.
     */
    public String getgShareAddress() {
        return gShareAddress;
    }

    public void setgShareAddress(String gShareAddress) {
        this.gShareAddress = gShareAddress;
    }

    /**
     * Returns "soft" or "hard", fixed at construction from DeviceUtils.isSoftDecode() unless
     * setVideoDecodeType replaced it.
     */
    public String getVideoDecodeType() {
        return videoDecodeType;
    }

    public void setVideoDecodeType(String videoDecodeType) {
        this.videoDecodeType = videoDecodeType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * Same field as getgShareAddress, so a value set through one pair is returned by the other.
     */
    public String getGShareAddress() {
        return gShareAddress;
    }

    public void setGShareAddress(String gShareAddress) {
        this.gShareAddress = gShareAddress;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public int getNotEnoughFrame() {
        return notEnoughFrame;
    }

    public void setNotEnoughFrame(int notEnoughFrame) {
        this.notEnoughFrame = notEnoughFrame;
    }

    public int getRttDelayTooLong() {
        return rttDelayTooLong;
    }

    public void setRttDelayTooLong(int rttDelayTooLong) {
        this.rttDelayTooLong = rttDelayTooLong;
    }

    public int getNetworkAnomaly() {
        return networkAnomaly;
    }

    public void setNetworkAnomaly(int networkAnomaly) {
        this.networkAnomaly = networkAnomaly;
    }

    public int getVideoDropFrame() {
        return videoDropFrame;
    }

    public void setVideoDropFrame(int videoDropFrame) {
        this.videoDropFrame = videoDropFrame;
    }

    public int getAudioDropFrame() {
        return audioDropFrame;
    }

    public void setAudioDropFrame(int audioDropFrame) {
        this.audioDropFrame = audioDropFrame;
    }

    public int getMinNetVideoInterval() {
        return minNetVideoInterval;
    }

    public void setMinNetVideoInterval(int minNetVideoInterval) {
        this.minNetVideoInterval = minNetVideoInterval;
    }

    public int getMaxNetVideoInterval() {
        return maxNetVideoInterval;
    }

    public void setMaxNetVideoInterval(int maxNetVideoInterval) {
        this.maxNetVideoInterval = maxNetVideoInterval;
    }

    public int getAvgNetVideoInterval() {
        return avgNetVideoInterval;
    }

    public void setAvgNetVideoInterval(int avgNetVideoInterval) {
        this.avgNetVideoInterval = avgNetVideoInterval;
    }

    public int getMinNetAudioInterval() {
        return minNetAudioInterval;
    }

    public void setMinNetAudioInterval(int minNetAudioInterval) {
        this.minNetAudioInterval = minNetAudioInterval;
    }

    public int getMaxNetAudioInterval() {
        return maxNetAudioInterval;
    }

    public void setMaxNetAudioInterval(int maxNetAudioInterval) {
        this.maxNetAudioInterval = maxNetAudioInterval;
    }

    public int getAvgNetAudioInterval() {
        return avgNetAudioInterval;
    }

    public void setAvgNetAudioInterval(int avgNetAudioInterval) {
        this.avgNetAudioInterval = avgNetAudioInterval;
    }

    public int getMinPlayVideoCost() {
        return minPlayVideoCost;
    }

    public void setMinPlayVideoCost(int minPlayVideoCost) {
        this.minPlayVideoCost = minPlayVideoCost;
    }

    public int getMaxPlayVideoCost() {
        return maxPlayVideoCost;
    }

    public void setMaxPlayVideoCost(int maxPlayVideoCost) {
        this.maxPlayVideoCost = maxPlayVideoCost;
    }

    public int getAvgPlayVideoCost() {
        return avgPlayVideoCost;
    }

    public void setAvgPlayVideoCost(int avgPlayVideoCost) {
        this.avgPlayVideoCost = avgPlayVideoCost;
    }

    /**
     * result starts true, so the bean reports true unless setResult(false) is called.
     */
    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getUserHost() {
        return userHost;
    }

    public void setUserHost(String userHost) {
        this.userHost = userHost;
    }

    /**
     * rtt is a single value set by the caller; it is not derived from rttDelayTooLong or any other
     * field.
     */
    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    /**
     * instantBitrate and avgBitrate are set independently; avgBitrate is not computed from
     * instantBitrate here.
     */
    public float getInstantBitrate() {
        return instantBitrate;
    }

    public void setInstantBitrate(float instantBitrate) {
        this.instantBitrate = instantBitrate;
    }

    public float getAvgBitrate() {
        return avgBitrate;
    }

    public void setAvgBitrate(float avgBitrate) {
        this.avgBitrate = avgBitrate;
    }
}
