/*
 * Declares the view-side callbacks for balance, running-check, pay-list, queue-state and
 * run-parameter results, each delivered with an int code.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.BalanceResponse;
import com.evsalix.app.bean.CheckRunningResponse;
import com.evsalix.app.bean.PayListInfo;
import com.evsalix.app.bean.QueueStateResponse;
import com.evsalix.app.bean.RunParamsInfo;

public interface BalanceCallback {

    /**
     * Implementers write BalanceCallback.Callback, because the outer interface declares no members
     * of its own.
     */
    interface Callback extends BaseView {

        void onBalance(int code, BalanceResponse balanceResponse);

        void onCheckRunning(int code, CheckRunningResponse checkRunningResponse);

        /**
         * Uses com.evsalix.app.bean.PayListInfo, not the gamelib type.
         */
        void onPayList(int code, PayListInfo payListInfo);

        void onQueueState(int code, QueueStateResponse queueStateResponse);

        void onRunParams(int code, RunParamsInfo runParams);

        /**
         * Carries only the code, with no payload object.
         */
        void onCode(int code);

    }
}
