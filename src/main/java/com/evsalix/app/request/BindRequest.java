/*
 * Builds the third-party account bind and unbind requests and passes each one, with the caller's
 * callback, to the inherited subscribe. bindWechat and bindQq both go to apiService.bind. They
 * differ only in whether the union id is sent under wxUnionId or qqUnionId.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   第三方账号绑定请求类
 */
public class BindRequest extends ApiServiceHolder {

    /**
     * Created by getInstance on its first call and returned unchanged on every later call.
     */
    private static BindRequest instance;

    public static BindRequest getInstance() {
        if(instance == null) {
            instance = new BindRequest();
        }
        return instance;
    }

    /**
     * type 0 解绑微信，1 解绑QQ
     */
    public void unbind(int type, SubscribeCallBack callBack) {
        // The type value goes in as a boxed Integer, for example 1 gives {"type": 1}.
        Map<String, Integer> params = new HashMap<>();
        params.put("type", type);
        subscribe(apiService.unbind(params), callBack);
    }

    public void bindWechat(String unionId, String name, String photoUrl, SubscribeCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // This key is the only difference from bindQq, which puts the same id under qqUnionId.
        params.put("wxUnionId", unionId);
        params.put("name", name);
        params.put("photoUrl", photoUrl);
        subscribe(apiService.bind(params), callBack);
    }

    public void bindQq(String unionId, String name, String photoUrl, SubscribeCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("qqUnionId", unionId);
        params.put("name", name);
        params.put("photoUrl", photoUrl);
        subscribe(apiService.bind(params), callBack);
    }
}
