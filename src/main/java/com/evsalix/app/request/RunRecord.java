/*
 * Lists run records page by page and deletes one record by its int id. Both methods wrap their
 * ints in a small map, call the inherited apiService, subscribe on the RxJava IO scheduler and
 * pass the outcome to callBack on the Android main thread. Deleting triggers no reload here; a
 * shown list changes only after loadRunRecords is called again.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   运行记录请求类
 */
public class RunRecord extends ApiServiceHolder {

    private static RunRecord instance;

    public static RunRecord getInstance() {
        if(instance == null) {
            instance = new RunRecord();
        }
        return instance;
    }

    public void loadRunRecords(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiService.getRunRecord(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void deleteRunRecord(int id, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("id", id);
        // The record to delete is named only by its int id under the key id.
        apiService.deleteRunRecord(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

}
