/*
 * Serializable holder of an openid, an access token and an expires_in value as a long, exposed
 * through getters only.
 */
package com.evsalix.app.bean;

import java.io.Serializable;

public class QQLoginInfo implements Serializable {

    private String openid;
    private String access_token;
    private long expires_in;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
