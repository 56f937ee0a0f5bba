/*
 * Sends the edited profile, made up of photo address, name and sex, in one map to
 * apiService.updateUser through the inherited subscribe. sex is boxed to Integer in the
 * Object-typed map.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   修改个人资料请求类
 */
public class UserUpdateRequest extends ApiServiceHolder {

    private static UserUpdateRequest instance;

    public static UserUpdateRequest getInstance() {
        if(instance == null) {
            instance = new UserUpdateRequest();
        }
        return instance;
    }

    public void updateUser(String photoUrl, String name, int sex, SubscribeCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("photoUrl", photoUrl);
        params.put("name", name);
        params.put("sex", sex);
        subscribe(apiService.updateUser(params), callBack);
    }
}
