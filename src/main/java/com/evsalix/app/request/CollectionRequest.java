/*
 * Requests one page of the collection list. pageNum and pageSize go into one map for
 * apiService.getCollectionList, and the callback goes with it to the inherited subscribe.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   收藏列表请求类
 */
public class CollectionRequest extends ApiServiceHolder {

    /**
     * Single instance, created by getInstance on first use.
     */
    private static CollectionRequest instance;

    public static CollectionRequest getInstance() {
        if(instance == null) {
            instance = new CollectionRequest();
        }
        return instance;
    }

    public void getCollectionList(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        subscribe(apiService.getCollectionList(params), callBack);
    }
}
