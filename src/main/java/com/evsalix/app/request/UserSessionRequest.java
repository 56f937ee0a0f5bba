/*
 * Sends the logout request, with no parameters, and passes the callback to the inherited
 * subscribe.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

/**
 *   退出登录请求类
 */
public class UserSessionRequest extends ApiServiceHolder {

    private static UserSessionRequest instance;

    public static UserSessionRequest getInstance() {
        if(instance == null) {
            instance = new UserSessionRequest();
        }
        return instance;
    }

    public void logout(SubscribeCallBack callBack) {
        subscribe(apiService.logout(), callBack);
    }
}
