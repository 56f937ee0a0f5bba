/*
 * Wraps every welfare-club request: sign-in info and sign-in, points, share tasks and their
 * rewards, and invites. It also covers the points earned and spent lists, the exchange quota and
 * exchange, and submitting a password. Two private helpers build the recurring maps: idParams for
 * the three single-id calls and pageParams for the three paged lists. Each helper returns a new
 * map per call, so no request shares state with another. Every public method ends by passing its
 * apiService call and the callback to the inherited subscribe.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   福利社（签到、分享、邀请、积分、口令）请求类
 */
public class WelfareRequest extends ApiServiceHolder {

    private static WelfareRequest instance;

    public static WelfareRequest getInstance() {
        if(instance == null) {
            instance = new WelfareRequest();
        }
        return instance;
    }

    public void getSignInfo(SubscribeCallBack callBack) {
        subscribe(apiService.getSignInfo(), callBack);
    }

    /**
     * tasksId 为 null 时签到当天的任务
     */
    public void signIn(Integer tasksId, SubscribeCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        // A null tasksId is still stored, as the key tasksId with a null value, because HashMap
        // accepts null values.
        params.put("tasksId", tasksId);
        subscribe(apiService.signIn(params), callBack);
    }

    public void getUserIntegral(SubscribeCallBack callBack) {
        subscribe(apiService.getUserIntegral(), callBack);
    }

    public void getShareList(SubscribeCallBack callBack) {
        subscribe(apiService.getShareList(), callBack);
    }

    public void getContinuousShare(SubscribeCallBack callBack) {
        subscribe(apiService.getContinuousShare(), callBack);
    }

    public void completeShareTask(int id, SubscribeCallBack callBack) {
        // completeShareTask, receiveTaskReward and receiveContinuousReward all send the same
        // one-entry map, for example id 3 gives {"id": 3}.
        subscribe(apiService.completeShareTask(idParams(id)), callBack);
    }

    public void receiveTaskReward(int id, SubscribeCallBack callBack) {
        subscribe(apiService.receiveTaskReward(idParams(id)), callBack);
    }

    public void receiveContinuousReward(int id, SubscribeCallBack callBack) {
        subscribe(apiService.receiveContinuousReward(idParams(id)), callBack);
    }

    /**
     * Boxes id into an Object-typed map with the single key id.
     */
    private Map<String, Object> idParams(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return params;
    }

    public void getInviteStatus(SubscribeCallBack callBack) {
        subscribe(apiService.getInviteStatus(), callBack);
    }

    public void submitInviteCode(String inviteCode, SubscribeCallBack callBack) {
        // The invite code goes out as given, with no trimming or check here.
        Map<String, String> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        subscribe(apiService.submitInviteCode(params), callBack);
    }

    public void getInviteRecord(int pageNum, int pageSize, SubscribeCallBack callBack) {
        subscribe(apiService.getInviteRecord(pageParams(pageNum, pageSize)), callBack);
    }

    public void getIntegralGetList(int pageNum, int pageSize, SubscribeCallBack callBack) {
        subscribe(apiService.getIntegralGetList(pageParams(pageNum, pageSize)), callBack);
    }

    public void getIntegralConsumeList(int pageNum, int pageSize, SubscribeCallBack callBack) {
        subscribe(apiService.getIntegralConsumeList(pageParams(pageNum, pageSize)), callBack);
    }

    /**
     * Shared by getInviteRecord, getIntegralGetList and getIntegralConsumeList, for example page 2
     * of 20 gives {"pageNum": 2, "pageSize": 20}.
     */
    private Map<String, Integer> pageParams(int pageNum, int pageSize) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return params;
    }

    public void getExchangeQuota(SubscribeCallBack callBack) {
        subscribe(apiService.getExchangeQuota(), callBack);
    }

    /**
     * 用积分兑换游戏币
     */
    public void exchangeIntegral(double integral, SubscribeCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        // integral is boxed to Double, so a whole amount such as 100 is held in the map as 100.0.
        params.put("integral", integral);
        subscribe(apiService.exchangeIntegral(params), callBack);
    }

    public void submitPassword(String password, SubscribeCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        subscribe(apiService.submitPassword(params), callBack);
    }
}
