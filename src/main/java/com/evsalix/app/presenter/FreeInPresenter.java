/*
 * Loads the paged game list for one free-zone label and runs the two requests the view needs to
 * start a game. loadGames stores the label and then hands off to the inherited refresh. loadData
 * and onLoadMore both go through loadPage, which reads labelId and the inherited pageNumber and
 * pageSize. pageNumber moves only on a successful reply, and the view receives a zero-based page
 * index. requestLaunch and requestRunParams are independent one-shot requests that forward their
 * result straight to the view.
 */
package com.evsalix.app.presenter;

import com.google.gson.reflect.TypeToken;
import com.evsalix.app.contract.FreeInContract;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GamesAllInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.request.GamesRequest;
import com.evsalix.app.request.RunParamsRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 免费区单个标签：分页的免费游戏与启动游戏
 */
public class FreeInPresenter extends BasePresenter<FreeInContract.FreeInView> {

    /**
     * Label sent with every page request; it stays 0 until loadGames sets it.
     */
    private int labelId;

    public void loadGames(int labelId) {
        // Stored before refresh so that any page request that follows asks for this label.
        this.labelId = labelId;
        refresh();
    }

    @Override
    public void loadData() {
        loadPage(pageNumber);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last successful one; pageNumber itself is updated only when
        // the reply succeeds.
        loadPage(pageNumber + 1);
    }

    /**
     * 回调的最后一个参数为 0 时替换列表，否则追加
     */
    private void loadPage(final int page) {
        GamesRequest.getInstance().getFreeAppList(labelId, page, pageSize, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                List<GamesAllInfo> games = parseData(json, new TypeToken<List<GamesAllInfo>>() {
                }.getType());
                // Only a success moves pageNumber. If a load-more from page 2 fails, pageNumber
                // stays 2, so the next onLoadMore asks for page 3 again.
                if (code == 0)
                    pageNumber = page;
                if (view != null)
                    view.onGamesLoaded(code, message, games, page - 1);
            }

            @Override
            protected void onFailure(String failureInfo) {
                super.onFailure(failureInfo);
                if (view != null)
                    view.onGamesLoaded(1, failureInfo, null, page - 1);
            }
        });
    }

    /**
     * 查询已有实例的key，交给 onLaunchResult
     */
    public void requestLaunch(String appUuid) {
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                if (view != null)
                    view.onLaunchResult(code, json.optString("data"));
            }
        });
    }

    public void requestRunParams(String appUuid, int freeGame) {
        // freeGame is passed to the request unchanged.
        RunParamsRequest.getInstance().getRunParams(appUuid, freeGame, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                RunParamsInfo runParamsInfo = parseData(json, RunParamsInfo.class);
                if (view != null)
                    view.onRunParamsLoaded(code, runParamsInfo);
            }
        });
    }
}
