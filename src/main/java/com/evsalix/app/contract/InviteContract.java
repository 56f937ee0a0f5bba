/*
 * Callbacks for the invite screen: loading dismissal, errors, the invitation status and a forced
 * logout.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;

/**
 * 邀请好友
 */
public interface InviteContract {

    interface InviteView extends BaseView {

        /**
         * The default only calls dismissLoading from BaseView, so implementers need not override
         * it.
         */
        default void onHideLoading() {
            dismissLoading();
        }

        /**
         * 登录失效
         */
        void onForceLogout();

        void onError(int code, String message);

        /**
         * hasInvite 为 true 时可领取邀请奖励
         */
        void onInviteStatusLoaded(int code, String message, boolean hasInvite);
    }
}
