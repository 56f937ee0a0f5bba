/*
 * View callbacks for binding a phone after a third-party login: code sending, the bind reply,
 * loading the user info and hiding the loading state.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.WXToUsInfo;
import com.evsalix.gamelib.bean.UserInfo;

/**
 * 绑定手机号（PAD）
 */
public interface BindPhoneContract {

    interface BindPhoneView extends BaseView {

        /**
         * The phone is echoed back so the view knows which number the result is about.
         */
        void onSendCodeResult(int code, String msg, String phone);

        /**
         * 绑定结果，整个响应体
         */
        void onWxBindSuccess(WXToUsInfo usInfo);

        void onLoginSuccess(int code, String msg, UserInfo info);

        void onHideLoading();
    }
}
