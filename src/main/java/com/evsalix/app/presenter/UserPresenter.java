/*
 * Fetches the signed-in user's profile, the client version for a project name, and the queue state
 * through LoggedInUserInfo, each as its own request. Successes parse the data field with Gson into
 * UserInfo, ClientVersionInfo or QueueStateResponse and pass the result on with the server code.
 * Failures differ per call. All three forward invalid-token responses to the view.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ClientVersionInfo;
import com.evsalix.app.bean.QueueStateResponse;
import com.evsalix.app.callback.UserQueueCallback;
import com.evsalix.app.request.LoggedInUserInfo;
import com.evsalix.gamelib.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPresenter extends BasePresenter<UserQueueCallback.Callback> {

    public void loadUserInfo() {
        LoggedInUserInfo.getInstance().loadUserInfo(new SubscribeCallBack() {

            @Override
            protected void onSuccess(JsonObject json) {
                JSONObject object = null;
                try {
                    object = new JSONObject(json.toString());
                    // A missing or null data key takes the else branch, which passes an empty
                    // UserInfo to the view.
                    if (!object.isNull("data")) {
                        Gson gson = new Gson();
                        // A TypeToken of a plain class yields the same type as UserInfo.class.
                        // Code and message are read after parsing, so a response missing either
                        // throws and no view callback runs.
                        UserInfo userInfo = gson.fromJson(object.getString("data"), new TypeToken<UserInfo>() {
                        }.getType());
                        if (view != null)
                            view.onUserLoaded(object.getInt("code"), object.getString("message"), userInfo);
                    } else {
                        UserInfo userInfo = new UserInfo();
                        if (view != null)
                            view.onUserLoaded(object.getInt("code"), object.getString("message"), userInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // Failure gives the view a fixed notice, dismisses loading and shows the error,
                // but never calls onUserLoaded.
                if (view != null)
                    view.onNotice("获取个人信息失败");
                if (view != null)
                    view.dismissLoading();
                if (view != null) {
                    view.showError(msg);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }

        });
    }

    /**
     * 获取版本信息
     */
    public void loadClientVersion(String projectName) {
        // Only code and the parsed data reach the view; message is not read. getString throws on a
        // missing data key, so that response reaches no view callback.
        LoggedInUserInfo.getInstance().loadClientVersion(projectName, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                JSONObject object = null;
                try {
                    object = new JSONObject(json.toString());
                    Gson gson = new Gson();
                    ClientVersionInfo clientInfo = gson.fromJson(object.getString("data"), new TypeToken<ClientVersionInfo>() {
                    }.getType());
                    if (view != null)
                        view.onClientVersion(object.getInt("code"), clientInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // Failure dismisses loading and shows the error without calling onClientVersion.
                if (view != null)
                    view.dismissLoading();
                if (view != null) {
                    view.showError(msg);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {
            }

        });
    }

    public void loadQueueState() {
        LoggedInUserInfo.getInstance().loadQueue(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                JSONObject object = null;
                try {
                    object = new JSONObject(json.toString());
                    Gson gson = new Gson();
                    // As with the version call, a missing data key throws before onQueueState
                    // runs.
                    QueueStateResponse response = gson.fromJson(object.getString("data"), new TypeToken<QueueStateResponse>() {
                    }.getType());
                    if (view != null)
                        view.onQueueState(object.getInt("code"), response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                // Failure reports code 1 with a null response and neither dismisses loading nor
                // shows the error, so onQueueState receives null in this case.
                if (view != null)
                    view.onQueueState(1, null);

            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }

        });
    }

}
