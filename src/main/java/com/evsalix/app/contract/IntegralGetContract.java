/*
 * Callbacks for the points-earned record list: hiding the loading state, paged IntegralGetInfo
 * loads and a forced logout.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.IntegralGetInfo;

import java.util.List;

/**
 * 积分获取记录
 */
public interface IntegralGetContract {

    interface IntegralGetView extends BaseView {

        void onHideLoading();

        /**
         * page 为 0 时替换列表，否则追加
         */
        void onDataLoaded(int code, String msg, List<IntegralGetInfo> data, int page);

        /**
         * 登录失效
         */
        void onLogout();
    }
}
