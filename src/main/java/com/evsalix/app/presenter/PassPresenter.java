/*
 * Submits a redemption code and reports the reply, or a transport failure as code 1, to
 * view.onPasswordResult; an expired token leads to view.onExit.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.contract.PassContract;
import com.evsalix.app.request.WelfareRequest;

import org.json.JSONObject;

/**
 * 口令兑换
 */
public class PassPresenter extends BasePresenter<PassContract.PassView> {

    @Override
    protected void onTokenExpired() {
        if (view != null)
            view.onExit();
    }

    public void submitPassword(String password) {
        WelfareRequest.getInstance().submitPassword(password, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                if (view != null)
                    view.onPasswordResult(code, message);
            }

            @Override
            protected void onFailure(String failureInfo) {
                if (view != null)
                    view.onPasswordResult(1, failureInfo);
            }
        });
    }
}
