/*
 * Wraps the lookups made to start a game: the instance key the user already has for an app, and
 * the start parameters for a paid or a free game. Both getRunParams overloads call the same
 * apiService.getRunParams. They differ only in the extra freeGame entry.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   游戏运行参数请求类
 */
public class RunParamsRequest extends ApiServiceHolder {

    /**
     * Single instance, created by getInstance on first use.
     */
    private static RunParamsRequest instance;

    public static RunParamsRequest getInstance() {
        if(instance == null) {
            instance = new RunParamsRequest();
        }
        return instance;
    }

    /**
     * 查询用户在该游戏上已有的实例key
     */
    public void getInstanceKey(String appUuid, SubscribeCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("appUuid", appUuid);
        subscribe(apiService.getInstanceKey(params), callBack);
    }

    /**
     * 获取游戏启动参数
     */
    public void getRunParams(String appUuid, SubscribeCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("appUuid", appUuid);
        subscribe(apiService.getRunParams(params), callBack);
    }

    /**
     * 获取免费游戏的启动参数
     */
    public void getRunParams(String appUuid, int freeGame, SubscribeCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("appUuid", appUuid);
        // The map holds strings only, so freeGame is sent as its decimal text, for example 1
        // becomes "1".
        params.put("freeGame", String.valueOf(freeGame));
        subscribe(apiService.getRunParams(params), callBack);
    }
}
