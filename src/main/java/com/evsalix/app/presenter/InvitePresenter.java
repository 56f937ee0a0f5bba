/*
 * Serves the invite screen with two independent requests: whether the invite reward can be
 * claimed, and submitting a friend's invite code. Both results are passed to the view with their
 * code and message. An expired token forces a logout on the view.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.contract.InviteContract;
import com.evsalix.app.request.WelfareRequest;

import org.json.JSONObject;

/**
 * 邀请好友：邀请奖励状态与填写邀请码
 */
public class InvitePresenter extends BasePresenter<InviteContract.InviteView> {

    @Override
    protected void onTokenExpired() {
        if (view != null)
            view.onForceLogout();
    }

    /**
     * data 为 true 时可领取邀请奖励
     */
    public void loadInviteStatus() {
        WelfareRequest.getInstance().getInviteStatus(new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                if (view != null)
                    view.onInviteStatusLoaded(code, message, json.optBoolean("data"));
            }
        });
    }

    public void submitInviteCode(String inviteCode) {
        WelfareRequest.getInstance().submitInviteCode(inviteCode, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // The reply goes to onError whatever its code, so the view tells success from
                // failure by the code.
                if (view != null)
                    view.onError(code, message);
            }

            @Override
            protected void onFailure(String failureInfo) {
                if (view != null)
                    view.onError(1, failureInfo);
            }
        });
    }
}
