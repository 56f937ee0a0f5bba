package com.evsalix.app.api;

import b.a.e_2;

import com.google.gson.m;

import e.b.a_2;
import e.b.f;
import e.b.o;
import e.b.t;
import e.b.u;

import java.util.Map;

public interface ApiService {

    /**
     * 获取APP详情
     */
    @f(a = "api/v2/mobile/user/getAppDetails")
    e_2<m> getAppDetails(@t(a = "appUuid") String appUuid);

    /**
     * 获取APP列表
     */
    @f(a = "api/v2/mobile/user/getAppListRange")
    e_2<m> getAppListRange(@u Map<String, Integer> map);

    /**
     * 获取APP列表
     */
    @f(a = "api/v2/mobile/user/getAppListHot")
    e_2<m> getAppListHot(@u Map<String, Integer> map);

    /**
     * 注册
     */
    @o(a = "api/v2/mobile/user/register")
    e_2<m> register(@a_2 Map<String, String> map);

    /**
     * 修改密码
     */
    @o(a = "api/v2/mobile/user/updatePassword")
    e_2<m> updataPassword(@a_2 Map<String, String> map);

    /**
     * 发送验证码
     */
    @f(a = "api/v2/mobile/user/sendValidateCode")
    e_2<m> validateCode(@u Map<String, Object> map);

    /**
     * 验证验证码
     */
    @o(a = "api/v2/mobile/user/getValidCode")
    e_2<m> getValidCode(@a_2 Map<String, Object> map);

    /**
     * 用户登录登录（注册）
     */
    @o(a = "api/v2/mobile/user/userLogin")
    e_2<m> login(@a_2 Map<String, Object> map);

    /**
     * 用户登录
     */
    @o(a = "api/v2/mobile/user/thirdLoginValidCode")
    e_2<m> getLoginToken(@a_2 Map<String, String> map);

    /**
     * 用户退出
     */
    @f(a = "api/v2/mobile/user/userLogout")
    e_2<m> logout();

    /**
     * 获取收藏列表
     */
    @f(a = "api/v2/mobile/user/getCollectionList")
    e_2<m> getCollectionList(@u Map<String, Integer> collectionsMap);

    /**
     * 添加收藏列表
     */
    @o(a = "api/v2/mobile/user/saveCollections")
    e_2<m> addCollections(@a_2 Map<String, String> collectionsMap);

    /**
     * 取消收藏列表
     */
    @o(a = "api/v2/mobile/user/deleteCollections")
    e_2<m> cancelCollections(@a_2 Map<String, String> collectionsMap);

    /**
     * 充值记录
     */
    @f(a = "api/v2/mobile/user/getUserPay")
    e_2<m> payHistory(@u Map<String, Integer> payMap);

    /**
     * 消费记录
     */
    @f(a = "api/v2/mobile/user/getUserDeduct")
    e_2<m> getConsumeList(@u Map<String, Integer> consumeData);

    /**
     * 保存或更新用户信息
     */
    @o(a = "api/v2/mobile/user/SaveOrUpdateUser")
    e_2<m> updateUser(@a_2 Map<String, Object> updateUserMap);

    /**
     * 第三方登录与注册
     */
    @o(a = "api/v2/mobile/user/thirdLogin")
    e_2<m> thirdLogin(@a_2 Map<String, Object> thirdLogin);

    /**
     * 解绑
     */
    @o(a = "api/v2/mobile/user/unbind")
    e_2<m> unbind(@a_2 Map<String, Integer> unbindMap);

    /**
     * 获取配置信息
     *
     */
    @o(a = "api/v2/mobile/user/apiServerUrl")
    e_2<m> getBaseUrl();

    /**
     * 游戏实例
     */
    @f(a = "api/v2/mobile/user/instance")
    e_2<m> instance(@u Map<String, Integer> instanceData);

    /**
     * 轮询排队状态
     *
     */
    @f(a = "api/v2/mobile/user/getQueue")
    e_2<m> getQueue();

    /**
     * 取消排队
     *
     */
    @o(a = "api/v2/mobile/user/cancelQueue")
    e_2<m> cancelQueue(@a_2 Map<String, String> cancelQueue);

    /**
     * 获取充值列表
     *
     */
    @f(a = "api/v2/mobile/user/getPayList")
    e_2<m> getPayList();

    /**
     * 获取快捷搜素列表
     *
     */
    @f(a = "api/v2/mobile/user/searchHistoryList")
    e_2<m> getSearchList(@t(a = "type")int type);

    /**
     * 清除搜索历史
     *
     */
    @f(a = "api/v2/mobile/user/clearHistoryListByUser")
    e_2<m> clearHistoryList();

    /**
     * 比较当前的版本
     *
     */
    @f(a = "api/v2/mobile/user/getClientVersionForMobile")
    e_2<m> getClientVersion(@u Map<String, Object> compareMap);

    /**
     * 获取用户的实例
     *
     */
    @f(a = "api/v2/mobile/user/getInstanceKeyByAppUuid")
    e_2<m> getInstanceKey(@u Map<String, String> instanceKeyMap);

    /**
     * 获取APP 启动参数
     *
     */
    @f(a = "api/v2/mobile/user/getAppStartParamByAppUuid")
    e_2<m> getRunParams(@u Map<String, String> runParamsMap);

