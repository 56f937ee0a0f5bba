/*
 * Serializable holder of a single unionid string with a getter and setter.
 */
package com.evsalix.app.bean;

import java.io.Serializable;

public class QQUnionIdInfo implements Serializable {

    private String unionid;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
