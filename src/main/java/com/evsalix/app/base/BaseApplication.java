package com.evsalix.app.base;

import android.app.Application;

import com.evsalix.gamelib.util.ChannelUtil;
import com.evsalix.gamelib.util.PrefStore;

/**
 **************************************************
 * @说明 Application 基类
 **************************************************
 */
public class BaseApplication extends Application {

    // 渠道名
    public static String channelName = "";
    // 是否弹出活动公告
    public static boolean isShowNews = true;
    // 极光推送 RegistrationID
    public static String jPushId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        channelName = ChannelUtil.getChannel(this);
    }

    /**
     * Stored values that outlive the process (e.g. the server base URL).
     */
    public static String get(String key, String defValue) {
        return PrefStore.getString(key, defValue);
    }

    public static void set(String key, String value) {
        PrefStore.putString(key, value);
    }
}
