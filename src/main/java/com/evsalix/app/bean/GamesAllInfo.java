/*
 * Adds an integer freeGame flag to the listing fields of FindListInfo.
 */
package com.evsalix.app.bean;

public class GamesAllInfo extends FindListInfo {

    private int freeGame;

    public int getFreeGame() {
        return freeGame;
    }
}
