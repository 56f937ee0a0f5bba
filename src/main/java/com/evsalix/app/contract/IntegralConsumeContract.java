/*
 * Callbacks for the points-spending record list: hiding the loading state, paged
 * IntegralConsumeInfo loads and a forced logout. These mirror IntegralGetContract with a different
 * item type.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.IntegralConsumeInfo;

import java.util.List;

/**
 * 积分消费记录
 */
public interface IntegralConsumeContract {

    interface IntegralConsumeView extends BaseView {

        void onHideLoading();

        /**
         * page 为 0 时替换列表，否则追加
         */
        void onDataLoaded(int code, String msg, List<IntegralConsumeInfo> data, int page);

        /**
         * 登录失效
         */
        void onLogout();
    }
}
