/*
 * Wraps the requests of the games page and the free area: activities, pictures with apps, free
 * labels, a page of free apps and the free game time. Each method passes its apiService call and
 * the callback to the inherited subscribe. The three methods that take only a callback send no map
 * at all.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   游戏页与免费区请求类
 */
public class GamesRequest extends ApiServiceHolder {

    private static GamesRequest instance;

    public static GamesRequest getInstance() {
        if(instance == null) {
            instance = new GamesRequest();
        }
        return instance;
    }

    public void getActivityList(SubscribeCallBack callBack) {
        subscribe(apiService.getActivityList(), callBack);
    }

    public void getPicAndAppList(int labelId, String keyword, SubscribeCallBack callBack) {
        // Object-typed because labelId is an int and keyword a string. A null keyword is still
        // stored, as a key with a null value.
        Map<String, Object> params = new HashMap<>();
        params.put("labelId", labelId);
        params.put("keyword", keyword);
        subscribe(apiService.getPicAndAppList(params), callBack);
    }

    public void getFreeLabelList(SubscribeCallBack callBack) {
        subscribe(apiService.getFreeLabelList(), callBack);
    }

    public void getFreeAppList(int labelId, int pageNum, int pageSize, SubscribeCallBack callBack) {
        // Free apps are paged within one label, for example label 2, page 1 of 20 gives
        // {"labelId": 2, "pageNum": 1, "pageSize": 20}.
        Map<String, Integer> params = new HashMap<>();
        params.put("labelId", labelId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        subscribe(apiService.getFreeAppList(params), callBack);
    }

    public void getFreeGameTime(SubscribeCallBack callBack) {
        subscribe(apiService.getFreeGameTime(), callBack);
    }
}
