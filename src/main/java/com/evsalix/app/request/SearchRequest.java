/*
 * Wraps search: a paged keyword search within a label, the hot-search or history list chosen by
 * type, and clearing the history. Only search builds a map. getSearchList passes type straight
 * through, and clearHistoryList sends nothing.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   搜索请求类
 */
public class SearchRequest extends ApiServiceHolder {

    private static SearchRequest instance;

    public static SearchRequest getInstance() {
        if(instance == null) {
            instance = new SearchRequest();
        }
        return instance;
    }

    /**
     * 按关键字分页搜索，labelId 为当前标签
     */
    public void search(int pageNum, int pageSize, String keyword, int labelId, SubscribeCallBack callBack) {
        // Object-typed because keyword is a string among three int values. A null keyword is kept
        // as a null value.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);
        params.put("labelId", labelId);
        subscribe(apiService.searchApp(params), callBack);
    }

    /**
     * type 0 热门搜索，1 搜索历史
     */
    public void getSearchList(int type, SubscribeCallBack callBack) {
        subscribe(apiService.getSearchList(type), callBack);
    }

    public void clearHistoryList(SubscribeCallBack callBack) {
        subscribe(apiService.clearHistoryList(), callBack);
    }
}
