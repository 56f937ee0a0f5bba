/*
 * Receives startGameByUuid results; run data is passed only when the response code is 0.
 */
package com.evsalix.gamelib.callback;

import com.evsalix.gamelib.bean.RunStatusBean;

public interface StartGameCallback {
    void onStartResult(int tokenStatus, int code, int apiCode, String message, RunStatusBean.DataBean data);
}
