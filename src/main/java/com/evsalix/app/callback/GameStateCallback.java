/*
 * Declares the same view callbacks as GameRunCallback, with matching parameter types. It adds
 * onPairMessage, which carries a message and an error message together with the code.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.RunGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.RunningInfo;
import com.evsalix.gamelib.bean.PayListInfo;
import com.evsalix.gamelib.bean.UserInfo;

import java.util.List;

public interface GameStateCallback {

    interface Callback extends BaseView {

        /**
         * These signatures match GameRunCallback's, so one class can implement both interfaces
         * with a single set of methods.
         */
        void onRunningList(String msg, List<RunningInfo> runningInfoList);

        void onRunningListPaged(String msg, List<RunningInfo> runningInfoList, int pages);

        /**
         * Uses the gamelib PayListInfo, not com.evsalix.app.bean.PayListInfo.
         */
        void onPayList(int code, PayListInfo payListInfo);

        void onRunParams(int code, RunParamsInfo runParams);

        void onMessage(int code, String msg);

        /**
         * This is the only method here that delivers both a message and an error message in one
         * call.
         */
        void onPairMessage(int code, String msg, String errMsg);

        void onUserLoaded(int code, String msg, UserInfo userInfo);

        void onCountLoaded(int code, int count);

        void onRunGameList(String msg, List<RunGameInfo> runGameInfoList);

        void onRunGameListPaged(String msg, List<RunGameInfo> runGameInfoList, int pages);

        void onErrorMessage(int code, String errMsg);

        void onNotice(String notice);


    }
}
