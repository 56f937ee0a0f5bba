/*
 * Handles three account requests (the signed-in user's profile, sign-out, and a client version
 * lookup by project name) and passes each result to the attached view. Each method hands an
 * anonymous SubscribeCallBack to a request singleton. On success the Gson JsonObject is parsed
 * again as an org.json JSONObject so that the code, message and data fields can be read, and data
 * is turned into a bean by Gson. All three failure paths dismiss loading and show the transport's
 * message; the profile and sign-out failures first report code 1 with a fixed text. Token expiry
 * goes to the view for the profile and sign-out calls.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ClientVersionInfo;
import com.evsalix.app.callback.ClientVersionCallback;
import com.evsalix.app.request.ClientInfo;
import com.evsalix.app.request.UserCenter;
import com.evsalix.app.request.UserSessionRequest;
import com.evsalix.gamelib.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenter extends BasePresenter<ClientVersionCallback.Callback> {

    /**
     * Fetches the user profile. A JSON null data field, or a transport failure, yields a newly
     * constructed UserInfo instead of null, so onUserLoaded gets an object in those cases. A
     * missing code, message or data key raises JSONException, which is only printed, and then no
     * view method runs.
     */
    public void loadUserInfo() {
        UserCenter.getInstance().loadUserInfo(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());

                    // The value is compared with the JSONObject.NULL sentinel because org.json
                    // stores a JSON null that way, not as Java null. The get call throws when the
                    // key is absent.
                    if(jsonObject.get("data") != JSONObject.NULL) {
                        UserInfo userInfo = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<UserInfo>() {
                        }.getType());

                        if (view != null) {
                            view.onUserLoaded(jsonObject.getInt("code"), jsonObject.getString("message"),userInfo);
                        }

                    }else{
                        UserInfo userInfo = new UserInfo();

                        if (view != null) {
                            view.onUserLoaded(jsonObject.getInt("code"), jsonObject.getString("message"),userInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // The view receives the empty profile with code 1 before loading is dismissed and
                // the raw failure text is shown, so its result handler runs first.
                UserInfo userInfo = new UserInfo();

                if (view != null) {
                    view.onUserLoaded(1, "获取信息失败",userInfo);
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

    /**
     * Signs the session out and passes the server's code and message through onMessage.
     */
    public void logout() {
        UserSessionRequest.getInstance().logout(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                // Loading is dismissed before parsing. It is therefore hidden even when the body
                // lacks code or message and the JSONException path skips onMessage.
                if (view != null) {
                    view.dismissLoading();
                }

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
                    view.dismissLoading();
                }

                if (view != null) {
                    view.onMessage(1, "退出失败");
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

    /**
     * Looks up the client version for the given project name. Only the server code and the decoded
     * ClientVersionInfo reach the view; the message field is not read. On this path only a failure
     * dismisses loading.
     */
    public void checkVersion(String projectName) {
        ClientInfo.getInstance().loadClientVersion(projectName, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    // Unlike loadUserInfo, data is not compared with JSONObject.NULL first. If the
                    // code or data key is missing, the JSONException is printed and
                    // onClientVersion is not called.
                    ClientVersionInfo clientVersionInfo = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<ClientVersionInfo>() {
                    }.getType());

                    if (view != null) {
                        view.onClientVersion(jsonObject.getInt("code"),clientVersionInfo);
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

            }
        });
    }
}
