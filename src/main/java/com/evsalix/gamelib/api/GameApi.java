package com.evsalix.gamelib.api;

import android.util.Log;

import c.aa;
import c.ab;
import c.f;
import c.t;
import c.v;
import c.x;

import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.PrefStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so the token, uuid, base URL and client are shared by every caller.
 * Responses go straight to the given callback, and this class does not read them.
 */
public class GameApi {

    private static volatile GameApi instance = null;
    private static t baseUrl;
    private static String token = "";
    private static String uuid = "";
    private static x httpClient;
    private static int clientType = -1;

    /**
     * The singleton uses double-checked locking on the volatile instance. clientType is re-read
     * from "isPhone" on every call: 2 for phone, 4 otherwise. A change to that preference applies
     * from the next getInstance(). Headers built before any call carry -1.
     */
    public static GameApi getInstance() {
        if (instance == null) {
            synchronized (GameApi.class) {
                if (instance == null) {
                    instance = new GameApi();
                }
            }
        }
        if (PrefStore.getBoolean("isPhone", false)) {
            clientType = 2;
        } else {
            clientType = 4;
        }
        return instance;
    }

    /**
     * The client is static and created only once, so later instances would reuse it.
     */
    private GameApi() {
        if (httpClient == null) {
            synchronized (x.class) {
                if (httpClient == null) {
                    httpClient = new x();
                }
            }
        }
    }

