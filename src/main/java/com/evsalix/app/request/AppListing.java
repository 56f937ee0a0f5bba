/*
 * Requests paged app lists through three apiService calls, one per method. Each request runs on
 * the RxJava IO scheduler, and its result goes to callBack on the Android main thread. Every
 * request carries pageNum and pageSize as given. The hot and range lists add a fixed clientType of
 * 4, while the new-app list asks getFindList to order by enabled_time.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   应用上架请求类
 */
public class AppListing extends ApiServiceHolder {

    private static AppListing instance;

    /**
     * Lazily creates one shared instance and returns it on every later call.
     */
    public static AppListing getInstance() {
        if(instance == null) {
            instance = new AppListing();
        }
        return instance;
    }

    public void loadHotAppList(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);

        // The map is typed Integer, so this fixed clientType must stay an int; loadAppRangeList
        // sends the same 4.
        params.put("clientType", 4);
        apiService.getAppListHot(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void loadNewAppList(int pageNum, int pageSize, SubscribeCallBack callBack) {
        // The map holds Object values because it mixes the two int page values with the string
        // orderBy; NewApp.loadNewApps builds an identical map for the same getFindList call.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("orderBy", "enabled_time");
        apiService.getFindList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void loadAppRangeList(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("clientType", 4);
        apiService.getAppListRange(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

}
