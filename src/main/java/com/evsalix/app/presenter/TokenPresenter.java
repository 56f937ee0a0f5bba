package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.TokenResponse;
import com.evsalix.app.callback.TokenCallback;
import com.evsalix.app.request.LoginAuth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for account actions: the token request through register, sending a verification code,
 * and login.
 */
public class TokenPresenter extends BasePresenter<TokenCallback.Callback> {
    /**
     * 请求token
     *
     * @param email 账号
     * @param code  密码
     * @param type  区分 phone/email 或 mobile
     */
    public void requestToken(String email, String code, String type) {
        LoginAuth.getInstance().register(null, email, code,
                type, new SubscribeCallBack() {
                    @Override
                    protected void onSuccess(JsonObject result) {
                        try {
                            JSONObject object = new JSONObject(result.toString());
                            Gson gson = new Gson();
                            // Code is read as a string and parsed back by Gson. For
                            // example, a numeric code 0 arrives as the text "0" and becomes the
                            // Integer 0.
                            int code = gson.fromJson(object.getString("code"), new TypeToken<Integer>() {
                            }.getType());
                            String message = object.getString("message");
                            if (view != null) {
                                // The view gets the server code and message only. The data field
                                // is not read here.
                                view.onMessage(code, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (view != null) {
                            // Failure reports code 1 with a fixed message before hiding loading
                            // and showing the error text.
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
     * 发送验证码
     *
     * @param account 账号为手机或邮箱
     */
    public void sendVerifyCode(String account) {
        // Sends the account to validateCode. The result goes to onErrorMessage with the server
        // code and message.
        LoginAuth.getInstance().sendValidateCode(account, 0, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    if (view != null) {
                        view.onErrorMessage(object.getInt("code"), object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after both the parsed path and the JSONException path because it sits
                // outside the try. Loading is therefore hidden on every success callback.
                if (view != null) {
                    view.dismissLoading();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // On failure, loading is hidden first, then code 1 and a fixed message are sent,
                // then the error text.
                if (view != null) {
                    view.dismissLoading();
                    view.onErrorMessage(1, "请求失败");
                }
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
     * 本地登录
     *
     * @param email             账号
     * @param code              密码或验证码
     * @param username          用户名称
     * @param usernameType      区分 phone/email 或 mobile
     * @param verificationType  带密码：0；只带验证码：1
     * @param verificationScene 注册：0; 重置密码：1
     * @param type              登录的token标志：1
     */
    public void login(String email, String code, String username, String usernameType, String verificationType,
                      String verificationScene, String type) {
        LoginAuth.getInstance().login(email, code, username, usernameType, verificationType,
                verificationScene, type, new SubscribeCallBack() {
                    @Override
                    protected void onSuccess(JsonObject result) {
                        try {
                            JSONObject object = new JSONObject(result.toString());
                            Gson gson = new Gson();
                            // The data field is parsed as a TokenResponse. Code and message are
                            // passed through, so the view checks success itself.
                            TokenResponse tokenResponse = gson.fromJson(object.getString("data"), new TypeToken<TokenResponse>() {
                            }.getType());
                            if (view != null) {
                                view.onToken(object.getInt("code"), object.getString("message"), tokenResponse);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // A failed login never calls onToken. The view only sees loading hidden
                        // and the error text.
                        if (view != null) {
                            view.dismissLoading();
                        }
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
}
