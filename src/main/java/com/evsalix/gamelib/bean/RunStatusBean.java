/*
 * Status response holder. The outer fields carry a token status, two int codes, a String message
 * and one nested DataBean with the record's details. The DataBean has its own code and message
 * typed Object, separate from the outer pair, so a caller reading a status must pick which pair it
 * means. All accessors store and return values as given, with no checks.
 */
package com.evsalix.gamelib.bean;

public class RunStatusBean extends BaseBean {

    /**
     * tokenStatus, code and apiCode are ints that default to 0, so a 0 read back cannot be told
     * apart from a value never set.
     */
    private int tokenStatus;
    private int code;
    private int apiCode;
    /**
     * data stays null until setData is called, so chaining getData().getX() on an unset instance
     * throws NullPointerException.
     */
    private DataBean data;
    private String message;

    public int getTokenStatus() {
        return tokenStatus;
    }

    public void setTokenStatus(int tokenStatus) {
        this.tokenStatus = tokenStatus;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getApiCode() {
        return apiCode;
    }

    public void setApiCode(int apiCode) {
        this.apiCode = apiCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Details of one record. The numeric ids are int, while many fields are typed Object, which
     * accepts any value (a number, a string or null) and returns it unchanged.
     */
    public static class DataBean {

        /**
         * id and the other Object fields carry no compile-time type, so a caller must test with
         * instanceof before casting; a wrong cast throws ClassCastException at run time.
         */
        private Object id;
        private String appUuid;
        private int frameId;
        private int frameDeductId;
        private int regionId;
        private String instanceKey;
        private int userId;
        private int deviceType;
        private int appAdditionParamId;
        /**
         * status is an int and closeStatus an Object; they are set independently, and nothing here
         * derives one from the other.
         */
        private int status;
        private Object closeStatus;
        private String appName;
        private Object iconSrc;
        private Object runningDate;
        private Object gameAccountId;
        private Object runingTime;
        /**
         * The turn and stun address and port fields are Object, while serverDomainPort and
         * janusPort are int. Those ports can therefore come back as any type or null, whereas the
         * int ports read 0 when unset.
         */
        private Object turnAddress;
        private Object turnPort;
        private Object stunAddress;
        private Object stunPort;
        /**
         * iceServerInfo is one String; any structure inside it is left to the caller to parse.
         */
        private String iceServerInfo;
        private String serverDomainUrl;
        private int serverDomainPort;
        private String janusUrl;
        private int janusPort;
        private Object beginTime;
        private Object endTime;
        /**
         * createTime is a long, so it holds values above Integer.MAX_VALUE (2147483647), such as
         * 3000000000, which would overflow an int.
         */
        private long createTime;
        private Object isAllow;
        private Object code;
        private Object message;
        /**
         * isGameHandle is an int, not a boolean; nothing limits it to 0 or 1, so any int is kept
         * as set.
         */
        private int isGameHandle;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        /**
         * appUuid and instanceKey are plain Strings stored as given; null or empty values are not
         * rejected.
         */
        public String getAppUuid() {
            return appUuid;
        }

        public void setAppUuid(String appUuid) {
            this.appUuid = appUuid;
        }

        public int getFrameId() {
            return frameId;
        }

        public void setFrameId(int frameId) {
            this.frameId = frameId;
        }

        public int getFrameDeductId() {
            return frameDeductId;
        }

        public void setFrameDeductId(int frameDeductId) {
            this.frameDeductId = frameDeductId;
        }

        public int getRegionId() {
            return regionId;
        }

        public void setRegionId(int regionId) {
            this.regionId = regionId;
        }

        public String getInstanceKey() {
            return instanceKey;
        }

        public void setInstanceKey(String instanceKey) {
            this.instanceKey = instanceKey;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public String getJanusUrl() {
            return janusUrl;
        }

        public void setJanusUrl(String janusUrl) {
            this.janusUrl = janusUrl;
        }

        public int getJanusPort() {
            return janusPort;
        }

        public void setJanusPort(int janusPort) {
            this.janusPort = janusPort;
        }

        public Object getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(Object beginTime) {
            this.beginTime = beginTime;
        }

        public Object getEndTime() {
            return endTime;
        }

        public void setEndTime(Object endTime) {
            this.endTime = endTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Object getCloseStatus() {
            return closeStatus;
        }

        public void setCloseStatus(Object closeStatus) {
            this.closeStatus = closeStatus;
        }

        public Object getTurnAddress() {
            return turnAddress;
        }

        public void setTurnAddress(Object turnAddress) {
            this.turnAddress = turnAddress;
        }

        public Object getTurnPort() {
            return turnPort;
        }

        public void setTurnPort(Object turnPort) {
            this.turnPort = turnPort;
        }

        public Object getStunAddress() {
            return stunAddress;
        }

        public void setStunAddress(Object stunAddress) {
            this.stunAddress = stunAddress;
        }

        public Object getStunPort() {
            return stunPort;
        }

        public void setStunPort(Object stunPort) {
            this.stunPort = stunPort;
        }

        public String getIceServerInfo() {
            return iceServerInfo;
        }

        public void setIceServerInfo(String iceServerInfo) {
            this.iceServerInfo = iceServerInfo;
        }

        public int getAppAdditionParamId() {
            return appAdditionParamId;
        }

        public void setAppAdditionParamId(int appAdditionParamId) {
            this.appAdditionParamId = appAdditionParamId;
        }

        public Object getRuningTime() {
            return runingTime;
        }

        public void setRuningTime(Object runingTime) {
            this.runingTime = runingTime;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public Object getIconSrc() {
            return iconSrc;
        }

        public void setIconSrc(Object iconSrc) {
            this.iconSrc = iconSrc;
        }

        public Object getRunningDate() {
            return runningDate;
        }

        public void setRunningDate(Object runningDate) {
            this.runningDate = runningDate;
        }

        public Object getGameAccountId() {
            return gameAccountId;
        }

        public void setGameAccountId(Object gameAccountId) {
            this.gameAccountId = gameAccountId;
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

        public Object getIsAllow() {
            return isAllow;
        }

        public void setIsAllow(Object isAllow) {
            this.isAllow = isAllow;
        }

        public Object getCode() {
            return code;
        }

        public void setCode(Object code) {
            this.code = code;
        }

        public Object getMessage() {
            return message;
        }

        public void setMessage(Object message) {
            this.message = message;
        }

        public int getIsGameHandle() {
            return isGameHandle;
        }

        public void setIsGameHandle(int isGameHandle) {
            this.isGameHandle = isGameHandle;
        }
    }
}
