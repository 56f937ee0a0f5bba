/*
 * Fetches a page of messages and updates a single message through updateMessageState. Both methods
 * build a small Integer map and send it through the inherited apiService on the RxJava IO
 * scheduler, and the outcome goes to callBack on the Android main thread. Nothing here ties one
 * call to the other.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   消息中心-消息列表请求类
 */
public class MessageList extends ApiServiceHolder {

    private static MessageList instance;

    public static MessageList getInstance() {
        if(instance == null) {
            instance = new MessageList();
        }
        return instance;
    }

    public void loadMessageList(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiService.getMessageList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    public void updateMessageState(int messageId, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        // The message is identified only by its int id under the key id; MessageState,
        // SignedMessage and UnsignedMessage send the same request.
        params.put("id", messageId);
        apiService.updateMessageState(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

}
