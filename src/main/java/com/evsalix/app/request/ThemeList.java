/*
 * Loads a page of themes and a theme banner. loadThemeList sends pageNum and pageSize to
 * getThemeList, and loadThemeBanner calls getThemeRecommendBanner with 1, where RecommendList
 * passes 0. Both run on the RxJava IO scheduler and call back on the Android main thread.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页-主题列表
 */
public class ThemeList extends ApiServiceHolder {

    private static ThemeList instance;

    public static ThemeList getInstance() {
        if(instance == null) {
            instance = new ThemeList();
        }
        return instance;
    }

    public void loadThemeList(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiService.getThemeList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void loadThemeBanner(SubscribeCallBack callBack) {
        // Keeping the argument at 1 keeps this request apart from the banner RecommendList loads
        // with 0.
        apiService.getThemeRecommendBanner(1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }


}
