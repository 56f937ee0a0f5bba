/*
 * Requests one page of the consume records. pageNum and pageSize go into one map for
 * apiService.getConsumeList, which is passed with the callback to the inherited subscribe.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   消费记录请求类
 */
public class ConsumeRequest extends ApiServiceHolder {

    /**
     * Single instance, created by getInstance on first use.
     */
    private static ConsumeRequest instance;

    public static ConsumeRequest getInstance() {
        if(instance == null) {
            instance = new ConsumeRequest();
        }
        return instance;
    }

    public void getConsumeList(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        subscribe(apiService.getConsumeList(params), callBack);
    }
}
