/*
 * Sends a request through the MessageState singleton to mark one message as read and reports the
 * outcome to an ErrorMessageCallback view. The anonymous SubscribeCallBack reparses the Gson
 * response with org.json and forwards its code and message, while a failure only clears the
 * loading indicator.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.ErrorMessageCallback;
import com.evsalix.app.request.MessageState;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionPresenter extends BasePresenter<ErrorMessageCallback.Callback> {

    /**
     * On success the view gets the response code and message, then the loading indicator is
     * dismissed; if either key is missing, the JSONException skips both calls.
     */
    public void markItemRead(int id) {
        MessageState.getInstance().updateMessageState(id, new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    if (view != null) {
                        view.onMessage(jsonObject.getInt("code"), jsonObject.getString("message"));
                        view.dismissLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.dismissLoading();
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
