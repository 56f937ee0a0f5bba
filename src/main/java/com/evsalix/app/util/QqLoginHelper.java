package com.evsalix.app.util;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录回调。The screens override one pair of hooks, named differently in each version
 * (onSuccess/onFailure, doComplete/doError, onLoginComplete/onLoginFailed); each hook passes on
 * to the next, so whichever pair a screen overrides is reached once.
 */
public class QqLoginHelper implements IUiListener {

    private static final String TAG = "QqLoginHelper";

    @Override
    public void onComplete(Object response) {
        if (response == null || (response instanceof JSONObject && ((JSONObject) response).length() == 0)) {
            onFailure("返回为空，登录失败");
            return;
        }
        onSuccess(response);
    }

    @Override
    public void onError(UiError error) {
        onFailure(error.errorMessage);
    }

    @Override
    public void onCancel() {
        onFailure("取消登录");
    }

    protected void onSuccess(Object response) {
        doComplete(response);
    }

    protected void doComplete(Object response) {
        onLoginComplete(response);
    }

    protected void onLoginComplete(Object response) {
        Log.i(TAG, "QQ login complete");
    }

    protected void onFailure(String msg) {
        doError(msg);
    }

    protected void doError(String msg) {
        onLoginFailed(msg);
    }

    protected void onLoginFailed(String msg) {
        Log.i(TAG, "QQ login failed: " + msg);
    }
}
