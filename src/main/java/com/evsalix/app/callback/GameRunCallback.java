/*
 * Declares the view callbacks for a count, run parameters, the gamelib pay list, user info,
 * run-game and running lists in plain and paged forms, code-carrying messages and error messages,
 * and a notice string.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.RunGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.RunningInfo;
import com.evsalix.gamelib.bean.PayListInfo;
import com.evsalix.gamelib.bean.UserInfo;

import java.util.List;

public interface GameRunCallback {

    /**
     * A class that implements both this and BalanceCallback.Callback ends up with two onPayList
     * overloads, and Java chooses between them by the PayListInfo parameter type.
     */
    interface Callback extends BaseView {

        void onCountLoaded(int code, int count);

        void onRunParams(int code, RunParamsInfo runParams);

        /**
         * This PayListInfo comes from the gamelib bean package, a distinct type from
         * com.evsalix.app.bean.PayListInfo used by PayCallback and BalanceCallback.
         */
        void onPayList(int code, PayListInfo payListInfo);

        void onMessage(int code, String msg);

        void onUserLoaded(int code, String msg, UserInfo userInfo);

        void onRunGameList(String msg, List<RunGameInfo> runGameInfoList);

        void onRunGameListPaged(String msg, List<RunGameInfo> runGameInfoList, int pages);

        void onErrorMessage(int code, String errMsg);

        void onRunningList(String msg, List<RunningInfo> runningInfoList);

        void onRunningListPaged(String msg, List<RunningInfo> runningInfoList, int pages);

        void onNotice(String notice);

    }
}
