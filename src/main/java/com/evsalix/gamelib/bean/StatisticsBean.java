/*
 * Plain data holders for one statistics record: an outer bean with a numeric type, an instance id
 * and a nested JsonStrBean payload. JsonStrBean groups strings, a list and objects whose types
 * come from ClientDataInfo, and it also declares its own nested classes for client, video and
 * audio figures. Every accessor only stores or returns a field, with no checks, conversion or
 * derived values. Nothing ties one field to another or requires a call order, so a freshly built
 * bean has ints at 0, doubles at 0.0 and references at null until setters run.
 */
package com.evsalix.gamelib.bean;

import java.util.List;

/**
 * Adds three fields to whatever BaseBean supplies. There is no constructor here, so values arrive
 * only through the setters or through code that writes fields directly.
 */
public class StatisticsBean extends BaseBean{

    /**
     * Separate from JsonStrBean's own type field; no code here copies one into the other, so the
     * two can disagree. An unset value reads as 0, the same as an explicit 0.
     */
    private int type;
    /**
     * Independent of JsonStrBean.instanceKey; neither setter updates the other.
     */
    private String instanceId;
    /**
     * Null until setJsonStr is called, so callers must check before reading nested values such as
     * getJsonStr().getVideo().
     */
    private JsonStrBean jsonStr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * Returns the held object itself, so setters called on the result change this bean's payload
     * too.
     */
    public JsonStrBean getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(JsonStrBean jsonStr) {
        this.jsonStr = jsonStr;
    }

    /**
     * Static nested, so it can be built without an outer StatisticsBean. It mixes capitalised,
     * lower-case and underscored field names; code that reads fields by name through reflection
     * sees those exact spellings, while the accessors follow getX/setX naming, so renaming a field
     * is not a purely local change.
     */
    public static class JsonStrBean {

        /**
         * Kept apart from typeStr below; setting one leaves the other as it was, so a numeric code
         * and its text can drift apart.
         */
        private int type;
        private String typeStr;
        private String instanceKey;
        /**
         * Held as a plain String with no parsing or format check, so any text, including empty or
         * null, is stored as given.
         */
        private String Time;
        private String user;
        /**
         * Free-form string; nothing here restricts its length or content.
         */
        private String CustomInfo;
        /**
         * This and the next seven fields are typed with classes nested in ClientDataInfo, not with
         * the same-named classes declared further down in this file, so edits to those lower
         * classes do not change what these fields hold.
         */
        private ClientDataInfo.SystemInfoBean SystemInfo;
        private ClientDataInfo.ClientInfoBean ClientInfo;
        private ClientDataInfo.VideoBean video;
        private ClientDataInfo.AudioBean audio;
        private ClientDataInfo.BandWidthBean bandWidth;
        private ClientDataInfo.ConnectionTypeBean connectionType;
        /**
         * The underscore carries into the accessor names getPc_config and setPc_config.
         */
        private ClientDataInfo.PcConfigBean pc_config;
        private ClientDataInfo.ExitInfoBean ExitInfo;
        /**
         * The wildcard means readers get elements only as Object and cannot add non-null elements
         * through this reference; the element type is fixed by whoever builds the list.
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

        public ClientDataInfo.SystemInfoBean getSystemInfo() {
            return SystemInfo;
        }

        public void setSystemInfo(ClientDataInfo.SystemInfoBean SystemInfo) {
            this.SystemInfo = SystemInfo;
        }

        public ClientDataInfo.ClientInfoBean getClientInfo() {
            return ClientInfo;
        }

        public void setClientInfo(ClientDataInfo.ClientInfoBean ClientInfo) {
            this.ClientInfo = ClientInfo;
        }

        public ClientDataInfo.VideoBean getVideo() {
            return video;
        }

        public void setVideo(ClientDataInfo.VideoBean video) {
            this.video = video;
        }

        public ClientDataInfo.AudioBean getAudio() {
            return audio;
        }

        public void setAudio(ClientDataInfo.AudioBean audio) {
            this.audio = audio;
        }

        public ClientDataInfo.BandWidthBean getBandWidth() {
            return bandWidth;
        }

        public void setBandWidth(ClientDataInfo.BandWidthBean bandWidth) {
            this.bandWidth = bandWidth;
        }

        public ClientDataInfo.ConnectionTypeBean getConnectionType() {
            return connectionType;
        }

        public void setConnectionType(ClientDataInfo.ConnectionTypeBean connectionType) {
            this.connectionType = connectionType;
        }

        public ClientDataInfo.PcConfigBean getPc_config() {
            return pc_config;
        }

        public void setPc_config(ClientDataInfo.PcConfigBean pc_config) {
            this.pc_config = pc_config;
        }

        public ClientDataInfo.ExitInfoBean getExitInfo() {
            return ExitInfo;
        }

        public void setExitInfo(ClientDataInfo.ExitInfoBean ExitInfo) {
            this.ExitInfo = ExitInfo;
        }

        /**
         * Returns the stored list reference, not a copy, so changes made by the caller show up in
         * this bean.
         */
        public List<?> getUpdateLogInfo() {
            return UpdateLogInfo;
        }

