/*
 * Fetches the game label list with one parameterless call. It runs on the RxJava IO scheduler, and
 * the result or error goes to callBack on the Android main thread; the method returns at once.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

/**
 *     游戏标签请求类
 */
public class GameLabel extends ApiServiceHolder {

    private static GameLabel instance;

    public static GameLabel getInstance() {
        if(instance == null) {
            instance = new GameLabel();
        }
        return instance;
    }

    public void loadGameLabels(SubscribeCallBack callBack) {
        apiService.getGameLabel()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

}
