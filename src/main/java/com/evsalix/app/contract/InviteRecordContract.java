/*
 * Callbacks for the invite record list. The whole InviteRecordInfo, total points included, arrives
 * with each page, along with a logout signal.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.InviteRecordInfo;

/**
 * 邀请记录
 */
public interface InviteRecordContract {

    interface InviteRecordView extends BaseView {

        /**
         * start 为 0 时替换列表，否则追加
         */
        void onRecordsLoaded(int code, String msg, InviteRecordInfo result, int start);

        /**
         * 登录失效
         */
        void onLogout();
    }
}
