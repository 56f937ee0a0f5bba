/*
 * Declares the REST endpoints of the app's backend as a Retrofit interface. ApiClient.getRetrofit
 * supplies the base URL, the Gson converter, the RxJava2 call adapter, and the OkHttp client whose
 * interceptor adds the token and clientType headers, so none of those appear here. Each method
 * returns a Flowable<JsonObject> holding the raw reply, which a SubscribeCallBack can subscribe to
 * and sort into success, failure or an invalid token. Nothing is sent until the Flowable is
 * subscribed.
 */
package com.evsalix.app.api;

import io.reactivex.Flowable;

import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface ApiService {

    /**
     * 获取APP详情
     */
    @GET("api/v2/mobile/user/getAppDetails")
    Flowable<JsonObject> getAppDetails(@Query("appUuid") String appUuid);

    /**
     * 获取APP列表
     */
    @GET("api/v2/mobile/user/getAppListRange")
    Flowable<JsonObject> getAppListRange(@QueryMap Map<String, Integer> map);

    /**
     * 获取APP列表
     */
    @GET("api/v2/mobile/user/getAppListHot")
    Flowable<JsonObject> getAppListHot(@QueryMap Map<String, Integer> map);

    /**
     * 注册
     */
    @POST("api/v2/mobile/user/register")
    Flowable<JsonObject> register(@Body Map<String, String> map);

    /**
     * 修改密码
     */
    @POST("api/v2/mobile/user/updatePassword")
    Flowable<JsonObject> updatePassword(@Body Map<String, String> map);

    /**
     * 发送验证码
     */
    @GET("api/v2/mobile/user/sendValidateCode")
    Flowable<JsonObject> validateCode(@QueryMap Map<String, Object> map);

    /**
     * 验证验证码
     */
    @POST("api/v2/mobile/user/getValidCode")
    Flowable<JsonObject> getValidCode(@Body Map<String, Object> map);

    /**
     * 用户登录登录（注册）
     */
    @POST("api/v2/mobile/user/userLogin")
    Flowable<JsonObject> login(@Body Map<String, Object> map);

    /**
     * 用户登录
     */
    @POST("api/v2/mobile/user/thirdLoginValidCode")
    Flowable<JsonObject> getLoginToken(@Body Map<String, String> map);

    /**
     * 用户退出
     */
    @GET("api/v2/mobile/user/userLogout")
    Flowable<JsonObject> logout();

    /**
     * 获取收藏列表
     */
    @GET("api/v2/mobile/user/getCollectionList")
    Flowable<JsonObject> getCollectionList(@QueryMap Map<String, Integer> collectionsMap);

    /**
     * 添加收藏列表
     */
    @POST("api/v2/mobile/user/saveCollections")
    Flowable<JsonObject> addCollections(@Body Map<String, String> collectionsMap);

    /**
     * 取消收藏列表
     */
    @POST("api/v2/mobile/user/deleteCollections")
    Flowable<JsonObject> cancelCollections(@Body Map<String, String> collectionsMap);

    /**
     * 充值记录
     */
    @GET("api/v2/mobile/user/getUserPay")
    Flowable<JsonObject> payHistory(@QueryMap Map<String, Integer> payMap);

    /**
     * 消费记录
     */
    @GET("api/v2/mobile/user/getUserDeduct")
    Flowable<JsonObject> getConsumeList(@QueryMap Map<String, Integer> consumeData);

    /**
     * 保存或更新用户信息
     */
    @POST("api/v2/mobile/user/SaveOrUpdateUser")
    Flowable<JsonObject> updateUser(@Body Map<String, Object> updateUserMap);

    /**
     * 第三方登录与注册
     */
    @POST("api/v2/mobile/user/thirdLogin")
    Flowable<JsonObject> thirdLogin(@Body Map<String, Object> thirdLogin);

    /**
     * 解绑
     */
    @POST("api/v2/mobile/user/unbind")
    Flowable<JsonObject> unbind(@Body Map<String, Integer> unbindMap);

    /**
     * 获取配置信息
     *
     */
    @POST("api/v2/mobile/user/apiServerUrl")
    Flowable<JsonObject> getBaseUrl();

    /**
     * 游戏实例
     */
    @GET("api/v2/mobile/user/instance")
    Flowable<JsonObject> instance(@QueryMap Map<String, Integer> instanceData);

    /**
     * 轮询排队状态
     *
     */
    @GET("api/v2/mobile/user/getQueue")
    Flowable<JsonObject> getQueue();

    /**
     * 取消排队
     *
     */
    @POST("api/v2/mobile/user/cancelQueue")
    Flowable<JsonObject> cancelQueue(@Body Map<String, String> cancelQueue);

    /**
     * 获取充值列表
     *
     */
    @GET("api/v2/mobile/user/getPayList")
    Flowable<JsonObject> getPayList();

    /**
     * 获取快捷搜素列表
     *
     */
    @GET("api/v2/mobile/user/searchHistoryList")
    Flowable<JsonObject> getSearchList(@Query("type")int type);

    /**
     * 清除搜索历史
     *
     */
    @GET("api/v2/mobile/user/clearHistoryListByUser")
    Flowable<JsonObject> clearHistoryList();

    /**
     * 比较当前的版本
     *
     */
    @GET("api/v2/mobile/user/getClientVersionForMobile")
    Flowable<JsonObject> getClientVersion(@QueryMap Map<String, Object> compareMap);

    /**
     * 获取用户的实例
     *
     */
    @GET("api/v2/mobile/user/getInstanceKeyByAppUuid")
    Flowable<JsonObject> getInstanceKey(@QueryMap Map<String, String> instanceKeyMap);

    /**
     * 获取APP 启动参数
     *
     */
    @GET("api/v2/mobile/user/getAppStartParamByAppUuid")
    Flowable<JsonObject> getRunParams(@QueryMap Map<String, String> runParamsMap);

    /**
     * 获取支付宝扫码网站
     *
     */
    @GET("api/v2/mobile/user/aliPay")
    Flowable<JsonObject> aliPay(@Query("giveId")int id);

    /**
     * 获取支付宝扫码网站（平板）
     *
     */
    @POST("api/v2/mobile/user/aliPayForPad")
    Flowable<JsonObject> aliPayForPad(@Body Map<String, Integer> params);

    /**
     * 查询支付宝支付状态
     *
     */
    @GET("api/v2/mobile/user/mobileQueryAlipay")
    Flowable<JsonObject> queryPay(@Query("outTradeNo")String outTradeNo);

    /**
     * 获取微信扫码网站
     *
     */
    @GET("api/v2/mobile/user/weixinPay")
    Flowable<JsonObject> weixinPay(@Query("id")int id);

    /**
     * 获取微信扫码网站（平板）
     *
     */
    @POST("api/v2/mobile/user/weixinPayForPad")
    Flowable<JsonObject> weixinPayForPad(@Body Map<String, Integer> params);

    /**
     * 查询微信支付结果
     *
     */
    @GET("api/v2/mobile/user/mobileQueryWeChatPay")
    Flowable<JsonObject> uploadPay(@Query("timeStamp") String timeStamp);


    /**
     * 校验余额
     *
     */
    @GET("api/v2/mobile/user/checkMoneyOfCanCreateServerInstance")
    Flowable<JsonObject> checkBalance(@Query("frameDeductUuid")String uuid);

    /**
     * 校验运行中容器
     */
    @GET("api/v2/mobile/user/checkRunningCanCreateServerInstance")
    Flowable<JsonObject> checkRunning(@Query("uuid")String uuid);

    /**
     * 第三方登录与绑定
     *
     */
    @POST("api/v2/mobile/user/saveThirdBind")
    Flowable<JsonObject> bind(@Body Map<String, String> bindMap);

    /**
     * 获取个人信息
     *
     */
    @GET("api/v2/mobile/user/getUser")
    Flowable<JsonObject> getUserInfo();

    /**
     * 意见反馈
     *
     */
    @POST("api/v2/mobile/user/saveLeaveMessage")
    Flowable<JsonObject> feedback(@Body Map<String, Object> map);

    /**
     * 获取游戏排行列表
     *
     */
    @GET("api/v2/mobile/user/getRecommendList")
    Flowable<JsonObject> getRecommendList(@QueryMap Map<String, Integer> recommendList);

    /**
     * 查询标签游戏列表
     *
     */
    @GET("api/v2/mobile/user/getRecommendGameList")
    Flowable<JsonObject> getRecommendGameList(@Query("recommendId")int recommendId);

    /**
     * 获取游戏标签列表
     *
     */
    @GET("api/v2/mobile/user/getAppLabelList")
    Flowable<JsonObject> getGameLabel();

    /**
     * 获取游戏主题列表
     */
    @GET("api/v2/mobile/user/getThemeList")
    Flowable<JsonObject> getThemeList(@QueryMap Map<String, Integer> themeListMap);

    /**
     * 获取游戏主题列表游戏列表
     */
    @GET("api/v2/mobile/user/getThemeGameList")
    Flowable<JsonObject> getThemeGameList(@Query("themeId")int theme);

    /**
     * 获取轮播图
     */
    @GET("api/v2/mobile/user/bannerList")
    Flowable<JsonObject> getBanner();

    /**
     * 获取发现页列表
     */
    @GET("api/v2/mobile/user/getAppListNewVersion")
    Flowable<JsonObject> getFindList(@QueryMap Map<String, Object> findListMap);

    /**
     * 获取发现页banner
     */
    @GET("api/v2/mobile/user/getThemeRecommendBanner")
    Flowable<JsonObject> getThemeRecommendBanner(@Query("type")int type);

    /**
     * 获取消息列表
     */
    @GET("api/v2/mobile/user/getMessage")
    Flowable<JsonObject> getMessageList(@QueryMap Map<String, Integer> messageListMap);

    /**
     * 获取消息状态
     */
    @GET("api/v2/mobile/user/getUnreadMessage")
    Flowable<JsonObject> getMessage();

    /**
     * 置消息为已读
     */
    @POST("api/v2/mobile/user/updateMessageStatus")
    Flowable<JsonObject> updateMessageState(@Body Map<String, Integer> messageMap);

    /**
     * 删除运行记录
     */
    @POST("api/v2/mobile/user/deleteRunningRecord")
    Flowable<JsonObject> deleteRunRecord(@Body Map<String, Integer> mapPost);

    /**
     * 获取运行历史
     */
    @GET("api/v2/mobile/user/getRunningHistory")
    Flowable<JsonObject> getRunRecord(@QueryMap Map<String, Integer> runRecodData);

    /**
     *绑定手机号与修改手机号
     */
    @POST("api/v2/mobile/user/saveUserInfo")
    Flowable<JsonObject> bindPhone(@Body Map<String, String> map);

    /**
     *忘记密码
     */
    @POST("api/v2/mobile/user/forgetPassword")
    Flowable<JsonObject> forgetPassword(@Body Map<String, String> map);

    /**
     *获取时间戳
     */
    @GET("api/v2/common/timestamp")
    Flowable<JsonObject> getTimeStamp();

    /**
     *按关键字搜索游戏
     */
    @GET("api/v2/mobile/user/searchApp")
    Flowable<JsonObject> searchApp(@QueryMap Map<String, Object> searchMap);

    /**
     *获取活动列表
     */
    @GET("api/v2/mobile/user/getActivityList")
    Flowable<JsonObject> getActivityList();

    /**
     *获取标签页的轮播图与游戏
     */
    @GET("api/v2/mobile/user/getPicAndAppList")
    Flowable<JsonObject> getPicAndAppList(@QueryMap Map<String, Object> picMap);

    /**
     *获取免费区标签列表
     */
    @GET("api/v2/mobile/user/getFreeLabelList")
    Flowable<JsonObject> getFreeLabelList();

    /**
     *获取免费区游戏列表
     */
    @GET("api/v2/mobile/user/getFreeAppList")
    Flowable<JsonObject> getFreeAppList(@QueryMap Map<String, Integer> freeAppMap);

    /**
     *获取免费游戏时长
     */
    @GET("api/v2/mobile/user/getFreeGameTime")
    Flowable<JsonObject> getFreeGameTime();

    /**
     *获取签到信息
     */
    @GET("api/v2/mobile/user/getSignInfo")
    Flowable<JsonObject> getSignInfo();

    /**
     *签到
     */
    @POST("api/v2/mobile/user/signIn")
    Flowable<JsonObject> signIn(@Body Map<String, Object> signMap);

    /**
     *获取用户积分
     */
    @GET("api/v2/mobile/user/getUserIntegral")
    Flowable<JsonObject> getUserIntegral();

    /**
     *获取分享任务列表
     */
    @GET("api/v2/mobile/user/getShareList")
    Flowable<JsonObject> getShareList();

    /**
     *获取连续分享信息
     */
    @GET("api/v2/mobile/user/getContinuousShare")
    Flowable<JsonObject> getContinuousShare();

    /**
     *完成分享任务
     */
    @POST("api/v2/mobile/user/completeShareTask")
    Flowable<JsonObject> completeShareTask(@Body Map<String, Object> taskMap);

    /**
     *领取任务奖励
     */
    @POST("api/v2/mobile/user/receiveTaskReward")
    Flowable<JsonObject> receiveTaskReward(@Body Map<String, Object> taskMap);

    /**
     *领取连续分享奖励
     */
    @POST("api/v2/mobile/user/receiveContinuousReward")
    Flowable<JsonObject> receiveContinuousReward(@Body Map<String, Object> rewardMap);

    /**
     *查询是否可领取邀请奖励
     */
    @GET("api/v2/mobile/user/getInviteStatus")
    Flowable<JsonObject> getInviteStatus();

    /**
     *填写邀请码
     */
    @POST("api/v2/mobile/user/submitInviteCode")
    Flowable<JsonObject> submitInviteCode(@Body Map<String, String> inviteMap);

    /**
     *获取邀请记录
     */
    @GET("api/v2/mobile/user/getInviteRecord")
    Flowable<JsonObject> getInviteRecord(@QueryMap Map<String, Integer> recordMap);

    /**
     *获取积分获取记录
     */
    @GET("api/v2/mobile/user/getIntegralGetList")
    Flowable<JsonObject> getIntegralGetList(@QueryMap Map<String, Integer> integralMap);

    /**
     *获取积分消费记录
     */
    @GET("api/v2/mobile/user/getIntegralConsumeList")
    Flowable<JsonObject> getIntegralConsumeList(@QueryMap Map<String, Integer> integralMap);

    /**
     *获取积分兑换额度
     */
    @GET("api/v2/mobile/user/getExchangeQuota")
    Flowable<JsonObject> getExchangeQuota();

    /**
     *积分兑换游戏币
     */
    @POST("api/v2/mobile/user/exchangeIntegral")
    Flowable<JsonObject> exchangeIntegral(@Body Map<String, Object> exchangeMap);

    /**
     *口令兑换
     */
    @POST("api/v2/mobile/user/submitPassword")
    Flowable<JsonObject> submitPassword(@Body Map<String, String> passwordMap);

    /**
     *获取包段卡信息
     */
    @GET("api/v2/mobile/user/getCardList")
    Flowable<JsonObject> getCardList();

    /**
     *包段卡支付宝下单
     */
    @GET("api/v2/mobile/user/cardAliPay")
    Flowable<JsonObject> cardAliPay(@Query("cardId") int cardId);

    /**
     *包段卡微信下单
     */
    @GET("api/v2/mobile/user/cardWeixinPay")
    Flowable<JsonObject> cardWeixinPay(@Query("cardId") int cardId);

    /**
     *获取包段卡购买记录
     */
    @GET("api/v2/mobile/user/getCardRecord")
    Flowable<JsonObject> getCardRecord(@QueryMap Map<String, Integer> recordMap);

}
