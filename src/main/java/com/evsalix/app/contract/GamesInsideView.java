/*
 * Callbacks for the game list under a tab's carousel: a request failure, the start result and the
 * run parameters.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.RunParamsInfo;

/**
 * 标签页轮播图下的游戏列表
 */
public interface GamesInsideView {

    interface Callback extends BaseView {

        void onRequestFailed();

        /**
         * The start result arrives as a code plus a token string.
         */
        void onGameStartResult(int code, String token);

        void onRunParamsResult(int code, RunParamsInfo info);
    }
}
