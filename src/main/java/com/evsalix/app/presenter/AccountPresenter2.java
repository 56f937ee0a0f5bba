/*
 * Sends four account requests and reports each result to the UserCallback.Callback view inherited
 * from BasePresenter: unbinding a device by id, loading the user's profile, and two third-party
 * binds through BindRequest. Each public method hands an anonymous SubscribeCallBack to a request
 * singleton. That callback re-parses the Gson JsonObject as an org.json JSONObject to read code
 * and message, and it calls the view only after checking that view is not null. On failure every
 * method dismisses loading and shows the error, and the unbind and profile calls first deliver a
 * fixed message with code 1. Token invalidation is forwarded to the view, and onCompleted does
 * nothing.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.UserCallback;
import com.evsalix.app.request.BindRequest;
import com.evsalix.app.request.UserCenter;
import com.evsalix.gamelib.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenter2 extends BasePresenter<UserCallback.Callback> {

    /**
     * Reports the server's code and message through onMessage. The same view method gets code 1
     * when the request fails, so the view must read the code rather than rely on which path fired.
     */
    public void unbindDevice(int id) {
        BindRequest.getInstance().unbind(id, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject model) {
                JSONObject json;
                try {
                    // Converting through toString lets org.json's getInt and getString do the
                    // lookups. A missing code or message key throws JSONException, which is only
                    // printed, so the view then gets no callback, and this success path never
                    // calls dismissLoading.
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
                // The failure message reaches the view before dismissLoading and showError, and
                // each of the three calls is null-checked separately.
                if (view != null)
                    view.onMessage(1, "解绑失败");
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

    /**
     * On success and on network failure, onUserLoaded receives either a UserInfo parsed from data
     * or a fresh empty UserInfo, paired with a code and message.
     */
    public void loadUserInfo() {
        UserCenter.getInstance().loadUserInfo(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject model) {
                JSONObject json;
                try {
                    json = new JSONObject(model.toString());
                    // A JSON null data value (JSONObject.NULL, not Java null) takes the else
                    // branch and sends an empty UserInfo with the server's code and message. A
                    // missing data key instead makes get throw JSONException.
                    if (json.get("data") != JSONObject.NULL) {
                        // getString on a nested object returns its JSON text, which Gson maps onto
                        // UserInfo through the TypeToken's type.
                        UserInfo userInfo = new Gson().fromJson(json.getString("data"), new TypeToken<UserInfo>() {
                        }.getType());
                        //回调
                        if (view != null) {
                            view.onUserLoaded(json.getInt("code"), json.getString("message"), userInfo);
                        }
                    } else {
                        UserInfo userInfo = new UserInfo();
                        if (view != null) {
                            view.onUserLoaded(json.getInt("code"), json.getString("message"), userInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String error) {
                // A new empty UserInfo is passed with code 1 so that onUserLoaded runs on failure
                // too, before loading is dismissed and the error shown.
                UserInfo userInfo = new UserInfo();
                if (view!=null)
                    view.onUserLoaded(1, "获取信息失败", userInfo);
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

    /**
     * Sends unionId, name and photoUrl through BindRequest.bindWechat. The success result goes to
     * onErrorMessage whatever its code, so the view tells success from error by the code.
     */
    public void bindAccount(String unionId, String name, String photoUrl) {
        BindRequest.getInstance().bindWechat(unionId, name, photoUrl, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject model) {
                JSONObject json;
                try {
                    json = new JSONObject(model.toString());
                    if (view != null) {
                        view.onErrorMessage(json.getInt("code"), json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Unlike unbinding and profile loading, failure here sends no code-1 message. The view
            // learns of it only through dismissLoading and showError.
            @Override
            protected void onFailure(String error) {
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

    /**
     * Same flow and arguments as bindAccount, but sent through BindRequest.bindQq, with the
     * success result again going to onErrorMessage.
     */
    public void updateAccount(String unionId, String name, String photoUrl) {
        BindRequest.getInstance().bindQq(unionId, name, photoUrl, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject model) {
                JSONObject json;
                try {
                    json = new JSONObject(model.toString());
                    if (view != null) {
                        view.onErrorMessage(json.getInt("code"), json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String error) {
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
