/*
 * Serializable, read-only holder of a nickname and three figure URL strings. The getters mirror
 * the underscored field names exactly, such as getFigureurl_qq_1.
 */
package com.evsalix.app.bean;

import java.io.Serializable;

public class QQUserInfo implements Serializable {

    private String nickname;
    private String figureurl;
    private String figureurl_qq_1;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
