/*
 * Data bean for a custom statistics record carrying client type, content, an instance key, a
 * platform id and the statistics session id, all read and written through plain accessors.
 */
package com.evsalix.gamelib.bean;

import com.evsalix.gamelib.utils.SpUtil;

/**
 * @des 自定义数据统计
 */
public class AdditionInfo extends BaseBean {

    private int clientType = 1;
    private String content;
    private String instanceKey;
    /**
     * Read from SpUtil under "statisticsSessionId" once, when the object is built, with an empty
     * string as fallback; setSessionId can replace it.
     */
    private String sessionId = SpUtil.getString("statisticsSessionId", "");

    private int platformId;


    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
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
}
