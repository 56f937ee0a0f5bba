/*
 * Wraps the checks made before a game starts and the way out of the queue. It checks whether the
 * balance covers the chosen quality tier and whether an instance is already running for the app,
 * and it can cancel the queue for a customer id. Only cancelQueue sends a map.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   启动游戏前的校验与排队请求类
 */
public class QueueRequest extends ApiServiceHolder {

    /**
     * Single instance, created by getInstance on first use.
     */
    private static QueueRequest instance;

    public static QueueRequest getInstance() {
        if(instance == null) {
            instance = new QueueRequest();
        }
        return instance;
    }

    /**
     * 校验余额是否够创建实例，frameDeductUuid 为所选画质的扣费档位
     */
    public void checkBalance(String frameDeductUuid, SubscribeCallBack callBack) {
        subscribe(apiService.checkBalance(frameDeductUuid), callBack);
    }

    /**
     * 校验是否已有运行中的实例
     */
    public void checkRunning(String appUuid, SubscribeCallBack callBack) {
        subscribe(apiService.checkRunning(appUuid), callBack);
    }

    /**
     * customerId is sent under the key customerId in a one-entry map.
     */
    public void cancelQueue(String customerId, SubscribeCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("customerId", customerId);
        subscribe(apiService.cancelQueue(params), callBack);
    }
}
