/*
 * Requests the user info, the client version for a project, and the queue. Each goes through one
 * apiService call that runs on the RxJava IO scheduler and reports to callBack on the Android main
 * thread. The version request derives platformType from the stored isPhone flag in the same way
 * ClientInfo does.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;
import com.evsalix.gamelib.util.PrefStore;

import java.util.HashMap;
import java.util.Map;

/**
 *   已登录状态下的用户信息请求类
 */
public class LoggedInUserInfo extends ApiServiceHolder {

    private static LoggedInUserInfo instance;

    public static LoggedInUserInfo getInstance() {
        if(instance == null) {
            instance = new LoggedInUserInfo();
        }
        return instance;
    }

    public void loadUserInfo(SubscribeCallBack callBack) {
        apiService.getUserInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void loadClientVersion(String projectName, SubscribeCallBack callBack) {
        Map<String,Object> params = new HashMap<>();
        params.put("projectName", projectName);
        // isPhone true gives 2, and false or unset gives 4; keep this mapping in step with the
        // other classes that send platformType or deviceType.
        int deviceType = PrefStore.getBoolean("isPhone", false)? 2 : 4;
        params.put("platformType",deviceType);
        apiService.getClientVersion(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void loadQueue(SubscribeCallBack callBack) {
        // No parameters are sent; the response reaches callBack on the main thread.
        apiService.getQueue()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

}
