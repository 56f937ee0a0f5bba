/*
 * Loads two paged lists, themes and recommendations, from the inherited apiService. Both methods
 * send only pageNum and pageSize, unchanged. Both run the request on the RxJava IO scheduler and
 * call callBack on the Android main thread. ThemeList and RecommendList send identical requests to
 * these same endpoints.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   首页列表请求类
 */
public class HomeList extends ApiServiceHolder {

    private static HomeList instance;

    public static HomeList getInstance() {
        if(instance == null) {
            instance = new HomeList();
        }
        return instance;
    }

    public void loadThemeList(int pageNum, int pageSize, SubscribeCallBack callBack) {
        // No page value is checked here, so zero or negative numbers are sent exactly as given.
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiService.getThemeList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void loadRecommendList(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiService.getRecommendList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }


}
