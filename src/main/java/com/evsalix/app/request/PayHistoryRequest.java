/*
 * Requests one page of the top-up history. pageNum and pageSize go into one map; note the
 * apiService method it calls is named payHistory, not getPayHistory.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   充值记录请求类
 */
public class PayHistoryRequest extends ApiServiceHolder {

    private static PayHistoryRequest instance;

    public static PayHistoryRequest getInstance() {
        if(instance == null) {
            instance = new PayHistoryRequest();
        }
        return instance;
    }

    public void getPayHistory(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        subscribe(apiService.payHistory(params), callBack);
    }
}
