/*
 * Pages through messages with isSign set to 0 and updates the state of one message by its id. Both
 * requests go through the inherited apiService on the RxJava IO scheduler, and callBack is invoked
 * on the Android main thread.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *    消息中心-未签收消息请求类
 */
public class UnsignedMessage extends ApiServiceHolder {

    private static UnsignedMessage instance;

    public static UnsignedMessage getInstance() {
        if(instance == null) {
            instance = new UnsignedMessage();
        }
        return instance;
    }

    public void loadUnsignedMessages(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // This fixed isSign of 0 is the only difference from SignedMessage, which sends 1 to the
        // same getMessageList call; MessageList omits the key.
        params.put("isSign",0);
        apiService.getMessageList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void updateMessageState(int id, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("id", id);
        apiService.updateMessageState(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

}
