package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.PayListInfo;
import com.evsalix.app.bean.WeiXinPayInfo;

/**
 * Declares no members of its own; it only holds the nested Callback.
 */
public interface PayCallback {

    interface Callback extends BaseView {

        /**
         * Uses com.evsalix.app.bean.PayListInfo, which is not the gamelib type that GameRunCallback
         * expects.
         */
        void onPayList(int code, PayListInfo data);

        void onWeiXinPay(int code, WeiXinPayInfo data);

        void onMessage(int code, String msg);

        void onPairMessage(int code, String msg, String errMsg);
    }
}
