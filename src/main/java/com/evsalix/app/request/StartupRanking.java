/*
 * Loads one page of apps from getFindList ordered by startup_count, passing pageNum and pageSize
 * unchanged. The request runs on the RxJava IO scheduler, and callBack receives the result on the
 * Android main thread.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   应用列表-应用排名请求类
 */
public class StartupRanking extends ApiServiceHolder {

    private static StartupRanking instance;

    public static StartupRanking getInstance() {
        if(instance == null) {
            instance = new StartupRanking();
        }
        return instance;
    }

    public void loadStartupRanking(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // The orderBy string selects the ordering; NewApp sends enabled_time here instead.
        params.put("orderBy", "startup_count");

        apiService.getFindList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }


}
