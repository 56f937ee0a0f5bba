package com.evsalix.gamelib.util;

/**
 * App-wide settings. The server URLs and the start mode come from system properties, so the
 * launcher and the tests can point the app at another server without changing code.
 */
public class AppConfig {

    // 应用服务器地址
    public static String devServerUrl = System.getProperty("evsalix.server.url", "http://127.0.0.1:8080/");
    public static String webUrl = System.getProperty("evsalix.server.url", "http://127.0.0.1:8080/");
    // 0 normal start, 1 direct connection to a game server
    public static int flags = Integer.parseInt(System.getProperty("evsalix.flags", "0"));

    // Channel names compared with ChannelUtil / AppSettings.getChannel(); appName is the default
    // channel GWEApplication falls back to, so it selects devServerUrl.
    public static final String appName = "ANY_CHANNEL";
    public static final String packageName = "web_channel";
    public static final String appPackage = "com.skyplay.app";
    public static final String RESTRICTED_CHANNEL = "restricted_channel";
    public static final String SECOND_RESTRICTED_CHANNEL = "restricted_channel_2";
    public static final String CHANNEL_RESTRICTED = RESTRICTED_CHANNEL;
    public static final String CHANNEL_HIDE_SIGN = "hide_sign_channel";
    public static final String CHANNEL_HIDDEN_CONTACT = "hidden_contact_channel";
    public static final String CHANNEL_HIDDEN_CONTACT_ALT = "hidden_contact_channel_2";
    public static final String ANALYTICS_EXCLUDED_CHANNEL = RESTRICTED_CHANNEL;
    public static final String ANALYTICS_EXCLUDED_CHANNEL_ALT = SECOND_RESTRICTED_CHANNEL;

    // 客户端版本检查的平台编码
    public static final String androidPlatformCode = "android_phone";
    public static final String padPlatformCode = "android_pad";

    // 11 位大陆手机号
    public static final String phoneRegex = "^1[3-9]\\d{9}$";
    public static final String PHONE_REGEX = phoneRegex;
    // 6-12 位字母或数字（调用处的提示语）
    public static final String passwordRegex = "^[A-Za-z0-9]{6,12}$";
    public static final String passwordLengthRegex = "^[A-Za-z0-9]{6,12}$";

    // Placeholders: the real ids and keys are the maker's and are not in the tree.
    public static final String wxAppId = "wx_app_id_placeholder";
    public static final String WX_APP_ID = wxAppId;
    public static final String wxAppSecret = "wx_app_secret_placeholder";
    public static final String tencentAppId = "qq_app_id_placeholder";
    public static final String buglyAppId = "bugly_app_id_placeholder";
    public static final String cosAppId = "cos_app_id_placeholder";
    public static final String cosRegion = "cos_region_placeholder";
    public static final String secretId = "cos_secret_id_placeholder";
    public static final String secretKey = "cos_secret_key_placeholder";
    public static final String signKey = "sign_key_placeholder";
    public static final String ANALYTICS_APP_KEY = "analytics_key_placeholder";
    public static final String ANALYTICS_UPLOAD_URL = "https://analytics.invalid/";
    // COS 临时签名有效期（秒）
    public static final long tokenTtlSeconds = 600;
}
