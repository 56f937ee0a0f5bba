/*
 * Sends a password change with the old and new password and passes the outcome to the attached
 * view as a code and message pair. On success the server's code and message are forwarded
 * unchanged. A transport failure reports code 1 with a fixed text, dismisses loading and shows the
 * raw failure text. Token expiry goes to the view's onTokenInvalid.
 */
package com.evsalix.app.presenter;

import com.google.gson.JsonObject;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.MessageCallback;
import com.evsalix.app.request.PasswordRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityPresenter extends BasePresenter<MessageCallback.Callback> {

    public void updatePassword(String oldPwd, String newPwd) {
        PasswordRequest.getInstance().updatePassword(oldPwd, newPwd, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                // If the body lacks code or message, the JSONException is only printed and the
                // view is not told. On that path onMessage is not called and loading is not
                // dismissed.
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());

                    if (view != null) {
                        view.onMessage(jsonObject.getInt("code"), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.onMessage(1, "请求失败");
                }

                if (view != null) {
                    view.dismissLoading();
                }

                if (view != null) {
                    view.showError(msg);
                }
            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }
        });
    }
}
