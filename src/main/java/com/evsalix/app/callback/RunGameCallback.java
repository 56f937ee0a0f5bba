/*
 * Declares run-game list callbacks with and without a page count, plus run parameters, a run flag,
 * and code-carrying message and error results.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.RunGameInfo;
import com.evsalix.app.bean.RunParamsInfo;

import java.util.List;

public interface RunGameCallback {

    interface Callback extends BaseView {

        void onRunGameList(String msg, List<RunGameInfo> runGameInfoList);

        void onRunGameListPaged(String msg, List<RunGameInfo> runGameInfoList, int pages);

        void onRunParams(int code, RunParamsInfo runParams);

        void onMessage(int code, String msg);

        /**
         * The boolean data parameter is the flag itself, delivered with a code and a message.
         */
        void onRunFlag(int code, String msg, boolean data);

        void onErrorMessage(int code, String errMsg);

    }
}
