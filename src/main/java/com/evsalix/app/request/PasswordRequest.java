/*
 * Sends the old and new password in one map to apiService.updatePassword, with the callback,
 * through the inherited subscribe. No check is made here, so empty or equal strings go out as
 * given.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   修改密码请求类
 */
public class PasswordRequest extends ApiServiceHolder {

    private static PasswordRequest instance;

    public static PasswordRequest getInstance() {
        if(instance == null) {
            instance = new PasswordRequest();
        }
        return instance;
    }

    public void updatePassword(String oldPassword, String newPassword, SubscribeCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        subscribe(apiService.updatePassword(params), callBack);
    }
}
