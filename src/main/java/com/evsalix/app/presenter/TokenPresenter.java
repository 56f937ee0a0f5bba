/*
 * Handles three account flows against LoginAuth: registration with a verification code, sending
 * that code, and password login that returns a TokenResponse. Each method starts one request and
 * reports through the view. Registration and code sending deliver a code with a message; login
 * delivers the code, the message and the parsed token data. On failure, registration and code
 * sending report code 1 with "请求失败" (request failed), while a failed login only hides loading and
 * shows the error.
 */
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

public class TokenPresenter extends BasePresenter<TokenCallback.Callback> {
    /**
     * 请求token
     *
     * @param phone        手机号
     * @param password     密码
     * @param validateCode 验证码
     */
    public void requestToken(String phone, String password, String validateCode) {
        // Submits a registration through LoginAuth.register, with null as the first argument,
        // followed by the phone, password and verification code.
        LoginAuth.getInstance().register(null, phone, password,
                validateCode, new SubscribeCallBack() {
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
                            // A missing "code" or "message" throws JSONException, which is only
                            // printed, so the view then gets no onMessage call.
                            String message = object.getString("message");
                            if (view != null) {
                                view.onMessage(code, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // On failure the view receives code 1 and a fixed failure text; then
                        // loading is hidden and the transport message is shown.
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
        LoginAuth.getInstance().sendValidateCode(account, 0, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    if (view != null) {
                        // Success and server-side errors both arrive through onErrorMessage, told
                        // apart only by the code.
                        view.onErrorMessage(object.getInt("code"), object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This sits outside the try, so loading is dismissed after any success response,
                // even when JSON parsing fails.
                if (view != null) {
                    view.dismissLoading();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // Here loading is hidden before the failure code reaches the view, the reverse of
                // requestToken's order, and then the transport message is shown.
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
     * @param phone           手机号
     * @param password        密码
     * @param appVersion      应用版本
     * @param deviceModel     设备型号
     * @param mobileOs        系统名称
     * @param mobileOsVersion 系统版本
     * @param uuid            设备标识
     */
    public void login(String phone, String password, String appVersion, String deviceModel, String mobileOs,
                      String mobileOsVersion, String uuid) {
        LoginAuth.getInstance().login(phone, password, appVersion, deviceModel, mobileOs,
                mobileOsVersion, uuid, new SubscribeCallBack() {
                    @Override
                    protected void onSuccess(JsonObject result) {
                        try {
                            JSONObject object = new JSONObject(result.toString());
                            Gson gson = new Gson();
                            // "data" is parsed into a TokenResponse and passed on with the code
                            // and message. A missing key throws JSONException before the view
                            // call, so the view hears nothing.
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
                        // A failed login makes no onToken call; the view only leaves its loading
                        // state and shows the error text.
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
