/*
 * Binds a phone number to an account identified by unionId and requests verification codes for a
 * mobile number, passing each reply to the WeChatCallback view. Each public method hands its
 * arguments to a request singleton along with an anonymous SubscribeCallBack; no state is kept
 * between calls, so they can be called in any order. Token expiry produces no view call, because
 * every onTokenInvalid body here is empty. On failure each handler dismisses loading and then
 * shows the error text, while successful replies leave dismissing the indicator to the view.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.WXToUsInfo;
import com.evsalix.app.callback.WeChatCallback;
import com.evsalix.app.request.PhoneBindRequest;
import com.evsalix.app.request.LoginAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<WeChatCallback.Callback> {

    /**
     * Passes all eleven arguments unchanged to PhoneBindRequest.bindWechatPhone; no field is
     * checked before sending.
     */
    public void bindWechatPhone(String phone, String validateCode, String unionId, String name,
                                String photoUrl, String appVersion, String deviceModel, String mobileOs, String mobileOsVersion, String uuid, String password) {
        PhoneBindRequest.getInstance().bindWechatPhone(phone, validateCode, unionId, name, photoUrl, appVersion, deviceModel, mobileOs, mobileOsVersion, uuid, password,
                new SubscribeCallBack() {
                    // Empty, so an invalid token during binding reaches the view as nothing at
                    // all.
                    @Override
                    protected void onTokenInvalid() {

                    }

                    @Override
                    protected void onSuccess(JsonObject response) {
                        try {
                            // This re-parse is the only step here that can throw JSONException;
                            // mapping errors from Gson are unchecked and are not caught by this
                            // block.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            Log.i("LoginActivity", jsonObject.toString());
                            // The whole reply, not just its data field, is mapped onto WXToUsInfo,
                            // and the code is never checked, so error replies reach onWeChatInfo
                            // as well.
                            WXToUsInfo wxToUsInfo = new Gson().fromJson(jsonObject.toString(),
                                    new TypeToken<WXToUsInfo>() {
                                    }.getType());
                            if (view != null) {
                                view.onWeChatInfo(wxToUsInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Dismisses loading before showing the error; every failure handler in this
                    // class uses the same order.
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

                });
    }

    /**
     * Sends the phone, verification code, profile, device details and password through
     * PhoneBindRequest.bindQqPhone. The response is handled exactly as in bindWechatPhone.
     */
    public void bindQqPhone(String phone, String validateCode,
                           String unionId, String name, String photoUrl, String appVersion, String deviceModel, String mobileOs, String mobileOsVersion, String uuid, String password) {
        // Only the request method differs from bindWechatPhone; the reply still goes to
        // onWeChatInfo.
        PhoneBindRequest.getInstance().bindQqPhone(phone, validateCode, unionId, name, photoUrl, appVersion, deviceModel, mobileOs, mobileOsVersion, uuid, password,
                new SubscribeCallBack() {
                    @Override
                    protected void onTokenInvalid() {

                    }

                    @Override
                    protected void onSuccess(JsonObject response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            Log.i("LoginActivity", jsonObject.toString());
                            // As in the WeChat path, the full reply is mapped and no code check is
                            // made before the view sees it.
                            WXToUsInfo wxToUsInfo = new Gson().fromJson(jsonObject.toString(),
                                    new TypeToken<WXToUsInfo>() {
                                    }.getType());
                            if (view != null) {
                                view.onWeChatInfo(wxToUsInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onFailure(String msg) {
                        // On failure there is no WXToUsInfo for the view, only the dismissal and
                        // the raw error text.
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

                });
    }

    public void sendVerifyCode(String mobilePhone) {
        // Fixes the type to 2; callers that need another type call sendVerifyCodeWithType
        // directly.
        sendVerifyCodeWithType(mobilePhone, 2);
    }

    public void sendVerifyCodeWithType(String mobilePhone, int type) {
        // type is passed to LoginAuth.sendValidateCode unchanged.
        LoginAuth.getInstance().sendValidateCode(mobilePhone, type,
                new SubscribeCallBack() {
                    @Override
                    protected void onTokenInvalid() {

                    }

                    @Override
                    protected void onSuccess(JsonObject response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            Log.i("LoginActivity", jsonObject.toString());
                            if (view != null) {
                                // Code, message and data are all read from the reply, with data
                                // handed over as text; a reply missing any of the three keys
                                // throws inside this call, so onAuthResult is not called at all.
                                view.onAuthResult(jsonObject.getInt("code"), jsonObject.getString("message"),jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // A transport failure never reaches onAuthResult; the view learns of it
                        // only through showError.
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

                });
    }
}
