/*
 * Binds a phone number to an account reached through WeChat or QQ login. Both public methods get
 * the same ten-entry map from phoneParams and add the union id under wxUnionId or qqUnionId. They
 * then send the map to apiService.bindPhone, with the callback, through the inherited subscribe.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   第三方登录后绑定手机号请求类
 */
public class PhoneBindRequest extends ApiServiceHolder {

    private static PhoneBindRequest instance;

    public static PhoneBindRequest getInstance() {
        if(instance == null) {
            instance = new PhoneBindRequest();
        }
        return instance;
    }

    public void bindWechatPhone(String phone, String validateCode, String unionId, String name, String photoUrl, String appVersion,
                                String deviceModel, String mobileOs, String mobileOsVersion, String uuid, String password, SubscribeCallBack callBack) {
        // phoneParams returns a new map on each call, so the platform key added here never appears
        // in another request.
        Map<String, String> params = phoneParams(phone, validateCode, name, photoUrl, appVersion, deviceModel, mobileOs, mobileOsVersion, uuid, password);
        params.put("wxUnionId", unionId);
        subscribe(apiService.bindPhone(params), callBack);
    }

    public void bindQqPhone(String phone, String validateCode, String unionId, String name, String photoUrl, String appVersion,
                            String deviceModel, String mobileOs, String mobileOsVersion, String uuid, String password, SubscribeCallBack callBack) {
        // Same as bindWechatPhone except for the key: qqUnionId instead of wxUnionId.
        Map<String, String> params = phoneParams(phone, validateCode, name, photoUrl, appVersion, deviceModel, mobileOs, mobileOsVersion, uuid, password);
        params.put("qqUnionId", unionId);
        subscribe(apiService.bindPhone(params), callBack);
    }

    /**
     * Collects the phone, code, profile, device and password fields shared by both bind methods. A
     * null argument is stored as a null value rather than left out, so all ten keys are always
     * present.
     */
    private Map<String, String> phoneParams(String phone, String validateCode, String name, String photoUrl, String appVersion,
                                            String deviceModel, String mobileOs, String mobileOsVersion, String uuid, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("validateCode", validateCode);
        params.put("name", name);
        params.put("photoUrl", photoUrl);
        params.put("appVersion", appVersion);
        params.put("deviceModel", deviceModel);
        params.put("mobileOs", mobileOs);
        params.put("mobileOsVersion", mobileOsVersion);
        params.put("uuid", uuid);
        params.put("password", password);
        return params;
    }
}
