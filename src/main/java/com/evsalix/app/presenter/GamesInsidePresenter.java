/*
 * Handles the two requests for starting a game from a carousel item: fetching its run parameters
 * and looking up the key of an existing instance. Both use InsideCallBack, so a transport failure
 * also triggers view.onRequestFailed. Replies with any code go to the matching result method with
 * that code.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.contract.GamesInsideView;
import com.evsalix.app.request.RunParamsRequest;

import org.json.JSONObject;

/**
 * 轮播图下的游戏：启动参数与已有实例的key
 */
public class GamesInsidePresenter extends BasePresenter<GamesInsideView.Callback> {

    /**
     * Shared failure path: keeps the base handling through super, then notifies the view.
     * Subclasses supply only onResult.
     */
    private abstract class InsideCallBack extends ResultCallBack {
        @Override
        protected void onFailure(String failureInfo) {
            super.onFailure(failureInfo);
            if (view != null)
                view.onRequestFailed();
        }
    }

    public void requestRunParams(String appUuid) {
        RunParamsRequest.getInstance().getRunParams(appUuid, new InsideCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                RunParamsInfo runParamsInfo = parseData(json, RunParamsInfo.class);
                // The parsed parameters are forwarded with the code even when the code signals an
                // error.
                if (view != null)
                    view.onRunParamsResult(code, runParamsInfo);
            }
        });
    }

    public void requestLaunchToken(String appUuid) {
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new InsideCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                if (view != null)
                    view.onGameStartResult(code, json.optString("data"));
            }
        });
    }
}
