/*
 * Callbacks a view implements to receive readiness, paged CardGetInfo record loads and the
 * login-expired signal.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.CardGetInfo;

import java.util.List;

/**
 * 商城消费（包段卡购买）记录
 */
public interface ConsumeContract {

    interface ConsumeView extends BaseView {

        void onReady();

        /**
         * page 为 0 时替换列表，否则追加
         */
        void onRecordsLoaded(int code, String msg, List<CardGetInfo> data, int page);

        /**
         * 登录失效
         */
        void onExit();
    }
}
