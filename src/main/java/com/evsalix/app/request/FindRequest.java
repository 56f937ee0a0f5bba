/*
 * Requests one page of a label's game list. pageNum, pageSize and labelId go into one map for
 * apiService.getFindList, which is passed with the callback to the inherited subscribe.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   分类游戏列表请求类
 */
public class FindRequest extends ApiServiceHolder {

    private static FindRequest instance;

    public static FindRequest getInstance() {
        if(instance == null) {
            instance = new FindRequest();
        }
        return instance;
    }

    public void getFindList(int pageNum, int pageSize, int labelId, SubscribeCallBack callBack) {
        // All three values are ints, boxed into an Object-typed map.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("labelId", labelId);
        subscribe(apiService.getFindList(params), callBack);
    }
}
