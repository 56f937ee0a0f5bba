/*
 * Adds a mutable openid to the access_token inherited from WxAccessTokenInfo.
 */
package com.evsalix.app.bean;

public class WeChatTokenInfo extends WxAccessTokenInfo {

    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