        /**
         * Stores the reference as given; null is accepted and later returned by the getter.
         */
        public void setUpdateLogInfo(List<?> UpdateLogInfo) {
            this.UpdateLogInfo = UpdateLogInfo;
        }

        /**
         * Declares no fields, so an instance carries no data; it is a different type from the
         * ClientDataInfo.SystemInfoBean used by the SystemInfo field.
         */
        public static class SystemInfoBean {
        }

        /**
         * Client-side figures as plain fields: four strings plus ints and one string for delay,
         * quality and window size. None is computed from another.
         */
        public static class ClientInfoBean {

            private String appVersion;
            private String mobileOs;
            private String mobileOsVersion;
            private String deviceModel;
            /**
             * An int with default 0, so a record where this was never set cannot be told apart
             * from one set to 0.
             */
            private int ConnectMinutes;
            private int CurrentDelay;
            /**
             * Max and average delays are stored separately; nothing enforces that the average
             * stays at or below the maximum, e.g. 40 and 60 are both accepted.
             */
            private int MaxRTTDelay;
            private int AvgRTTDelay;
            /**
             * Code, name and bit rate for video quality are three independent fields; setting the
             * code does not fill in the name or bit rate.
             */
            private int VideoQualityCode;
            private String VideoQualityName;
            private int VideoQualityBitRate;
            /**
             * Width and height accept any int, including 0 or negatives, with no check against
             * each other.
             */
            private int WindowWidth;
            private int WindowHeight;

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

            public int getWindowWidth() {
                return WindowWidth;
            }

            public void setWindowWidth(int WindowWidth) {
                this.WindowWidth = WindowWidth;
            }

            public int getWindowHeight() {
                return WindowHeight;
            }

            public void setWindowHeight(int WindowHeight) {
                this.WindowHeight = WindowHeight;
            }
        }

        /**
         * Video stream figures held as independent ints and doubles; counts, averages and current
         * values are all supplied by the caller, not derived here.
         */
        public static class VideoBean {

            private int FrameCount;
            /**
             * A double, unlike the int FrameCount above; the two are not checked against each
             * other.
             */
            private double AllLength;
            private double AvgVideoFrameRate;
            private double CurrentVideoFrameRate;
            /**
             * BitRate is an int while AvgBitRate and CurrentBitRate are doubles, so a caller
             * casting a fractional value such as 2500.7 into this field keeps only 2500.
             */
            private int BitRate;
            private double AvgBitRate;
            private double CurrentBitRate;
            /**
             * Max and min intervals and their InSecond counterparts are four unrelated ints;
             * nothing keeps min at or below max or relates one pair to the other.
             */
            private int MaxVideoInterval;
            private int MinVideoInterval;
            private int MaxVideoIntervalInSecond;
            private int MinVideoIntervalInSecond;
            /**
             * A bare int code; no mapping from number to codec exists in this class.
             */
            private int CodecType;
            private int VideoWidth;
            private int VideoHeight;
            private int CurrentVideoFrameSize;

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

            public void setBitRate(int BitRate) {
                this.BitRate = BitRate;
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

            public void setCurrentBitRate(double CurrentBitRate) {
                this.CurrentBitRate = CurrentBitRate;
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

            public int getCurrentVideoFrameSize() {
                return CurrentVideoFrameSize;
            }

            public void setCurrentVideoFrameSize(int CurrentVideoFrameSize) {
                this.CurrentVideoFrameSize = CurrentVideoFrameSize;
            }
        }

        /**
         * Audio figures plus several video-interval fields; the video ones here are stored
         * separately from VideoBean's values and are not synchronised with them.
         */
        public static class AudioBean {

            /**
             * An int while the average and current rates below are doubles, so the three can hold
             * values of different precision.
             */
            private int AudioFrameRate;
            private double AvgAudioFrameRate;
            private double CurrentAudioFrameRate;
            /**
             * Paired with an int AudioFrameInterval, while the average fields are doubles and the
             * current fields are ints; each is set on its own.
             */
            private double VideoFrameInterval;
            private int AudioFrameInterval;
            private double AvgVideoFrameInterval;
            private int CurVideoFrameInterval;
            private double AvgAudioFrameInterval;
            private int CurAudioFrameInterval;
            /**
             * Min and max audio intervals and their InSecond forms are independent ints with no
             * ordering check.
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
         * No fields, so instances carry no data; the BandWidth field above uses ClientDataInfo's
         * class of the same name instead.
         */
        public static class BandWidthBean {
        }

        /**
         * Also field-less; the connectionType field is typed with ClientDataInfo's class, not this
         * one.
         */
        public static class ConnectionTypeBean {
        }

        /**
         * Also field-less; pc_config is typed with ClientDataInfo's class of this name.
         */
        public static class PcConfigBean {
        }

        /**
         * Also field-less; the ExitInfo field is typed with ClientDataInfo's class, not this one.
         */
        public static class ExitInfoBean {
        }
    }
}
