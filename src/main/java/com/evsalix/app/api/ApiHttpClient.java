package com.evsalix.app.api;

import android.text.TextUtils;

import c.aa;
import c.ab;
import c.f;
import c.t;
import c.v;
import c.x;

import com.evsalix.app.base.BaseApplication;
import com.evsalix.app.util.UserStore;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.PrefStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHttpClient {
    private static x CLIENT;
    private static volatile ApiHttpClient INSTANCE; //单例
    private static t BASE_HTTP_URL;//baseUrl
    private static String TOKEN = "";// token
    public static String UUID = "";// uuid
    static final int CLIENT_TYPE_PAD = 4;  // pad
    static final int CLIENT_TYPE_PHONE = 2;  // phone
    private static  int type = -1;

    //初始化
    public static void init() {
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
        BASE_HTTP_URL = t.e(baseUrl);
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
        t httpUrl = t.e(base_url);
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
        if (CLIENT == null) {
            synchronized (x.class) {
                if (CLIENT == null) {
                    CLIENT = new x();
                }
            }
        }
    }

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

    public boolean isLogin() {
        return !TextUtils.isEmpty(TOKEN) && !TextUtils.isEmpty(UUID);
    }

    public void  detail(String params, f callBack){
        t url = BASE_HTTP_URL.p()
                .g("/vapp/api/v1/transfer/detail")
                .c();
        ab body = ab.a(v.a("JSON"), params);
        aa requestDetail = new aa.a_2()
                .a(url)
                .b("token", TOKEN)
                .a("POST", body)
                .b("clientType", String.valueOf(type))
                .a();
        CLIENT.a(requestDetail).a(callBack);
    }

    public void getAccessToken(String code, f callBack) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + AppConfig.wxAppId +
                "&secret=" + AppConfig.wxAppSecret + "&code=" + code +
                "&grant_type=authorization_code";
        aa request = new aa.a_2()
                .a(url)
                .a();
        CLIENT.a(request).a(callBack);
    }

    public void getAccessToken(f callBack) {
        String url = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=" + AppConfig.wxAppId +
                "&secret=" + AppConfig.wxAppSecret;
        aa request = new aa.a_2()
                .a(url)
                .a();
        CLIENT.a(request).a(callBack);
    }
    public void getSdkTicket(String accessToken, f callBack) {
        String url ="https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token="+accessToken+"&type=2";
        aa request = new aa.a_2()
                .a(url)
                .a();
        CLIENT.a(request).a(callBack);
    }
    public void refreshAccessToken(String refreshToken, f callBack) {
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + AppConfig.wxAppId +
                "&grant_type=refresh_token" +
                "&refresh_token=" + refreshToken;
        aa request = new aa.a_2()
                .a(url)
                .a();
        CLIENT.a(request).a(callBack);
    }

    public void getWxUserInfo(String accessToken, String openId, f callBack) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        aa request = new aa.a_2()
                .a(url)
                .a();
        CLIENT.a(request).a(callBack);
    }

    public void getQQUnionId(String accessToken, f callBack) {
        String url = "https://graph.qq.com/oauth2.0/me?access_token=" + accessToken + "&unionid=1";
        aa request = new aa.a_2()
                .a(url)
                .a();
        CLIENT.a(request).a(callBack);
    }

    /**
     * 获取配置信息
     *
     */
    public void getBaseUrl(final f callback) {
        ab body = ab.a(
                v.a("text/plain;charset=utf-8"),
                "AndroidContent"
        );
        String url =AppConfig.devServerUrl + "api/v2/mobile/user/apiServerUrl";
        aa request = new aa.a_2()
                .a(url)
                .a(body)
                .a();
        CLIENT.a(request).a(callback);
    }


    /**
     * 余额校验
     */
    public void checkBalance(String uuid, final f callback) {
        t url = BASE_HTTP_URL.p()
                .g("/api/v2/mobile/user/checkMoneyOfCanCreateServerInstance")
                .a("frameDeductUuid", uuid)
                .c();
        aa request = new aa.a_2()
                .a(url)
                .b("token", TOKEN)
                .b("clientType", String.valueOf(type))
                .a();
        CLIENT.a(request).a(callback);
    }

    /**
     * 查询用户是否有正在运行的容器
     */
    public void checkRunning(String uuid, final f callback) {
        t url = BASE_HTTP_URL.p()
                .g("/api/v2/mobile/user/checkRunningCanCreateServerInstance")
                .a("uuid", uuid)
                .c();
        aa request = new aa.a_2()
                .a(url)
                .b("token", TOKEN)
                .b("clientType",String.valueOf(type))
                .a();
        CLIENT.a(request).a(callback);
    }

    /**
     * 查询排队状态
     *
     */
    public void getQueueState(final f callback) {
        t url = BASE_HTTP_URL.p()
                .g("/api/v2/mobile/user/getQueue")
                .c();
        aa request = new aa.a_2()
                .a(url)
                .b("token", TOKEN)
                .b("clientType", String.valueOf(type))
                .a();
        CLIENT.a(request).a(callback);
    }
    /**
     * 取消排队
     */
    public void cancelQueue(String customerId, final f callback) {
        t url = BASE_HTTP_URL.p()
                .g("/api/v2/mobile/user/cancelQueue")
                .c();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerId", customerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ab body = ab.a(v.a("JSON"), jsonObject.toString());
        aa request = new aa.a_2()
                .a(url)
                .a("POST", body)
                .b("Content-type", "application/json;charset=UTF-8")
                .b("token", TOKEN)
                .b("clientType", String.valueOf(type))
                .a();
        CLIENT.a(request).a(callback);
    }

}
