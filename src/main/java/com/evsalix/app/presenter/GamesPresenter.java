/*
 * Drives the games page: the label tabs, the search-box hint list, the activity list with its
 * count, and daily sign-in. Every request uses GamesCallBack, so any transport failure also calls
 * view.onRequestFailed. requestSign sends nothing to the view on success; the sign-in state
 * reaches the view only through refreshSignInfo.
 */
package com.evsalix.app.presenter;

import com.google.gson.reflect.TypeToken;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ActivitiesInfo;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.bean.RecommendHintInfo;
import com.evsalix.app.bean.SignInfo;
import com.evsalix.app.contract.GamesView;
import com.evsalix.app.request.GameLabel;
import com.evsalix.app.request.GamesRequest;
import com.evsalix.app.request.SearchRequest;
import com.evsalix.app.request.WelfareRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 游戏页：标签、搜索框提示、活动与签到。失败时另外通知 onRequestFailed
 */
public class GamesPresenter extends BasePresenter<GamesView.Callback> {

    /**
     * Runs the base failure handling first, then tells the view through the single onRequestFailed
     * signal used by all requests in this presenter.
     */
    private abstract class GamesCallBack extends ResultCallBack {
        @Override
        protected void onFailure(String failureInfo) {
            super.onFailure(failureInfo);
            if (view != null)
                view.onRequestFailed();
        }
    }

    public void loadLabels() {
        GameLabel.getInstance().loadGameLabels(new GamesCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // Labels are forwarded with the code and message; a failed parse or an error code
                // is left for the view to judge.
                List<GameLabelInfo> labels = parseData(json, new TypeToken<List<GameLabelInfo>>() {
                }.getType());
                if (view != null)
                    view.onLabelsLoaded(code, message, labels);
            }
        });
    }

    /**
     * 搜索框提示取自热门搜索
     */
    public void loadRandomHint() {
        SearchRequest.getInstance().getSearchList(0, new GamesCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // The hint list is forwarded as parsed; which hint is shown is left to the view.
                List<RecommendHintInfo> hints = parseData(json, new TypeToken<List<RecommendHintInfo>>() {
                }.getType());
                if (view != null)
                    view.showRandomHint(code, message, hints);
            }
        });
    }

    public void loadActivities() {
        GamesRequest.getInstance().getActivityList(new GamesCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                List<ActivitiesInfo> activities = parseData(json, new TypeToken<List<ActivitiesInfo>>() {
                }.getType());
                if (view != null)
                    view.onActivitiesLoaded(code, activities, json.optInt("count"));
            }
        });
    }

    /**
     * 签到当天的任务；结果由随后的 refreshSignInfo 带回
     */
    public void requestSign() {
        // No task id is given (null), unlike SharePresenter.signIn, which passes one.
        WelfareRequest.getInstance().signIn(null, new GamesCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // A non-zero code is folded into the same onRequestFailed signal as a transport
                // failure, and its message is dropped. A success produces no view call at all.
                if (code != 0 && view != null)
                    view.onRequestFailed();
            }
        });
    }

    public void refreshSignInfo() {
        WelfareRequest.getInstance().getSignInfo(new GamesCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // Forwarded with the code and message so the view can show the sign-in state
                // whether or not the query succeeded.
                SignInfo signInfo = parseData(json, SignInfo.class);
                if (view != null)
                    view.onSignResult(code, message, signInfo);
            }
        });
    }
}
