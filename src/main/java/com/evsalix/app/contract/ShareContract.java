/*
 * Callbacks for the share, sign-in and points screen: showing and hiding loading, the point
 * balance, share tasks, streak info, sign-in state and the results of several reward actions, each
 * with a code and message.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.ShareContinuousInfo;
import com.evsalix.app.bean.ShareInfo;
import com.evsalix.app.bean.SignInfo;

import java.util.List;

/**
 * 分享、签到与积分
 */
public interface ShareContract {

    interface ShareView extends BaseView {

        /**
         * The default only calls dismissLoading from BaseView. showLoading has no default, so
         * every implementer must supply it.
         */
        default void onHideLoading() {
            dismissLoading();
        }

        void showLoading();

        /**
         * 登录失效
         */
        void onNavigateBack();

        void showIntegral(int code, String msg, int integral);

        void showShareTasks(int code, String msg, List<ShareInfo> shareInfos);

        void showContinuous(int code, String msg, ShareContinuousInfo continuousInfo);

        /**
         * 领取连续分享奖励的结果
         */
        void onShareRecorded(int code, String msg);

        void showSignInfo(int code, String msg, SignInfo signInfo);

        void onSignResult(int code, String msg);

        /**
         * 完成分享任务的结果
         */
        void onTaskResult(int code, String msg);

        /**
         * 领取任务奖励的结果
         */
        void onRefreshResult(int code, String msg);
    }
}
