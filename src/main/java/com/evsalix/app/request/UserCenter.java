/*
 * Sends five requests: paged run records, user info, paged instances, the pay list and messages.
 * Each method calls one apiService endpoint, with the paged ones passing a pageNum/pageSize map.
 * Each request runs on the RxJava IO scheduler, and its result goes to callBack on the Android
 * main thread. The methods are independent, so calling several starts separate requests whose
 * callbacks may arrive in any order.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   个人中心请求类
 */
public class UserCenter extends ApiServiceHolder {

    private static UserCenter instance;

    /**
     * Lazily creates one shared instance and returns it on every later call.
     */
    public static UserCenter getInstance() {
        if(instance == null) {
            instance = new UserCenter();
        }
        return instance;
    }

    public void loadRunRecords(int pageNum, int pageSize, SubscribeCallBack callBack) {
        // Builds the same request as RunRecord.loadRunRecords.
        Map<String,Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiService.getRunRecord(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void loadUserInfo(SubscribeCallBack callBack) {
        apiService.getUserInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void loadInstances(int pageNum, int pageSize, SubscribeCallBack callBack) {
        // The paging map for apiService.instance is built the same way as the run-record one, with
        // values sent unchecked.
        Map<String,Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiService.instance(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void loadPayList(SubscribeCallBack callBack) {
        // getPayList and getMessage take no parameters; each result goes to callBack on the main
        // thread.
        apiService.getPayList()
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
