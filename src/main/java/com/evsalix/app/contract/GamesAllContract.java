/*
 * Callbacks for one tag's games on the games page: activities, picture-and-game blocks, paged game
 * lists, a launch result, run parameters and a request-finished signal.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.ActivitiesInfo;
import com.evsalix.app.bean.GamesAllInfo;
import com.evsalix.app.bean.PicAndGameInfo;
import com.evsalix.app.bean.RunParamsInfo;

import java.util.List;

/**
 * 游戏页单个标签下的游戏
 */
public interface GamesAllContract {

    interface View extends BaseView {

        void onRequestFinished();

        void onActivitiesLoaded(int code, String message, List<ActivitiesInfo> data);

        void onPicAndGamesLoaded(int code, String message, List<PicAndGameInfo> data);

        /**
         * method 为 0 时替换列表，否则追加
         */
        void onGamesLoaded(int code, String message, List<GamesAllInfo> data, int method);

        /**
         * data 为已有实例的key
         */
        void onStartGameResult(int code, String data);

        /**
         * Unlike the list callbacks, only a code comes with the parsed run parameters here.
         */
        void onRunParamsLoaded(int code, RunParamsInfo data);
    }
}