    /**
     * This must run before any request method, since they all build on baseUrl. A channel equal to
     * appName gives devServerUrl, and one equal to packageName gives webUrl. Any other channel
     * also falls back to devServerUrl. A missing token or uuid becomes "".
     */
    public static void initFromPrefs() {
        token = PrefStore.getString("tag_token", "");
        uuid = PrefStore.getString("tag_uuid", "");
        String url = AppConfig.devServerUrl;
        if (AppSettings.getChannel().equals(AppConfig.appName)) {
            url = AppConfig.devServerUrl;
        } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
            url = AppConfig.webUrl;
        }
        baseUrl = t.e(url);
    }

    /**
     * If t.e returns null for the given string, the current base is kept and false is returned.
     */
    public static boolean applyBaseUrl(String baseUrl) {
        t httpUrl = t.e(baseUrl);
        if (httpUrl != null) {
            GameApi.baseUrl = httpUrl;
            return true;
        }
        return false;
    }

    /**
     * Persisting under "tag_token" lets initFromPrefs restore the value on the next start. setUuid
     * does the same with "tag_uuid".
     */
    public void setToken(String token1) {
        token = token1;
        PrefStore.putString("tag_token", token1);
    }

    public void setUuid(String uuid1) {
        uuid = uuid1;
        PrefStore.putString("tag_uuid", uuid1);
    }


    /**
     * Only type 1 (v2 mobile) and type 2 (v1 migu) select a path. Both send key and codec as query
     * parameters.
     */
    public void getConfig(int type, String key, int codec,
                          f mCallback) {
        t url = null;

        if (type == 1)
            url = baseUrl.p().g("/api/v2/mobile/user/config")
                    .a("key", key).a("codec", String.valueOf(codec)).c();
        else if (type == 2)
            url = baseUrl.p().g("/api/v1/migu/user/config")
                    .a("key", key).a("codec", String.valueOf(codec)).c();

        aa request = new aa.a_2().a(url)
                .b("token", token)
                .b("clientType", String.valueOf(clientType))
                .a();
        httpClient.a(request).a(mCallback);
    }


    public void runApp(String gameKey, int regionId,
                       int autoAccount, int codec,
                       String frameDeductUuid,
                       f mCallback) {
        t url = null;

        url = baseUrl.p().g("/api/v2/mobile/user/runApp").c();
        JSONObject obj = new JSONObject();
        try {
            obj.put("gameKey", gameKey);
            obj.put("regionId", regionId);
            obj.put("autoAccount", autoAccount);
            obj.put("codec", codec);
            obj.put("frameDeductUuid", frameDeductUuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // org.json drops a key whose value is null, so a null frameDeductUuid is left out of the
        // body entirely. If a put throws, the trace is printed and the request is still sent with
        // the fields added so far.
        ab body = ab.a(v.a("JSON"), obj.toString());
        aa request = new aa.a_2().a(url)
                .b("token", token)
                .b("Content-type", "application/json;charset=UTF-8")
                .b("Connection", "Keep-Alive")
                .a("POST", body)
                .b("clientType", String.valueOf(clientType))
                .a();
        httpClient.a(request).a(mCallback);
    }

    /**
     * @param instanceKey 实例KEY
     * @param mCallback   回复类
     */

    public void closeApp(String instanceKey,
                         f mCallback) {
        t url = null;

        url = baseUrl.p().g("/api/v2/mobile/user/closeApp").c();

        JSONObject obj = new JSONObject();
        try {
            obj.put("instanceKey", instanceKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ab body = ab.a(v.a("JSON"), obj.toString());
        aa request = new aa.a_2().a(url)
                .b("token", token)
                .b("Content-type", "application/json;charset=UTF-8")
                .a("POST", body)
                .b("clientType", String.valueOf(clientType))
                .a();
        httpClient.a(request).a(mCallback);
    }


    /**
     * Types 1 and 3 share heartbeat2 and send token but no clientType. Type 2 uses the migu path
     * and sends clientType but no token. Any other type builds no request, and mCallback is never
     * invoked.
     */
    public void heartbeat(int type, String instanceKey,
                          f mCallback) {
        t url = null;

        aa request = null;

        if (type == 1 || type == 3) {
            url = baseUrl.p().g("/api/v2/mobile/user/heartbeat2").c();
            JSONObject obj = new JSONObject();
            try {
                obj.put("instanceKey", instanceKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ab body = ab.a(v.a("JSON"), obj.toString());
            request = new aa.a_2().a(url)
                    .a("POST", body)
                    .b("Content-type", "application/json;charset=UTF-8")
                    .b("token", token)
                    .a();
        } else if (type == 2) {
            url = baseUrl.p().g("/api/v1/migu/user/heartbeat").c();
            JSONObject obj = new JSONObject();
            try {
                obj.put("instanceKey", instanceKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ab body = ab.a(v.a("JSON"), obj.toString());
            request = new aa.a_2().a(url)
                    .a("POST", body)
                    .b("Content-type", "application/json;charset=UTF-8")
                    .b("clientType", String.valueOf(clientType))
                    .a();
        }


        if (request != null)
            httpClient.a(request).a(mCallback);
    }


    public void getServerInstanceStatus(int type, String key,
                                        f mCallback) {
        t url = null;

        if (type == 1)
            url = baseUrl.p()
                    .g("/api/v2/mobile/user/getServerInstanceStatus")
                    .a("key", key).c();
        else if (type == 2)
            url = baseUrl.p().g("/api/v1/migu/user/getServerInstanceStatus")
                    .a("key", key).c();

        // For a type other than 1 or 2 nothing is sent, and mCallback is never called.
        if (url != null) {
            aa request = new aa.a_2().a(url)
                    .b("token", token)
                    .b("clientType", String.valueOf(clientType))
                    .a();
            httpClient.a(request).a(mCallback);
        }
    }

    /**
     * The migu variants send neither token nor clientType headers.
     */
    public void runAppMigu(String gameKey, int codec, f mCallback) {

        t url = null;

        url = baseUrl.p().g("/api/v1/migu/user/runApp").c();

        JSONObject obj = new JSONObject();
        try {
            obj.put("gameKey", gameKey);
            obj.put("codec", codec);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ab body = ab.a(v.a("JSON"), obj.toString());
        aa request = new aa.a_2().a(url)
                .b("Content-type", "application/json;charset=UTF-8")
                .b("Connection", "Keep-Alive")
                .a("POST", body)
                .a();
        httpClient.a(request).a(mCallback);
    }

    public void closeAppMigu(String instanceKey, f mCallback) {

        t url = null;

        url = baseUrl.p().g("/api/v1/migu/user/closeApp").c();

        JSONObject obj = new JSONObject();
        try {
            obj.put("instanceKey", instanceKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ab body = ab.a(v.a("JSON"), obj.toString());
        aa request = new aa.a_2().a(url)
                .a("POST", body)
                .b("Content-type", "application/json;charset=UTF-8")
                .a();
        httpClient.a(request).a(mCallback);
    }

    public void uploadClientInfo(String instanceKey, String jsonStr,
                                 f mCallback) {
        t url = null;

        url = baseUrl.p().g("/api/v2/mobile/user/uploadClientInfo").c();

        JSONObject obj = new JSONObject();
        try {
            obj.put("instanceKey", instanceKey);
            obj.put("jsonStr", jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ab body = ab.a(v.a("JSON"), obj.toString());
        aa request = new aa.a_2().a(url)
                .a("POST", body)
                .b("Content-type", "application/json;charset=UTF-8")
                .b("token", token)
                .b("clientType", String.valueOf(clientType))
                .a();
        httpClient.a(request).a(mCallback);
    }

    public void getPayList(f mCallback) {
        t url = baseUrl.p().g("/api/v2/mobile/user/getPayList")
                .c();
        aa request = new aa.a_2().a(url)
                .b("token", token)
                .b("clientType", String.valueOf(clientType))
                .a();
        httpClient.a(request).a(mCallback);
    }

    /**
     * This endpoint takes its query key as "id", while the other pay endpoints use "giveId".
     */
    public void weixinPay(int id, f mCallback) {
        t url = baseUrl.p()
                .g("/api/v2/mobile/user/weixinPay")
                .a("id", String.valueOf(id)).c();

        aa request = new aa.a_2().a(url)
                .b("token", token)
                .b("clientType", String.valueOf(clientType))
                .a();
        httpClient.a(request).a(mCallback);
    }

    public void aliPay(int giveId, f mCallback) {
        t url = baseUrl.p()
                .g("/api/v2/mobile/user/aliPay")
                .a("giveId", String.valueOf(giveId)).c();

        aa request = new aa.a_2().a(url)
                .b("token", token)
                .b("clientType", String.valueOf(clientType))
                .a();
        httpClient.a(request).a(mCallback);
    }

    public void queryWeChatPay(String timeStamp, f mCallback) {
        t url = baseUrl.p()
                .g("/api/v2/mobile/user/mobileQueryWeChatPay")
                .a("timeStamp", timeStamp).c();
        Log.i("TAG", "type=" + clientType);
        aa request = new aa.a_2().a(url)
                .b("token", token)
                .b("clientType", String.valueOf(clientType))
                .a();
        httpClient.a(request).a(mCallback);
    }

    public void queryAlipay(String outTradeNo, f mCallback) {
        t url = baseUrl.p()
                .g("/api/v2/mobile/user/mobileQueryAlipay")
                .a("outTradeNo", outTradeNo).c();

        aa request = new aa.a_2().a(url)
                .b("token", token)
                .b("clientType", String.valueOf(clientType))
                .a();
        httpClient.a(request).a(mCallback);
    }

    public void weixinPayForPad(int giveId, f mCallback) {
        t url = baseUrl.p()
                .g("/api/v2/mobile/user/weixinPayForPad")
                .a("giveId", String.valueOf(giveId)).c();
        Log.i("TAG", url.toString());
        aa request = new aa.a_2().a(url)
                .b("token", token)
                .b("clientType", String.valueOf(clientType))
                .a();
        httpClient.a(request).a(mCallback);
    }

    public void aliPayForPad(int giveId, f mCallback) {
        t url = baseUrl.p()
                .g("/api/v2/mobile/user/aliPayForPad")
                .a("giveId", String.valueOf(giveId)).c();

        aa request = new aa.a_2().a(url)
                .b("token", token)
                .b("clientType", String.valueOf(clientType))
                .a();
        httpClient.a(request).a(mCallback);
    }


}
