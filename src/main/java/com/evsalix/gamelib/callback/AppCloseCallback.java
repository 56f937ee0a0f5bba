/*
 * Receives PYGameSDK.closeApp outcomes: token status, result code and message.
 */
package com.evsalix.gamelib.callback;

public interface AppCloseCallback {
    void callBack(int tokenStatus, int code, String msg);
}
