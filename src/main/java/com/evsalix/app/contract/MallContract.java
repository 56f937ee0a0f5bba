/*
 * Callbacks for the mall purchase flow: readiness, card info, Alipay and WeChat order payloads,
 * the payment result with its trade status, and the login-expired exit.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.AliPayInfo;
import com.evsalix.app.bean.CardPayInfo;
import com.evsalix.app.bean.WeiXinPayInfo;

/**
 * 商城（包段卡购买）
 */
public interface MallContract {

    interface MallView extends BaseView {

        void onReady();

        void onCardInfoLoaded(int code, String msg, CardPayInfo data);

        void onAliPayInfo(int code, String msg, AliPayInfo aliPayInfo);

        void onWxPayInfo(int code, String msg, WeiXinPayInfo data);

        /**
         * tradeStatus 为服务器查询到的交易状态
         */
        void onPayResult(int code, String msg, String tradeStatus);

        /**
         * 登录失效
         */
        void onExit();
    }
}
