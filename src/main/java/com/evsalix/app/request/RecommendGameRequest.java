/*
 * Requests the games of one recommendation. The id is passed straight to
 * apiService.getRecommendGameList, and the callback goes to the inherited subscribe.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

/**
 *   推荐游戏列表请求类
 */
public class RecommendGameRequest extends ApiServiceHolder {

    /**
     * Single instance, created by getInstance on first use.
     */
    private static RecommendGameRequest instance;

    public static RecommendGameRequest getInstance() {
        if(instance == null) {
            instance = new RecommendGameRequest();
        }
        return instance;
    }

    public void getRecommendGameList(int recommendId, SubscribeCallBack callBack) {
        subscribe(apiService.getRecommendGameList(recommendId), callBack);
    }
}
