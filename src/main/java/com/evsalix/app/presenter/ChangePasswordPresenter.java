/*
 * Sends two account requests, a password reset and a verification-code send, and reports their
 * results to a ResultCallback view. Each method hands an anonymous SubscribeCallBack to a
 * singleton request object. On success, the callback parses the Gson JsonObject again as an
 * org.json JSONObject and forwards the server's code and message. On failure, it sends code 1 with
 * a fixed text and then the raw error. Every view call sits behind its own null check, so a null
 * view turns each call into a no-op.
 */
package com.evsalix.app.presenter;

import com.google.gson.JsonObject;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.ResultCallback;
import com.evsalix.app.request.PasswordReset;
import com.evsalix.app.request.LoginAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordPresenter extends BasePresenter<ResultCallback.Callback> {
    public void changePassword(String mobile,String password,String code){
        PasswordReset.getInstance().resetPassword(mobile,password,code, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    // The response is serialized and parsed again so getInt and getString can be
                    // used. A missing code or message key throws JSONException, which is only
                    // printed, and the view then receives nothing.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (view != null) {
                        view.onMessage(jsonObject.getInt("code"),jsonObject.getString("message"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {

                if (view != null) {
                    // The view first gets code 1 with a fixed failure text, then the loading
                    // indicator is dismissed, then the raw failure text is shown.
                    view.onMessage(1,"修改密码失败");
                }
                // dispatch loading view
                if (view != null) {
                    view.dismissLoading();
                }
                // dispatch message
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
     * 忘记密码页的发送验证码. Always requests with type 1.
     */
    public void sendVerifyCode(String mobile) {
        sendVerifyCodeWithType(mobile, 1);
    }

    public void sendVerifyCodeWithType(String mobile,int type) {
        LoginAuth.getInstance().sendValidateCode(mobile,type, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (view != null) {
                        // Success is reported through onErrorMessage rather than onMessage, with
                        // the server's own code, so the view has to tell success from failure by
                        // that code.
                        view.onErrorMessage(jsonObject.getInt("code"),jsonObject.getString("message"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try block, so loading is dismissed even when the response
                // could not be parsed.
                if (view != null) {
                    view.dismissLoading();

                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    // Here loading is dismissed before code 1 and the fixed text are sent, the
                    // reverse of the order in changePassword.
                    view.dismissLoading();
                }
                if (view != null) {
                    view.onErrorMessage(1,"请求失败");
                }

                // dispatch message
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
