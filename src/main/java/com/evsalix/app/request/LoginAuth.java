/*
 * Builds and sends the requests of the sign-in and account flows: phone/password login,
 * third-party login with a WeChat or QQ union id, registration, sending a validation code,
 * fetching a valid code, and requesting a login token. Each method copies its arguments into a
 * fresh map under fixed key names and passes it to one apiService endpoint. The request runs on
 * the RxJava IO scheduler and its result goes to callBack on the Android main thread. Each
 * WeChat/QQ pair shares one endpoint and differs in whether the id goes under wxUnionId or
 * qqUnionId.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;
import com.evsalix.gamelib.util.PrefStore;

import java.util.HashMap;
import java.util.Map;

/**
 *   登录请求类
 */
public class LoginAuth extends ApiServiceHolder {

    private static LoginAuth instance;

    /**
     * Lazily creates one shared instance and returns it on every later call.
     */
    public static LoginAuth getInstance() {
        if(instance == null) {
            instance = new LoginAuth();
        }
        return instance;
    }

    public void login(String phone,String pwd,String appVersion, String deviceModel, String mobileOs, String mobileOsVersion, String uuid, SubscribeCallBack callBack) {
        // Argument names differ from the keys: pwd goes under password. deviceType is not a
        // parameter; it comes from the stored isPhone flag, 2 when true and 4 otherwise, and is a
        // separate entry from deviceModel.
        Map<String,Object> params = new HashMap<>(7);
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("appVersion", appVersion);
        params.put("deviceModel", deviceModel);
        int deviceCategory = PrefStore.getBoolean("isPhone", false)? 2 : 4;
        params.put("deviceType", deviceCategory);
        params.put("mobileOs", mobileOs);
        params.put("mobileOsVersion", mobileOsVersion);
        params.put("uuid", uuid);
        // As in every method here, the call returns once the request is scheduled; success or
        // failure reaches callBack later, on the main thread.
        apiService.login(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    /**
     * 发起微信登录请求
     */
    public void wxLogin(String appVersion, String deviceModel, String osName, String osVersion, String uuid, String unionId, String nickName, String imgUrl, SubscribeCallBack callBack) {
        // osName and osVersion are sent as mobileOs and mobileOsVersion, nickName as name and
        // imgUrl as photoUrl, matching the keys login uses; the union id goes under wxUnionId.
        Map<String, Object> params = new HashMap<>(7);
        params.put("appVersion", appVersion);
        params.put("deviceModel", deviceModel);
        params.put("mobileOs", osName);
        params.put("mobileOsVersion", osVersion);
        int deviceCategory = PrefStore.getBoolean("isPhone", false)? 2 : 4;
        params.put("deviceType", deviceCategory);
        params.put("uuid", uuid);
        params.put("wxUnionId", unionId);
        params.put("name", nickName);
        params.put("photoUrl", imgUrl);
        apiService.thirdLogin(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    /**
     * 发起qq登录请求
     */
    public void qqLogin(String appVersion, String deviceModel, String osName, String osVersion, String uuid, String unionId, String nickName, String imgUrl, SubscribeCallBack callBack) {
        // Builds the same map as wxLogin except that the union id key is qqUnionId. Both go to
        // thirdLogin, so that key name is the only thing in the request that differs between the
        // two providers.
        Map<String, Object> params = new HashMap<>();
        params.put("appVersion", appVersion);
        params.put("deviceModel", deviceModel);
        params.put("mobileOs", osName);
        params.put("mobileOsVersion", osVersion);

        int deviceCategory = PrefStore.getBoolean("isPhone", false)? 2 : 4;
        params.put("deviceType", deviceCategory);
        params.put("uuid", uuid);
        params.put("qqUnionId", unionId);
        params.put("name", nickName);
        params.put("photoUrl", imgUrl);
        apiService.thirdLogin(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void register(String userName, String phone, String pwd, String code, SubscribeCallBack callBack) {
        // userName is sent as account and code as validateCode; no argument is checked here, so
        // empty strings are sent as given.
        Map<String,String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("account",userName);
        params.put("password", pwd);
        params.put("validateCode", code);
        apiService.register(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);

    }

    public void sendValidateCode(String phone,int type, SubscribeCallBack callBack) {
        Map<String,Object> params = new HashMap<>();
        params.put("phone", phone);
        // type is passed through as an int and is not interpreted here.
        params.put("type",type);
        apiService.validateCode(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    /**
     * 获取qq登录校验码
     */
    public void loadQqValidCode(String qqUnionId, SubscribeCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("qqUnionId", qqUnionId);
        // Calls the same getValidCode endpoint as loadWxValidCode; only the union id key differs,
        // qqUnionId here and wxUnionId there. Both take deviceType from isPhone.
        int deviceType = PrefStore.getBoolean("isPhone", false)? 2 : 4;
        params.put("deviceType", deviceType);

        apiService.getValidCode(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    /**
     * 获取微信登录校验码
     */
    public void loadWxValidCode(String wxUnionId, SubscribeCallBack callBack) {
        Map<String,Object> params = new HashMap<>();
        params.put("wxUnionId", wxUnionId);
        int deviceType = PrefStore.getBoolean("isPhone", false)? 2 : 4;
        params.put("deviceType", deviceType);

        apiService.getValidCode(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    /**
     * 调用微信登录接口
     */
    public void loadWxLoginToken(String appVersion, String deviceModel, String osName, String osVersion, String uuid, String unionId, String nickName, String headImgUrl,
                                 String validCode, SubscribeCallBack callBack) {
        // The map holds only strings and has no deviceType entry, unlike wxLogin. The other keys
        // match wxLogin's, and validCode is added as the ninth entry.
        Map<String, String> params = new HashMap<>();
        params.put("appVersion", appVersion);
        params.put("deviceModel", deviceModel);
        params.put("mobileOs", osName);
        params.put("mobileOsVersion", osVersion);
        params.put("uuid", uuid);
        params.put("wxUnionId", unionId);
        params.put("name", nickName);
        params.put("photoUrl", headImgUrl);
        params.put("validCode", validCode);

        apiService.getLoginToken(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    /**
     * 调用qq登录接口
     */
    public void loadQqLoginToken(String appVersion, String deviceModel, String osName, String osVersion, String uuid, String unionId, String nickName, String headImgUrl,
                                 String validCode, SubscribeCallBack callBack) {
        // Mirrors loadWxLoginToken with qqUnionId in place of wxUnionId; both call getLoginToken.
        Map<String, String> params = new HashMap<>();
        params.put("appVersion", appVersion);
        params.put("deviceModel", deviceModel);
        params.put("mobileOs", osName);
        params.put("mobileOsVersion", osVersion);
        params.put("uuid", uuid);
        params.put("qqUnionId", unionId);
        params.put("name", nickName);
        params.put("photoUrl", headImgUrl);
        params.put("validCode", validCode);

        apiService.getLoginToken(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

}
