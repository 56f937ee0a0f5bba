/*
 * Loads one page of apps through getFindList, ordered by enabled_time; the page number and size
 * pass through unchecked. The request runs on the RxJava IO scheduler, and callBack is invoked on
 * the Android main thread.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   应用列表-最新上架请求类
 */
public class NewApp extends ApiServiceHolder {

    private static NewApp instance;

    public static NewApp getInstance() {
        if(instance == null) {
            instance = new NewApp();
        }
        return instance;
    }

    public void loadNewApps(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // Changing this string changes the sort; StartupRanking sends startup_count to the same
        // endpoint.
        params.put("orderBy", "enabled_time");

        apiService.getFindList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }


}
