/*
 * Loads a page of recommended items and a banner list. The page request forwards pageNum and
 * pageSize to getRecommendList. The banner request passes a fixed 0 to getThemeRecommendBanner,
 * where ThemeList passes 1 to the same call. Both run on the RxJava IO scheduler and deliver to
 * callBack on the Android main thread.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *  首页-推荐列表请求类
 */
public class RecommendList extends ApiServiceHolder {

    private static RecommendList instance;

    public static RecommendList getInstance() {
        if(instance == null) {
            instance = new RecommendList();
        }
        return instance;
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

    public void loadThemeRecommendBanner(SubscribeCallBack callBack) {
        // The literal 0 is the only thing separating this banner request from
        // ThemeList.loadThemeBanner.
        apiService.getThemeRecommendBanner(0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }


}
