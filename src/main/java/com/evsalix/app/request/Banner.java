/*
 * Fetches banner data with no parameters: getBanner runs on the RxJava IO scheduler, and callBack
 * receives the result or error on the Android main thread.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

/**
 *   轮播图（banner）请求类
 */
public class Banner extends ApiServiceHolder {

    private static Banner instance;

    /**
     * Lazily creates one shared instance.
     */
    public static Banner getInstance() {
        if(instance == null) {
            instance = new Banner();
        }
        return instance;
    }

    public void loadBanner(SubscribeCallBack callBack) {
        apiService.getBanner()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }


}
