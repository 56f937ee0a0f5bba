/*
 * Builds an ApiService proxy from the shared Retrofit instance for subclasses to call. subscribe
 * runs a request Flowable on the IO scheduler, disposes it there too, and hands results to the
 * callback on the Android main thread.
 */
package com.evsalix.app.base;

import com.evsalix.app.api.ApiClient;
import com.evsalix.app.api.ApiService;
import com.evsalix.app.api.SubscribeCallBack;

import com.google.gson.JsonObject;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

/**
 **************************************************
 * @说明 ApiSevice容器类
 **************************************************
 */
public class ApiServiceHolder {

    private Retrofit retrofit;
    protected ApiService apiService;

    public ApiServiceHolder() {
        retrofit = ApiClient.getInstance().getRetrofit();
        // Each holder instance creates its own proxy; the Retrofit instance behind it comes from
        // the ApiClient singleton.
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * 在 io 线程请求，主线程回调
     */
    protected void subscribe(Flowable<JsonObject> flowable, SubscribeCallBack callBack) {
        flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }
}
