/*
 * Sends favourite requests for one app, keyed by its appUuid: fetching its details, adding it and
 * removing it. Each method passes a request from the inherited apiService to RxJava, so the call
 * runs on the IO scheduler and its result or error reaches callBack on the Android main thread.
 * Every method returns before any response arrives.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *     应用收藏请求类
 */
public class AppCollection extends ApiServiceHolder {

    private static AppCollection instance;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call, so all callers share one holder.
     */
    public static AppCollection getInstance() {
        if(instance == null) {
            instance = new AppCollection();
        }
        return instance;
    }

    public void loadAppDetails(String appUuid, SubscribeCallBack callBack) {
        apiService.getAppDetails(appUuid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void addCollection(String appUuid, SubscribeCallBack callBack) {
        // addCollection and cancelCollection send the same one-entry map, appUuid mapped to the
        // given id; only the apiService endpoint differs.
        Map<String, String> params = new HashMap<>();
        params.put("appUuid", appUuid);
        apiService.addCollections(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void cancelCollection(String appUuid, SubscribeCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("appUuid", appUuid);
        apiService.cancelCollections(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

}
