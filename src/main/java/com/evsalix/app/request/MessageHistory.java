/*
 * Loads one page of the message list by passing pageNum and pageSize to getMessageList. The
 * request runs on the RxJava IO scheduler, and callBack is invoked on the Android main thread. No
 * isSign entry is sent, so the request matches MessageList.loadMessageList.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *    消息中心-消息历史列表请求类
 */
public class MessageHistory extends ApiServiceHolder {

    private static MessageHistory instance;

    public static MessageHistory getInstance() {
        if(instance == null) {
            instance = new MessageHistory();
        }
        return instance;
    }

    public void loadMessageHistory(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiService.getMessageList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }


}
