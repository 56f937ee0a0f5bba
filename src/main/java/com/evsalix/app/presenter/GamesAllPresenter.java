/*
 * Drives one label tab of the games page: the activity carousel, the picture-and-game banner, the
 * paged game list and the two requests that start a game. requestGames stores the label and loads
 * page 1. loadMoreGames builds on the inherited pageNumber, which each successful reply updates.
 * The paged requests also report completion through onRequestFinished. The other requests are
 * independent and only forward their parsed result with the code and message.
 */
package com.evsalix.app.presenter;

import com.google.gson.reflect.TypeToken;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ActivitiesInfo;
import com.evsalix.app.bean.GamesAllInfo;
import com.evsalix.app.bean.PicAndGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.contract.GamesAllContract;
import com.evsalix.app.request.FindRequest;
import com.evsalix.app.request.GamesRequest;
import com.evsalix.app.request.RunParamsRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 游戏页单个标签：活动轮播、轮播图与游戏、分页的游戏列表、启动游戏
 */
public class GamesAllPresenter extends BasePresenter<GamesAllContract.View> {

    /**
     * Label used by every paged game request; it is set only by requestGames.
     */
    private int labelId;

    public void resetGames() {
        // Resets the counter without sending anything, so a loadMoreGames right after this asks
        // for page 2.
        pageNumber = 1;
    }

    public void requestActivities() {
        GamesRequest.getInstance().getActivityList(new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                List<ActivitiesInfo> activities = parseData(json, new TypeToken<List<ActivitiesInfo>>() {
                }.getType());
                if (view != null)
                    view.onActivitiesLoaded(code, message, activities);
            }
        });
    }

    /**
     * 从第一页加载该标签的游戏
     */
    public void requestGames(int labelId) {
        this.labelId = labelId;
        // Starts from page 1 directly rather than from pageNumber, so the restart point does not
        // depend on earlier failed loads.
        loadGames(1);
    }

    public void loadMoreGames() {
        // Next page after the last success; a failed attempt leaves pageNumber unchanged, so
        // calling again retries the same page.
        loadGames(pageNumber + 1);
    }

    /**
     * 回调的最后一个参数为 0 时替换列表，否则追加
     */
    private void loadGames(final int page) {
        FindRequest.getInstance().getFindList(page, pageSize, labelId, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                List<GamesAllInfo> games = parseData(json, new TypeToken<List<GamesAllInfo>>() {
                }.getType());
                // Moving pageNumber only on success keeps loadMoreGames from skipping a page that
                // never arrived.
                if (code == 0)
                    pageNumber = page;
                if (view != null)
                    view.onGamesLoaded(code, message, games, page - 1);
            }

            @Override
            protected void onFailure(String failureInfo) {
                super.onFailure(failureInfo);
                // Reports the failure as code 1 with the failure text and no list, keeping the
                // page index so the view knows which load failed.
                if (view != null)
                    view.onGamesLoaded(1, failureInfo, null, page - 1);
            }

            @Override
            protected void onCompleted() {
                // The only completion hook in this presenter; it lets the view end its refresh or
                // load-more state for paged requests.
                if (view != null)
                    view.onRequestFinished();
            }
        });
    }

    public void requestPicAndGames(int labelId, String keyword) {
        // The label and keyword go to the request unchanged; the parsed list reaches
        // onPicAndGamesLoaded along with the reply code.
        GamesRequest.getInstance().getPicAndAppList(labelId, keyword, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                List<PicAndGameInfo> pictures = parseData(json, new TypeToken<List<PicAndGameInfo>>() {
                }.getType());
                if (view != null)
                    view.onPicAndGamesLoaded(code, message, pictures);
            }
        });
    }

    public void requestRunParams(String appUuid) {
        // Unlike the free-zone version, no free-game flag is sent with this request.
        RunParamsRequest.getInstance().getRunParams(appUuid, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                RunParamsInfo runParamsInfo = parseData(json, RunParamsInfo.class);
                if (view != null)
                    view.onRunParamsLoaded(code, runParamsInfo);
            }
        });
    }

    /**
     * 查询已有实例的key，交给 onStartGameResult
     */
    public void requestStartGame(String appUuid) {
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                if (view != null)
                    view.onStartGameResult(code, json.optString("data"));
            }
        });
    }
}
