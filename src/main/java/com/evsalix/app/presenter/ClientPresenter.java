/*
 * Fetches three kinds of client status from the ClientInfo singleton and hands each to a
 * QueueCallback view: the version record for a project name, the queue state and an unread count.
 * Each method registers an anonymous SubscribeCallBack that reparses the Gson response with
 * org.json. Where there is one, it deserialises the "data" field with Gson and passes the
 * top-level response code along with the result. Every view call is guarded by a null check
 * because the view field may be empty when a response arrives. Failure handling differs per
 * method: some show the error text, and one reports a null result instead.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.bean.ClientVersionInfo;
import com.evsalix.app.bean.QueueStateResponse;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.QueueCallback;
import com.evsalix.app.request.ClientInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientPresenter extends BasePresenter<QueueCallback.Callback> {

    /**
     * projectName is passed unchanged to loadClientVersion. On success the view gets the code and
     * a ClientVersionInfo built from the "data" string, and the loading indicator is left as it
     * is.
     */
    public void checkClientVersion(String projectName){
        ClientInfo.getInstance().loadClientVersion(projectName, new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    ClientVersionInfo clientVersionInfo = new Gson().fromJson(jsonObject.getString("data"),new TypeToken<ClientVersionInfo>(){}.getType());
                    if (view != null) {
                        view.onClientVersion(jsonObject.getInt("code"),clientVersionInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure no onClientVersion call is made; the indicator is cleared before the
            // failure text is shown.
            @Override
            protected void onFailure(String msg) {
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

    public void loadQueueState(){
        ClientInfo.getInstance().loadQueue(new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    // The "data" field is read as a string and deserialised separately. A response
                    // without "data" or "code" therefore ends in the catch, and the view is not
                    // called.
                    QueueStateResponse queueStateResponse = new Gson().fromJson(jsonObject.getString("data"),new TypeToken<QueueStateResponse>(){}.getType());
                    if (view != null) {
                        view.onQueueState(jsonObject.getInt("code"),queueStateResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure still reaches the view through onQueueState, with code 1 and a null state,
            // so that handler has to accept null. No error text is shown and the loading indicator
            // is not dismissed.
            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.onQueueState(1,null);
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

    /**
     * The count comes from the top level of the response, not from "data". It is passed with the
     * code before the loading indicator is dismissed, and a missing key skips both.
     */
    public void loadUnreadCount(){
        ClientInfo.getInstance().loadMessage(new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    if (view != null) {
                        view.onQueueCount(jsonObject.getInt("code"),jsonObject.getInt("count"));
                    }
                    if (view != null) {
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
