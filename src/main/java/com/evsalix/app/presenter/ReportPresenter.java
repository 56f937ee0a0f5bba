/*
 * A single method wraps UserUpdateRequest.updateUser in a SubscribeCallBack that re-parses the
 * response with org.json. Success passes the server's code and message to the
 * StatusCallback.Callback view. Failure sends code 1 with a fixed message, then dismisses loading
 * and shows the error, and token invalidation is forwarded.
 */
package com.evsalix.app.presenter;

import com.google.gson.JsonObject;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.StatusCallback;
import com.evsalix.app.request.UserUpdateRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits photoUrl, name and sex through UserUpdateRequest and reports the outcome via
 * onMessage.
 */
public class ReportPresenter extends BasePresenter<StatusCallback.Callback> {

    public void submitRequest(String photoUrl, String name, int sex) {
        UserUpdateRequest.getInstance().updateUser(photoUrl, name, sex, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject model) {
                JSONObject json;
                try {
                    // A missing code or message key throws JSONException, which is only printed,
                    // so the view gets no callback for this request.
                    json = new JSONObject(model.toString());
                    if (view != null) {
                        view.onMessage(json.getInt("code"), json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String error) {
                // Code 1 marks failure to the view, and this message is delivered before
                // dismissLoading and showError.
                if (view != null)
                    view.onMessage(1, "请求失败");
                if (view != null)
                    view.dismissLoading();
                if (view != null) {
                    view.showError(error);
                }
            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid( );
                }
            }
        });
    }
}
