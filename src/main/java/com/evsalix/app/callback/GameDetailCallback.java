/*
 * Declares view callbacks for run parameters, a game detail with its message, and two
 * code-carrying results, one with a message and one with an error message.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.GameDetailInfo;
import com.evsalix.app.bean.RunParamsInfo;

public interface GameDetailCallback {

    interface Callback extends BaseView {

        void onRunParams(int code, RunParamsInfo runParams);

        void onMessage(int code, String msg);

        void onGameDetail(String msg, GameDetailInfo gameDetailInfo);

        void onErrorMessage(int code, String errMsg);

    }
}
