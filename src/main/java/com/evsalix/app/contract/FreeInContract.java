/*
 * Callbacks for one free-zone tag's games: a lazy-load hook, paged game loads, the launch result
 * and the run parameters.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.GamesAllInfo;
import com.evsalix.app.bean.RunParamsInfo;

import java.util.List;

/**
 * 免费区单个标签下的游戏
 */
public interface FreeInContract {

    interface FreeInView extends BaseView {

        void lazyLoad();

        /**
         * page 为 0 时替换列表，否则追加
         */
        void onGamesLoaded(int code, String msg, List<GamesAllInfo> games, int page);

        /**
         * msg 为已有实例的key
         */
        void onLaunchResult(int code, String msg);

        /**
         * Only a code comes with the parsed run parameters, with no message.
         */
        void onRunParamsLoaded(int code, RunParamsInfo runParamsInfo);
    }
}
