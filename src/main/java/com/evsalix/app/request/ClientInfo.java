/*
 * Sends three requests: the client version for a named project, the queue and the message fetch.
 * Only the version request takes parameters, and it reads a stored isPhone flag from PrefStore to
 * pick the platformType. Every call subscribes on the RxJava IO scheduler and delivers to callBack
 * on the Android main thread.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;
import com.evsalix.gamelib.util.PrefStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端信息请求类
 */
public class ClientInfo extends ApiServiceHolder {

    private static ClientInfo instance;

    public static ClientInfo getInstance() {
        if(instance == null) {
            instance = new ClientInfo();
        }
        return instance;
    }

    public void loadClientVersion(String projectName, SubscribeCallBack callBack) {
        Map<String,Object> params = new HashMap<>();
        params.put("projectName", projectName);
        // A stored isPhone of true sends platformType 2; false, or a missing flag through the
        // false default, sends 4. PrefStore is queried on each call, so a changed flag applies to
        // the next request.
        int deviceType = PrefStore.getBoolean("isPhone", false)? 2 : 4;
        params.put("platformType",deviceType);
        apiService.getClientVersion(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void loadQueue(SubscribeCallBack callBack) {
        apiService.getQueue()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void loadMessage(SubscribeCallBack callBack) {
        apiService.getMessage()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }


}
