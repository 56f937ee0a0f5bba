/*
 * Callbacks for passphrase redemption: readiness, the result as a code and message, and logout.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;

/**
 * 口令兑换
 */
public interface PassContract {

    interface PassView extends BaseView {

        void onReady();

        void onPasswordResult(int code, String msg);

        /**
         * 登录失效
         */
        void onExit();
    }
}
