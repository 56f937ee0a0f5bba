/*
 * Sends hand-built OkHttp requests for calls that do not go through Retrofit: queue, balance and
 * instance queries against the configured base URL, plus WeChat and QQ OAuth lookups on their
 * public endpoints. init loads the device UUID, token, base URL and client type from preferences
 * into static fields. Every request method reads those fields, so init must run before any of
 * them. All requests share one OkHttpClient and are enqueued, so results arrive on the Callback
 * off the calling thread. getToken and setToken keep the static token and the stored preference in
 * step for ApiClient's interceptor.
 */
package com.evsalix.app.api;

import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import com.evsalix.app.base.BaseApplication;
import com.evsalix.app.util.UserStore;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.PrefStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHttpClient {
    /**
     * Shared by all request methods and created by the constructor, so getInstance must be called
     * once before any request is sent.
     */
    private static OkHttpClient CLIENT;
    private static volatile ApiHttpClient INSTANCE; //单例
    private static HttpUrl BASE_HTTP_URL;//baseUrl
    private static String TOKEN = "";// token
    public static String UUID = "";// uuid
    static final int CLIENT_TYPE_PAD = 4;  // pad
    static final int CLIENT_TYPE_PHONE = 2;  // phone
    /**
     * Stays -1 until init runs; init then sets 2 for phone or 4 for pad, and the value is sent as
     * the clientType header.
     */
    private static  int type = -1;

    //初始化
    public static void init() {
        // The UUID is created once and persisted, so it stays the same across launches until
        // setUuid replaces it.
        UUID = PrefStore.getString("tag_uuid", "");
        if (TextUtils.isEmpty(UUID)) {
            UUID = java.util.UUID.randomUUID().toString();
            PrefStore.putString("tag_uuid", UUID);
        }
        TOKEN = PrefStore.getString("tag_token", "");
        String baseUrl = BaseApplication.get("tag_base_url", UserStore.getDefaultBaseUrl());
        final String httpStartKey = "http://";
        final String httpsStartKey = "https://";
        if (!(baseUrl.startsWith(httpStartKey) || baseUrl.startsWith(httpsStartKey))) {
            baseUrl = httpStartKey + baseUrl;
        }
        BASE_HTTP_URL = HttpUrl.parse(baseUrl);
        if(PrefStore.getBoolean("isPhone",false)){
            type = CLIENT_TYPE_PHONE;
        }else{
            type = CLIENT_TYPE_PAD;
        }

    }

    //创建单例模式
    public static ApiHttpClient getInstance() {
        if (INSTANCE == null) {
            synchronized (ApiHttpClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ApiHttpClient();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设置baseUrl
     *
     * @param baseUrl baseUrl
     * @return boolean
     */
    public static boolean setBaseUrl(String baseUrl) {

        final String httpStartKey = "http://";
        final String httpsStartKey = "https://";
        String base_url = AppConfig.devServerUrl;
        if (!TextUtils.isEmpty(base_url)) {
            if (!(base_url.startsWith(httpStartKey) || base_url.startsWith(httpsStartKey))) {
                base_url = httpStartKey + base_url;
            }
        }else{
            base_url = AppConfig.devServerUrl;
            if (!(base_url.startsWith(httpStartKey) || base_url.startsWith(httpsStartKey))) {
                base_url = httpStartKey + base_url;
            }
        }
        HttpUrl httpUrl = HttpUrl.parse(base_url);
        if (httpUrl != null) {
            BASE_HTTP_URL = httpUrl;
            BaseApplication.set("tag_base_url", base_url);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建共享的 HTTP 客户端
     */
    private ApiHttpClient() {
        // Locks on OkHttpClient.class so that constructions running at the same time still create
        // only one shared CLIENT.
        if (CLIENT == null) {
            synchronized (OkHttpClient.class) {
                if (CLIENT == null) {
                    CLIENT = new OkHttpClient();
                }
            }
        }
    }

    /**
     * Re-reads the preference on every call, so a token stored by setToken or any other writer is
     * seen here; the read also refreshes the static field that the request methods send.
     */
    public String getToken() {
        TOKEN = PrefStore.getString("tag_token", "");
        return PrefStore.getString("tag_token", "");
    }

    public void setToken(String token) {
        this.TOKEN = token;
        PrefStore.putString("tag_token", token);
    }

    public String getUuid() {
        return UUID;
    }

    public void setUuid(String uuid) {
        this.UUID = uuid;
        PrefStore.putString("tag_uuid", uuid);
    }

    /**
     * Checks the in-memory fields only, so the result reflects the last init, getToken or setToken
     * call rather than the stored preference.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(TOKEN) && !TextUtils.isEmpty(UUID);
    }

    public void  detail(String params, Callback callBack){
        // encodedPath replaces any path in the base URL, so only its scheme, host and port are
        // kept; the same holds for the other base-URL requests below.
        HttpUrl url = BASE_HTTP_URL.newBuilder()
                .encodedPath("/vapp/api/v1/transfer/detail")
                .build();
        // The caller passes ready-made JSON text in params, and it is sent as the body unchanged.
        RequestBody body = RequestBody.create(MediaType.parse("JSON"), params);
        // Sends the static TOKEN as it stands, which is only as fresh as the last init, getToken
        // or setToken call.
        Request requestDetail = new Request.Builder()
                .url(url)
                .addHeader("token", TOKEN)
                .method("POST", body)
                .addHeader("clientType", String.valueOf(type))
                .build();
        CLIENT.newCall(requestDetail).enqueue(callBack);
    }

    public void getAccessToken(String code, Callback callBack) {
        // Exchanges a WeChat OAuth authorization code for a user access token; the app id and
        // secret come from AppConfig and go into the query string.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + AppConfig.wxAppId +
                "&secret=" + AppConfig.wxAppSecret + "&code=" + code +
                "&grant_type=authorization_code";
        Request request = new Request.Builder()
                .url(url)
                .build();
        CLIENT.newCall(request).enqueue(callBack);
    }

    public void getAccessToken(Callback callBack) {
        // Requests an app-level WeChat access token with the client_credential grant; no user code
        // is involved.
        String url = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=" + AppConfig.wxAppId +
                "&secret=" + AppConfig.wxAppSecret;
        Request request = new Request.Builder()
                .url(url)
                .build();
        CLIENT.newCall(request).enqueue(callBack);
    }
    public void getSdkTicket(String accessToken, Callback callBack) {
        // Asks WeChat for a ticket of type 2, using the given access token.
        String url ="https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token="+accessToken+"&type=2";
        Request request = new Request.Builder()
                .url(url)
                .build();
        CLIENT.newCall(request).enqueue(callBack);
    }
    public void refreshAccessToken(String refreshToken, Callback callBack) {
        // Renews a WeChat user access token from a refresh token.
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + AppConfig.wxAppId +
                "&grant_type=refresh_token" +
                "&refresh_token=" + refreshToken;
        Request request = new Request.Builder()
                .url(url)
                .build();
        CLIENT.newCall(request).enqueue(callBack);
    }

    public void getWxUserInfo(String accessToken, String openId, Callback callBack) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        Request request = new Request.Builder()
                .url(url)
                .build();
        CLIENT.newCall(request).enqueue(callBack);
    }

    public void getQQUnionId(String accessToken, Callback callBack) {
        // unionid=1 asks QQ to include the union id with the open id in its reply.
        String url = "https://graph.qq.com/oauth2.0/me?access_token=" + accessToken + "&unionid=1";
        Request request = new Request.Builder()
                .url(url)
                .build();
        CLIENT.newCall(request).enqueue(callBack);
    }

    /**
     * 获取配置信息
     *
     */
    public void getBaseUrl(final Callback callback) {
        RequestBody body = RequestBody.create(
                MediaType.parse("text/plain;charset=utf-8"),
                "AndroidContent"
        );
        // Uses plain string concatenation, so AppConfig.devServerUrl must end with a slash for the
        // path to join correctly. This call does not use BASE_HTTP_URL and sends no token.
        String url =AppConfig.devServerUrl + "api/v2/mobile/user/apiServerUrl";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        CLIENT.newCall(request).enqueue(callback);
    }


    /**
     * 余额校验
     */
    public void checkBalance(String uuid, final Callback callback) {
        // The uuid goes into the frameDeductUuid query parameter, URL-encoded by
        // addQueryParameter; the request is a GET because no method is set.
        HttpUrl url = BASE_HTTP_URL.newBuilder()
                .encodedPath("/api/v2/mobile/user/checkMoneyOfCanCreateServerInstance")
                .addQueryParameter("frameDeductUuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", TOKEN)
                .addHeader("clientType", String.valueOf(type))
                .build();
        CLIENT.newCall(request).enqueue(callback);
    }

    /**
     * 查询用户是否有正在运行的容器
     */
    public void checkRunning(String uuid, final Callback callback) {
        HttpUrl url = BASE_HTTP_URL.newBuilder()
                .encodedPath("/api/v2/mobile/user/checkRunningCanCreateServerInstance")
                .addQueryParameter("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", TOKEN)
                .addHeader("clientType",String.valueOf(type))
                .build();
        CLIENT.newCall(request).enqueue(callback);
    }

    /**
     * 查询排队状态
     *
     */
    public void getQueueState(final Callback callback) {
        HttpUrl url = BASE_HTTP_URL.newBuilder()
                .encodedPath("/api/v2/mobile/user/getQueue")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", TOKEN)
                .addHeader("clientType", String.valueOf(type))
                .build();
        CLIENT.newCall(request).enqueue(callback);
    }

    /**
     * 查询运行中的游戏实例
     */
    public void instance(final Callback callback) {
        HttpUrl url = BASE_HTTP_URL.newBuilder()
                .encodedPath("/api/v2/mobile/user/instance")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", TOKEN)
                .addHeader("clientType", String.valueOf(type))
                .build();
        CLIENT.newCall(request).enqueue(callback);
    }
    /**
     * 取消排队
     */
    public void cancelQueue(String customerId, final Callback callback) {
        HttpUrl url = BASE_HTTP_URL.newBuilder()
                .encodedPath("/api/v2/mobile/user/cancelQueue")
                .build();
        // customerId is sent as a string in a one-field object, for example {"customerId":"42"},
        // and the Content-type header is added explicitly alongside the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerId", customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("JSON"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .addHeader("Content-type", "application/json;charset=UTF-8")
                .addHeader("token", TOKEN)
                .addHeader("clientType", String.valueOf(type))
                .build();
        CLIENT.newCall(request).enqueue(callback);
    }

}
