/*
 * Declares view callbacks for run parameters, a code-and-message result, and a recommended game
 * delivered with its code and message.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.RecommendGameInfo;
import com.evsalix.app.bean.RunParamsInfo;

public interface RecommendGameCallback {

    interface Callback extends BaseView {

        void onRunParams(int code, RunParamsInfo runParams);

        void onMessage(int code, String msg);

        void onRecommendGame(int code, String msg, RecommendGameInfo recommendGameInfo);

    }
}
