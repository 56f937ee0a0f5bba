/*
 * Submits feedback through FeedbackRequest, with its type, content, picture list and advice, and
 * reports the outcome to a ToastCallback.Callback view through onMessage. Success forwards the
 * server's code and message. Failure sends code 1 with a fixed message, then dismisses loading and
 * shows the error. An invalid token is forwarded to the view.
 */
package com.evsalix.app.presenter;

import com.google.gson.JsonObject;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.ToastCallback;
import com.evsalix.app.request.FeedbackRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPresenter extends BasePresenter<ToastCallback.Callback> {

    /**
     * pictures is passed straight to FeedbackRequest, with no null or empty check here.
     */
    public void uploadFiles(String type, String content, List<String> pictures, String advice) {
        FeedbackRequest.getInstance().feedback(type, content, pictures, advice,
                new SubscribeCallBack() {
                    @Override
                    protected void onSuccess(JsonObject model) {
                        JSONObject json;
                        try {
                            // Re-parsing through org.json means a missing code or message key
                            // throws JSONException. The exception is only printed, so no onMessage
                            // reaches the view, and this path never calls dismissLoading.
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
                        // The code-1 failure message arrives before dismissLoading and showError,
                        // each null-checked on its own.
                        if (view != null)
                            view.onMessage(1, "上传失败");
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
