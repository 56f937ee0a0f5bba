/*
 * Serializable data holder for one client report: top-level identifiers and text (type, typeStr,
 * instanceKey, Time, user, CustomInfo) plus nested beans for client, video and audio statistics
 * and several empty sections. Every accessor is a plain get or set with no validation, copying or
 * defaulting, so unset references stay null and unset numbers stay 0. No serialVersionUID is
 * declared, so Java serialization derives one from the class structure. Adding, removing or
 * retyping a member changes it, and streams written by the earlier class can then no longer be
 * read.
 */
package com.evsalix.gamelib.bean;

import java.io.Serializable;
import java.util.List;

public class ClientDataInfo implements Serializable {

    /**
     * type is an int and typeStr a separate String; nothing here keeps the two consistent, so
     * setting one leaves the other unchanged.
     */
    private int type;
    private String typeStr;
    private String instanceKey;
    /**
     * Several fields start with a capital letter (Time, CustomInfo, SystemInfo, ClientInfo,
     * ExitInfo, UpdateLogInfo) and one uses an underscore (pc_config), while their getters follow
     * JavaBean casing (getTime, getPc_config). A tool that reads field names and one that reads
     * getter names therefore see different keys, for example Time versus time.
     */
    private String Time;
    private String user;
    private String CustomInfo;
    /**
     * SystemInfo, bandWidth, connectionType, pc_config and ExitInfo are typed by nested classes
     * that declare no fields, so setting them records only whether an instance is present
     * (non-null) or not.
     */
    private SystemInfoBean SystemInfo;
    private ClientInfoBean ClientInfo;
    private VideoBean video;
    private AudioBean audio;
    private BandWidthBean bandWidth;
    private ConnectionTypeBean connectionType;
    private PcConfigBean pc_config;
    private ExitInfoBean ExitInfo;
    /**
     * UpdateLogInfo is a wildcard list: the setter accepts a list of any element type, and
     * elements read back are only Object, so they must be checked before casting. The same list
     * object is stored and returned, so changes made through any reference to it show up here.
     */
    private List<?> UpdateLogInfo;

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

    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public String getTime() {
        return Time;
    }

    /**
     * Time is held as a String, so no date parsing or format check happens; any text, including
     * null or empty, is stored as given.
     */
    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getCustomInfo() {
        return CustomInfo;
    }

    public void setCustomInfo(String CustomInfo) {
        this.CustomInfo = CustomInfo;
    }

    public SystemInfoBean getSystemInfo() {
        return SystemInfo;
    }

    public void setSystemInfo(SystemInfoBean SystemInfo) {
        this.SystemInfo = SystemInfo;
    }

    public ClientInfoBean getClientInfo() {
        return ClientInfo;
    }

