/*
 * Exposes a game's area and name through getters only; nothing here sets them.
 */
package com.evsalix.gamelib.bean;

public class GameInfo extends BaseBean {

    private String area;
    private String gameName;

    public String getArea() {
        return area;
    }

    public String getGameName() {
        return gameName;
    }
}
