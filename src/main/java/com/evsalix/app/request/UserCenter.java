package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   个人中心请求类
 */
public class UserCenter extends ApiServiceHolder {

    private static UserCenter instance;

    /**
     * Lazily creates the one shared instance on the first call; later calls return it.
     */
    public static UserCenter getInstance() {
        if(instance == null) {
            instance = new UserCenter();
        }
        return instance;
    }

    /**
     * Same getRunRecord request as RunRecord.loadRunRecords.
     */
    public void loadRunRecords(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String,Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiService.getRunRecord(params)
                .b(b.a.h.a_2.a())
                .c(b.a.h.a_2.a())
                .a(b.a.a.b.a_2.a())
                .a(callBack);
    }

    /**
     * Parameterless, like LoggedInUserInfo.loadUserInfo.
     */
    public void loadUserInfo(SubscribeCallBack callBack) {
        apiService.getUserInfo()
                .b(b.a.h.a_2.a())
                .c(b.a.h.a_2.a())
                .a(b.a.a.b.a_2.a())
                .a(callBack);
    }

    /**
     * Pages through apiService.instance using pageNum and pageSize, which are sent unchecked.
     */
    public void loadInstances(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String,Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiService.instance(params)
                .b(b.a.h.a_2.a())
                .c(b.a.h.a_2.a())
                .a(b.a.a.b.a_2.a())
                .a(callBack);
    }

    /**
     * Requests the pay list with no parameters.
     */
    public void loadPayList(SubscribeCallBack callBack) {
        apiService.getPayList()
                .b(b.a.h.a_2.a())
                .c(b.a.h.a_2.a())
                .a(b.a.a.b.a_2.a())
                .a(callBack);
    }

    /**
     * Same parameterless getMessage request as ClientInfo.loadMessage.
     */
    public void loadMessage(SubscribeCallBack callBack) {
        apiService.getMessage()
                .b(b.a.h.a_2.a())
                .c(b.a.h.a_2.a())
                .a(b.a.a.b.a_2.a())
                .a(callBack);
    }

}
