/*
 * Callbacks for the games page: a general failure, random search hints, tag labels, the sign-in
 * result and the activity list.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.ActivitiesInfo;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.bean.RecommendHintInfo;
import com.evsalix.app.bean.SignInfo;

import java.util.List;

/**
 * 游戏页（标签、搜索提示、签到、活动）
 */
public interface GamesView {

    interface Callback extends BaseView {

        void onRequestFailed();

        void showRandomHint(int code, String msg, List<RecommendHintInfo> data);

        void onLabelsLoaded(int code, String msg, List<GameLabelInfo> data);

        /**
         * Passes the sign-in state as a SignInfo alongside the code and message.
         */
        void onSignResult(int code, String msg, SignInfo data);

        /**
         * count 为活动总数
         */
        void onActivitiesLoaded(int code, List<ActivitiesInfo> data, int count);
    }
}
