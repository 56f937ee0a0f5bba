/*
 * Submits a password reset for a phone number: the phone, new password and code go to
 * forgetPassword as a String map. The request runs on the RxJava IO scheduler, and callBack runs
 * on the Android main thread.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   找回密码请求类
 */
public class PasswordReset extends ApiServiceHolder {

    private static PasswordReset instance;

    public static PasswordReset getInstance() {
        if(instance == null) {
            instance = new PasswordReset();
        }
        return instance;
    }

    public void resetPassword(String phone, String pwd, String code, SubscribeCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // code is sent under validateCode, the same key register uses.
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("validateCode", code);
        apiService.forgetPassword(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

}
