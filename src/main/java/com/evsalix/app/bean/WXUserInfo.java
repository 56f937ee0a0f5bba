/*
 * Serializable, mutable holder of a unionid, a nickname and a head image URL. Each field has a
 * getter and setter, so it can be built field by field in code or filled from a reply.
 */
package com.evsalix.app.bean;

import java.io.Serializable;

public class WXUserInfo implements Serializable {

    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
