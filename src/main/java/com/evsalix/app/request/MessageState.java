/*
 * Sends one state update for a message, identified by its int id under the key id, through
 * updateMessageState. The request runs on the RxJava IO scheduler, and callBack receives the
 * result or error on the Android main thread.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *    消息中心-消息已读请求消息
 */
public class MessageState extends ApiServiceHolder {

    private static MessageState instance;

    public static MessageState getInstance() {
        if(instance == null) {
            instance = new MessageState();
        }
        return instance;
    }

    public void updateMessageState(int messageId, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("id", messageId);
        apiService.updateMessageState(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

}
