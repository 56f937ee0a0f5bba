/*
 * Feeds the share-and-sign-in screen with four independent loads: current points, share tasks, the
 * consecutive-share state and the sign-in state. It also sends four actions: signing in,
 * completing a share task, claiming a task reward and claiming a consecutive-share reward. Each
 * action reports its reply code and message, or a transport failure as code 1, to its own view
 * method and does not reload anything. Any refresh after an action is left to the view. An expired
 * token leads to view.onNavigateBack.
 */
package com.evsalix.app.presenter;

import com.google.gson.reflect.TypeToken;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ShareContinuousInfo;
import com.evsalix.app.bean.ShareInfo;
import com.evsalix.app.bean.SignInfo;
import com.evsalix.app.contract.ShareContract;
import com.evsalix.app.request.WelfareRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 分享与签到：积分、分享任务、连续分享、签到信息，以及签到、完成任务和领取奖励
 */
public class SharePresenter extends BasePresenter<ShareContract.ShareView> {

    @Override
    protected void onTokenExpired() {
        if (view != null)
            view.onNavigateBack();
    }

    /**
     * data 为用户当前积分
     */
    public void loadIntegral() {
        WelfareRequest.getInstance().getUserIntegral(new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                if (view != null)
                    view.showIntegral(code, message, json.optInt("data"));
            }
        });
    }

    public void loadShareTasks() {
        WelfareRequest.getInstance().getShareList(new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // The task list is forwarded as parsed, together with the code, for the view to
                // check.
                List<ShareInfo> shareInfos = parseData(json, new TypeToken<List<ShareInfo>>() {
                }.getType());
                if (view != null)
                    view.showShareTasks(code, message, shareInfos);
            }
        });
    }

    public void loadContinuous() {
        WelfareRequest.getInstance().getContinuousShare(new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                ShareContinuousInfo continuousInfo = parseData(json, ShareContinuousInfo.class);
                // Forwarded with the code even when the reply is an error.
                if (view != null)
                    view.showContinuous(code, message, continuousInfo);
            }
        });
    }

    public void loadSignInfo() {
        WelfareRequest.getInstance().getSignInfo(new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                SignInfo signInfo = parseData(json, SignInfo.class);
                // Sign-in info is forwarded with the code and message, whatever the code.
                if (view != null)
                    view.showSignInfo(code, message, signInfo);
            }
        });
    }

    public void signIn(int tasksId) {
        // The task id is passed unchanged; GamesPresenter signs in with null instead.
        WelfareRequest.getInstance().signIn(tasksId, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                if (view != null)
                    view.onSignResult(code, message);
            }

            @Override
            protected void onFailure(String failureInfo) {
                // A failure is reported as code 1 with the failure text, without the base
                // handling.
                if (view != null)
                    view.onSignResult(1, failureInfo);
            }
        });
    }

    /**
     * 分享成功后完成该分享任务
     */
    public void completeShareTask(int id) {
        WelfareRequest.getInstance().completeShareTask(id, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // The completion result goes to onTaskResult whatever its code.
                if (view != null)
                    view.onTaskResult(code, message);
            }

            @Override
            protected void onFailure(String failureInfo) {
                // A transport failure arrives as code 1 at the same method.
                if (view != null)
                    view.onTaskResult(1, failureInfo);
            }
        });
    }

    public void receiveTaskReward(int id) {
        WelfareRequest.getInstance().receiveTaskReward(id, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // Claiming a task reward reports through onRefreshResult.
                if (view != null)
                    view.onRefreshResult(code, message);
            }

            @Override
            protected void onFailure(String failureInfo) {
                // A failure is reported as code 1 through onRefreshResult.
                if (view != null)
                    view.onRefreshResult(1, failureInfo);
            }
        });
    }

    public void receiveContinuousReward(int id) {
        WelfareRequest.getInstance().receiveContinuousReward(id, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // Claiming a consecutive-share reward reports through onShareRecorded.
                if (view != null)
                    view.onShareRecorded(code, message);
            }

            @Override
            protected void onFailure(String failureInfo) {
                // A failure is reported as code 1 through the same view method.
                if (view != null)
                    view.onShareRecorded(1, failureInfo);
            }
        });
    }
}