    public void setClientInfo(ClientInfoBean ClientInfo) {
        this.ClientInfo = ClientInfo;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public AudioBean getAudio() {
        return audio;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public BandWidthBean getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(BandWidthBean bandWidth) {
        this.bandWidth = bandWidth;
    }

    public ConnectionTypeBean getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionTypeBean connectionType) {
        this.connectionType = connectionType;
    }

    public PcConfigBean getPc_config() {
        return pc_config;
    }

    public void setPc_config(PcConfigBean pc_config) {
        this.pc_config = pc_config;
    }

    public ExitInfoBean getExitInfo() {
        return ExitInfo;
    }

    public void setExitInfo(ExitInfoBean ExitInfo) {
        this.ExitInfo = ExitInfo;
    }

    public List<?> getUpdateLogInfo() {
        return UpdateLogInfo;
    }

    public void setUpdateLogInfo(List<?> UpdateLogInfo) {
        this.UpdateLogInfo = UpdateLogInfo;
    }

    /**
     * Declares no fields or methods, so an instance carries no data beyond its own presence.
     */
    public static class SystemInfoBean {
    }

    /**
     * Client-side figures: app and device strings, connection and delay counters, the chosen video
     * quality as code, name and bit rate, and the window size. All numeric fields are int, so a
     * caller holding a fractional value such as an average delay must round or truncate it before
     * setting.
     */
    public static class ClientInfoBean {

        private String appVersion;
        private String mobileOs;
        private String mobileOsVersion;
        private String deviceModel;
        private int ConnectMinutes;
        private int CurrentDelay;
        private int MaxRTTDelay;
        private int AvgRTTDelay;
        /**
         * VideoQualityCode, VideoQualityName and VideoQualityBitRate are set independently;
         * nothing ties a code to its name or bit rate, so a caller changing one must update the
         * others itself.
         */
        private int VideoQualityCode;
        private String VideoQualityName;
        private int VideoQualityBitRate;
        private int WindowWidth;
        private int WindowHeight;

        public int getWindowWidth() {
            return WindowWidth;
        }

        /**
         * The parameter differs from the field only in case (windowWidth vs WindowWidth), so the
         * bare assignment reaches the field. Renaming the parameter to WindowWidth would assign
         * the parameter to itself and leave the field unchanged.
         */
        public void setWindowWidth(int windowWidth) {
            WindowWidth = windowWidth;
        }

        public int getWindowHeight() {
            return WindowHeight;
        }

        /**
         * Relies on the same case-only difference between parameter and field as setWindowWidth.
         */
        public void setWindowHeight(int windowHeight) {
            WindowHeight = windowHeight;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getMobileOs() {
            return mobileOs;
        }

        public void setMobileOs(String mobileOs) {
            this.mobileOs = mobileOs;
        }

        public String getMobileOsVersion() {
            return mobileOsVersion;
        }

        public void setMobileOsVersion(String mobileOsVersion) {
            this.mobileOsVersion = mobileOsVersion;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public int getConnectMinutes() {
            return ConnectMinutes;
        }

        public void setConnectMinutes(int ConnectMinutes) {
            this.ConnectMinutes = ConnectMinutes;
        }

        public int getCurrentDelay() {
            return CurrentDelay;
        }

        public void setCurrentDelay(int CurrentDelay) {
            this.CurrentDelay = CurrentDelay;
        }

        public int getMaxRTTDelay() {
            return MaxRTTDelay;
        }

        public void setMaxRTTDelay(int MaxRTTDelay) {
            this.MaxRTTDelay = MaxRTTDelay;
        }

        public int getAvgRTTDelay() {
            return AvgRTTDelay;
        }

        public void setAvgRTTDelay(int AvgRTTDelay) {
            this.AvgRTTDelay = AvgRTTDelay;
        }

        public int getVideoQualityCode() {
            return VideoQualityCode;
        }

        public void setVideoQualityCode(int VideoQualityCode) {
            this.VideoQualityCode = VideoQualityCode;
        }

        public String getVideoQualityName() {
            return VideoQualityName;
        }

        public void setVideoQualityName(String VideoQualityName) {
            this.VideoQualityName = VideoQualityName;
        }

        public int getVideoQualityBitRate() {
            return VideoQualityBitRate;
        }

        public void setVideoQualityBitRate(int VideoQualityBitRate) {
            this.VideoQualityBitRate = VideoQualityBitRate;
        }
    }

    /**
     * Video stream statistics. Rates come as a whole-number value (VideoFrameRate, BitRate) beside
     * double average and current values, each stored independently. No field is computed from
     * another here, so FrameCount and AllLength are whatever the caller last set.
     */
    public static class VideoBean {

        private int VideoWidth;
        private int VideoHeight;
        private int VideoFrameRate;
        private double AvgVideoFrameRate;
        private double CurrentVideoFrameRate;
        private int BitRate;
        private double CurrentBitRate;
        private double AvgBitRate;
        private int FrameCount;
        private double AllLength;
        /**
         * The Min and Max intervals have separate setters with no check that Min is at most Max.
         * The InSecond pair is likewise held apart from the plain pair and is never derived from
         * it.
         */
        private int MaxVideoInterval;
        private int MinVideoInterval;
        private int MaxVideoIntervalInSecond;
        private int MinVideoIntervalInSecond;
        private int CodecType;
        private int CurrentVideoFrameSize;

        public int getVideoWidth() {
            return VideoWidth;
        }

        public void setVideoWidth(int VideoWidth) {
            this.VideoWidth = VideoWidth;
        }

        public int getVideoHeight() {
            return VideoHeight;
        }

        public void setVideoHeight(int VideoHeight) {
            this.VideoHeight = VideoHeight;
        }

        public int getVideoFrameRate() {
            return VideoFrameRate;
        }

        public void setVideoFrameRate(int VideoFrameRate) {
            this.VideoFrameRate = VideoFrameRate;
        }

        public double getAvgVideoFrameRate() {
            return AvgVideoFrameRate;
        }

        public void setAvgVideoFrameRate(double AvgVideoFrameRate) {
            this.AvgVideoFrameRate = AvgVideoFrameRate;
        }

        public double getCurrentVideoFrameRate() {
            return CurrentVideoFrameRate;
        }

        public void setCurrentVideoFrameRate(double CurrentVideoFrameRate) {
            this.CurrentVideoFrameRate = CurrentVideoFrameRate;
        }

        public int getBitRate() {
            return BitRate;
        }

        /**
         * Field and parameter differ only in case, as in ClientInfoBean.setWindowWidth;
         * setCurrentBitRate below relies on the same difference.
         */
        public void setBitRate(int bitRate) {
            BitRate = bitRate;
        }

        public double getAvgBitRate() {
            return AvgBitRate;
        }

        public void setAvgBitRate(double AvgBitRate) {
            this.AvgBitRate = AvgBitRate;
        }

        public double getCurrentBitRate() {
            return CurrentBitRate;
        }

        public void setCurrentBitRate(double currentBitRate) {
            CurrentBitRate = currentBitRate;
        }

        public int getFrameCount() {
            return FrameCount;
        }

        public void setFrameCount(int FrameCount) {
            this.FrameCount = FrameCount;
        }

        public double getAllLength() {
            return AllLength;
        }

        public void setAllLength(double AllLength) {
            this.AllLength = AllLength;
        }

        public int getMaxVideoInterval() {
            return MaxVideoInterval;
        }

        public void setMaxVideoInterval(int MaxVideoInterval) {
            this.MaxVideoInterval = MaxVideoInterval;
        }

        public int getMinVideoInterval() {
            return MinVideoInterval;
        }

        public void setMinVideoInterval(int MinVideoInterval) {
            this.MinVideoInterval = MinVideoInterval;
        }

        public int getMaxVideoIntervalInSecond() {
            return MaxVideoIntervalInSecond;
        }

        public void setMaxVideoIntervalInSecond(int MaxVideoIntervalInSecond) {
            this.MaxVideoIntervalInSecond = MaxVideoIntervalInSecond;
        }

        public int getMinVideoIntervalInSecond() {
            return MinVideoIntervalInSecond;
        }

        public void setMinVideoIntervalInSecond(int MinVideoIntervalInSecond) {
            this.MinVideoIntervalInSecond = MinVideoIntervalInSecond;
        }

        public int getCodecType() {
            return CodecType;
        }

        public void setCodecType(int CodecType) {
            this.CodecType = CodecType;
        }

        public int getCurrentVideoFrameSize() {
            return CurrentVideoFrameSize;
        }

        public void setCurrentVideoFrameSize(int CurrentVideoFrameSize) {
            this.CurrentVideoFrameSize = CurrentVideoFrameSize;
        }
    }

    /**
     * Audio timing statistics. It also holds the video frame interval figures (VideoFrameInterval,
     * AvgVideoFrameInterval, CurVideoFrameInterval), which VideoBean does not have, so code that
     * reads video intervals must look here.
     */
    public static class AudioBean {

        private int AudioFrameRate;
        private double AvgAudioFrameRate;
        private double CurrentAudioFrameRate;
        /**
         * VideoFrameInterval and the averages are double, while AudioFrameInterval and the Cur
         * values are int. Setting an int field from a fractional value needs an explicit cast,
         * which drops the fraction: 16.7 stores 16.
         */
        private double VideoFrameInterval;
        private int AudioFrameInterval;
        private double AvgVideoFrameInterval;
        private int CurVideoFrameInterval;
        private double AvgAudioFrameInterval;
        private int CurAudioFrameInterval;
        /**
         * As in VideoBean, the min and max pairs are not checked against each other.
         */
        private int MaxAudioInterval;
        private int MinAudioInterval;
        private int MaxAudioIntervalInSecond;
        private int MinAudioIntervalInSecond;

        public int getAudioFrameRate() {
            return AudioFrameRate;
        }

        public void setAudioFrameRate(int AudioFrameRate) {
            this.AudioFrameRate = AudioFrameRate;
        }

        public double getAvgAudioFrameRate() {
            return AvgAudioFrameRate;
        }

        public void setAvgAudioFrameRate(double AvgAudioFrameRate) {
            this.AvgAudioFrameRate = AvgAudioFrameRate;
        }

        public double getCurrentAudioFrameRate() {
            return CurrentAudioFrameRate;
        }

        public void setCurrentAudioFrameRate(double CurrentAudioFrameRate) {
            this.CurrentAudioFrameRate = CurrentAudioFrameRate;
        }

        public double getVideoFrameInterval() {
            return VideoFrameInterval;
        }

        public void setVideoFrameInterval(double VideoFrameInterval) {
            this.VideoFrameInterval = VideoFrameInterval;
        }

        public int getAudioFrameInterval() {
            return AudioFrameInterval;
        }

        public void setAudioFrameInterval(int AudioFrameInterval) {
            this.AudioFrameInterval = AudioFrameInterval;
        }

        public double getAvgVideoFrameInterval() {
            return AvgVideoFrameInterval;
        }

        public void setAvgVideoFrameInterval(double AvgVideoFrameInterval) {
            this.AvgVideoFrameInterval = AvgVideoFrameInterval;
        }

        public int getCurVideoFrameInterval() {
            return CurVideoFrameInterval;
        }

        public void setCurVideoFrameInterval(int CurVideoFrameInterval) {
            this.CurVideoFrameInterval = CurVideoFrameInterval;
        }

        public double getAvgAudioFrameInterval() {
            return AvgAudioFrameInterval;
        }

        public void setAvgAudioFrameInterval(double AvgAudioFrameInterval) {
            this.AvgAudioFrameInterval = AvgAudioFrameInterval;
        }

        public int getCurAudioFrameInterval() {
            return CurAudioFrameInterval;
        }

        public void setCurAudioFrameInterval(int CurAudioFrameInterval) {
            this.CurAudioFrameInterval = CurAudioFrameInterval;
        }

        public int getMaxAudioInterval() {
            return MaxAudioInterval;
        }

        public void setMaxAudioInterval(int MaxAudioInterval) {
            this.MaxAudioInterval = MaxAudioInterval;
        }

        public int getMinAudioInterval() {
            return MinAudioInterval;
        }

        public void setMinAudioInterval(int MinAudioInterval) {
            this.MinAudioInterval = MinAudioInterval;
        }

        public int getMaxAudioIntervalInSecond() {
            return MaxAudioIntervalInSecond;
        }

        public void setMaxAudioIntervalInSecond(int MaxAudioIntervalInSecond) {
            this.MaxAudioIntervalInSecond = MaxAudioIntervalInSecond;
        }

        public int getMinAudioIntervalInSecond() {
            return MinAudioIntervalInSecond;
        }

        public void setMinAudioIntervalInSecond(int MinAudioIntervalInSecond) {
            this.MinAudioIntervalInSecond = MinAudioIntervalInSecond;
        }
    }

    /**
     * Like SystemInfoBean this declares nothing, and the same holds for the three classes below
     * it; each instance only marks its section as present.
     */
    public static class BandWidthBean {
    }

    public static class ConnectionTypeBean {
    }

    public static class PcConfigBean {
    }

    public static class ExitInfoBean {
    }
}