    /**
     * 获取支付宝扫码网站
     *
     */
    @f(a = "api/v2/mobile/user/aliPay")
    e_2<m> aliPay(@t(a = "giveId")int id);

    /**
     * 获取支付宝扫码网站（平板）
     *
     */
    @o(a = "api/v2/mobile/user/aliPayForPad")
    e_2<m> aliPayForPad(@a_2 Map<String, Integer> params);

    /**
     * 查询支付宝支付状态
     *
     */
    @f(a = "api/v2/mobile/user/mobileQueryAlipay")
    e_2<m> queryPay(@t(a = "outTradeNo")String outTradeNo);

    /**
     * 获取微信扫码网站
     *
     */
    @f(a = "api/v2/mobile/user/weixinPay")
    e_2<m> weixinPay(@t(a = "id")int id);

    /**
     * 获取微信扫码网站（平板）
     *
     */
    @o(a = "api/v2/mobile/user/weixinPayForPad")
    e_2<m> weixinPayForPad(@a_2 Map<String, Integer> params);

    /**
     * 查询微信支付结果
     *
     */
    @f(a = "api/v2/mobile/user/mobileQueryWeChatPay")
    e_2<m> uploadPay(@t(a = "timeStamp") String timeStamp);


    /**
     * 校验余额
     *
     */
    @f(a = "api/v2/mobile/user/checkMoneyOfCanCreateServerInstance")
    e_2<m> checkBalance(@t(a = "frameDeductUuid")String uuid);

    /**
     * 校验运行中容器
     */
    @f(a = "api/v2/mobile/user/checkRunningCanCreateServerInstance")
    e_2<m> checkRunning(@t(a = "uuid")String uuid);

    /**
     * 第三方登录与绑定
     *
     */
    @o(a = "api/v2/mobile/user/saveThirdBind")
    e_2<m> bind(@a_2 Map<String, String> bindMap);

    /**
     * 获取个人信息
     *
     */
    @f(a = "api/v2/mobile/user/getUser")
    e_2<m> getUserInfo();

    /**
     * 意见反馈
     *
     */
    @o(a = "api/v2/mobile/user/saveLeaveMessage")
    e_2<m> feedback(@a_2 Map<String, Object> map);

    /**
     * 获取游戏排行列表
     *
     */
    @f(a = "api/v2/mobile/user/getRecommendList")
    e_2<m> getRecommendList(@u Map<String, Integer> recommendList);

    /**
     * 查询标签游戏列表
     *
     */
    @f(a = "api/v2/mobile/user/getRecommendGameList")
    e_2<m> getRecommendGameList(@t(a = "recommendId")int recommendId);

    /**
     * 获取游戏标签列表
     *
     */
    @f(a = "api/v2/mobile/user/getAppLabelList")
    e_2<m> getGameLabel();

    /**
     * 获取游戏主题列表
     */
    @f(a = "api/v2/mobile/user/getThemeList")
    e_2<m> getThemeList(@u Map<String, Integer> themeListMap);

    /**
     * 获取游戏主题列表游戏列表
     */
    @f(a = "api/v2/mobile/user/getThemeGameList")
    e_2<m> getThemeGameList(@t(a = "themeId")int theme);

    /**
     * 获取轮播图
     */
    @f(a = "api/v2/mobile/user/bannerList")
    e_2<m> getbinner();

    /**
     * 获取发现页列表
     */
    @f(a = "api/v2/mobile/user/getAppListNewVersion")
    e_2<m> getFindList(@u Map<String, Object> findListMap);

    /**
     * 获取发现页banner
     */
    @f(a = "api/v2/mobile/user/getThemeRecommendBanner")
    e_2<m> getThemeRecommendBanner(@t(a = "type")int type);

    /**
     * 获取消息列表
     */
    @f(a = "api/v2/mobile/user/getMessage")
    e_2<m> getMessageList(@u Map<String, Integer> messageListMap);

    /**
     * 获取消息状态
     */
    @f(a = "api/v2/mobile/user/getUnreadMessage")
    e_2<m> getMessage();

    /**
     * 置消息为已读
     */
    @o(a = "api/v2/mobile/user/updateMessageStatus")
    e_2<m> updateMessageState(@a_2 Map<String, Integer> messageMap);

    /**
     * 删除运行记录
     */
    @o(a = "api/v2/mobile/user/deleteRunningRecord")
    e_2<m> deleteRunRecord(@a_2 Map<String, Integer> mapPost);

    /**
     * 获取运行历史
     */
    @f(a = "api/v2/mobile/user/getRunningHistory")
    e_2<m> getRunRecord(@u Map<String, Integer> runRecodData);

    /**
     *绑定手机号与修改手机号
     */
    @o(a = "api/v2/mobile/user/saveUserInfo")
    e_2<m> bindPhone(@a_2 Map<String, String> map);

    /**
     *忘记密码
     */
    @o(a = "api/v2/mobile/user/forgetPassword")
    e_2<m> forgetPassword(@a_2 Map<String, String> map);

    /**
     *获取时间戳
     */
    @f(a = "api/v2/common/timestamp")
    e_2<m> getTimeStamp();

}
