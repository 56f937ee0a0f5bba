/*
 * Callbacks for exchanging points: readiness, logout, the loaded quota and the exchange result,
 * both given as IntegralExchangeInfo with quota, points and coupons.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.IntegralExchangeInfo;

/**
 * 钱包（积分兑换游戏币）
 */
public interface WalletContract {

    interface WalletView extends BaseView {

        void onReady();

        /**
         * 登录失效
         */
        void onExit();

        void onQuotaLoaded(int code, String msg, IntegralExchangeInfo data);

        void onExchangeResult(int code, String msg, IntegralExchangeInfo data);
    }
}
