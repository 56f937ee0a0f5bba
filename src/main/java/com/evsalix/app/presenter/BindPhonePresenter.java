/*
 * Drives phone binding after a WeChat or QQ login. It sends a verification code, submits the bind
 * through PhoneBindRequest and loads the user info through UserCenter, forwarding each outcome to
 * the attached view. Every callback checks that view is non-null first, so a reply that arrives
 * with no view attached is dropped. Where a failure is handed to the view, it goes through the
 * same view method as a server reply, with code 1 and the failure text.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.WXToUsInfo;
import com.evsalix.app.contract.BindPhoneContract;
import com.evsalix.app.request.LoginAuth;
import com.evsalix.app.request.PhoneBindRequest;
import com.evsalix.app.request.UserCenter;
import com.evsalix.gamelib.bean.UserInfo;

import org.json.JSONObject;

/**
 * 微信/QQ首次登录后绑定手机号（PAD）
 */
public class BindPhonePresenter extends BasePresenter<BindPhoneContract.BindPhoneView> {

    /**
     * 发送绑定手机号的验证码（type 2）
     */
    public void sendCode(final String phone) {
        // The phone is captured by the callback and echoed to the view for both a reply and a
        // failure.
        LoginAuth.getInstance().sendValidateCode(phone, 2, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                if (view != null)
                    view.onSendCodeResult(code, message, phone);
            }

            @Override
            protected void onFailure(String failureInfo) {
                // A failure reaches the view as code 1 with the failure text as the message,
                // through the same method used for server replies.
                if (view != null)
                    view.onSendCodeResult(1, failureInfo, phone);
            }
        });
    }

    public void bindWxPhone(String phone, String validateCode, String unionId, String nickname, String headImgUrl,
                            String appVersion, String deviceModel, String mobileOs, String mobileOsVersion, String uuid) {
        // Passes null as the argument after uuid, and uses the same BindCallBack as the QQ path,
        // so both bindings report to the view the same way.
        PhoneBindRequest.getInstance().bindWechatPhone(phone, validateCode, unionId, nickname, headImgUrl, appVersion,
                deviceModel, mobileOs, mobileOsVersion, uuid, null, new BindCallBack());
    }

    public void bindQQPhone(String phone, String validateCode, String unionId, String nickname, String headImgUrl,
                            String appVersion, String deviceModel, String mobileOs, String mobileOsVersion, String uuid) {
        // Same flow as bindWxPhone, but it calls bindQqPhone.
        PhoneBindRequest.getInstance().bindQqPhone(phone, validateCode, unionId, nickname, headImgUrl, appVersion,
                deviceModel, mobileOs, mobileOsVersion, uuid, null, new BindCallBack());
    }

    /**
     * 整个响应体转成 WXToUsInfo，成功与否由 view 读它的 code
     */
    private class BindCallBack extends ResultCallBack {
        /**
         * Only onResult is overridden. A failure is left to the onFailure inherited from
         * ResultCallBack, so this class never calls onWxBindSuccess for it.
         */
        @Override
        protected void onResult(int code, String message, JSONObject json) {
            // Parses the whole reply, not only its data, so the view gets the envelope and the
            // token/uuid DataBean together. json must be non-null, because toString is called on
            // it directly.
            WXToUsInfo usInfo = new Gson().fromJson(json.toString(), WXToUsInfo.class);
            if (view != null)
                view.onWxBindSuccess(usInfo);
        }
    }

    /**
     * Both outcomes go through onLoginSuccess, so that callback carries failures too.
     */
    public void getUserInfo() {
        UserCenter.getInstance().loadUserInfo(new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // parseData turns the reply into a UserInfo. It is forwarded with the server's
                // code and message whatever the code is.
                UserInfo userInfo = parseData(json, UserInfo.class);
                if (view != null)
                    view.onLoginSuccess(code, message, userInfo);
            }

            @Override
            protected void onFailure(String failureInfo) {
                // With no reply there is no UserInfo, so null is passed, and the view must check
                // info before using it.
                if (view != null)
                    view.onLoginSuccess(1, failureInfo, null);
            }
        });
    }
}
