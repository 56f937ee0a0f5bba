/*
 * Builds and sends HTTP requests for cloud game sessions and payments through a single shared
 * OkHttpClient. Each method makes a URL by replacing the base URL's path, adds the token and
 * clientType headers where that endpoint uses them, and enqueues the call so the caller's Callback
 * gets the result on an OkHttp thread. All state is static: baseUrl, token, uuid, the client and
 * clientType. initFromPrefs or applyBaseUrl must set baseUrl before any request method runs,
 * because request building dereferences it. getInstance recomputes clientType on every call, and
 * setToken changes the token used by requests built afterwards.
 */
package com.evsalix.gamelib.api;

import android.util.Log;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.PrefStore;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApi {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile GameApi instance = null;
    /**
     * Null until initFromPrefs or applyBaseUrl runs.
     */
    private static HttpUrl baseUrl;
    /**
     * Sent as the "token" header and read when each request is built; initFromPrefs loads it,
     * setToken updates and persists it.
     */
    private static String token = "";
    /**
     * Kept in step with the "tag_uuid" preference by initFromPrefs and setUuid.
     */
    private static String uuid = "";
    /**
     * Created once and shared by every request, so all calls use one dispatcher and connection
     * pool.
     */
    private static OkHttpClient httpClient;
    /**
     * Stays -1 until the first getInstance call, then becomes 2 when the "isPhone" preference is
     * true and 4 otherwise; it is sent as the clientType header.
     */
    private static int clientType = -1;

    public static GameApi getInstance() {
        if (instance == null) {
            synchronized (GameApi.class) {
                if (instance == null) {
                    instance = new GameApi();
                }
            }
        }
        // Recomputed on each call, so a changed "isPhone" preference applies to every request
        // built after the next getInstance call.
        if (PrefStore.getBoolean("isPhone", false)) {
            clientType = 2;
        } else {
            clientType = 4;
        }
        return instance;
    }

    private GameApi() {
        if (httpClient == null) {
            // The constructor runs only inside getInstance's lock, so this second lock on
            // OkHttpClient.class guards the static client separately.
            synchronized (OkHttpClient.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                }
            }
        }
    }

    /**
     * Restores token and uuid from preferences and picks the server by channel. For example, a
     * channel equal to AppConfig.packageName uses webUrl, while appName or any other channel uses
     * devServerUrl. HttpUrl.parse returns null for an unparsable string, and here that null is
     * stored, unlike applyBaseUrl.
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
        baseUrl = HttpUrl.parse(url);
    }

    /**
     * If HttpUrl.parse returns null for the given string, the current base is kept and false is
     * returned.
     */
    public static boolean applyBaseUrl(String baseUrl) {
        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        if (httpUrl != null) {
            GameApi.baseUrl = httpUrl;
            return true;
        }
        return false;
    }

    /**
     * Persisting under "tag_token" lets initFromPrefs restore the same token on the next launch.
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
     * Fetches a config entry. type 1 uses the v2 mobile path and type 2 the v1 migu path.
     * encodedPath drops any path in the base URL, so type 1 with key "abc" and codec 1 gives
     * /api/v2/mobile/user/config?key=abc&codec=1 on the base host.
     */
    public void getConfig(int type, String key, int codec,
                          Callback mCallback) {
        HttpUrl url = null;

        if (type == 1)
            url = baseUrl.newBuilder().encodedPath("/api/v2/mobile/user/config")
                    .addQueryParameter("key", key).addQueryParameter("codec", String.valueOf(codec)).build();
        else if (type == 2)
            url = baseUrl.newBuilder().encodedPath("/api/v1/migu/user/config")
                    .addQueryParameter("key", key).addQueryParameter("codec", String.valueOf(codec)).build();

        Request request = new Request.Builder().url(url)
                .addHeader("token", token)
                .addHeader("clientType", String.valueOf(clientType))
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }


    /**
     * Starts a session by POSTing a JSON body with five fields. On Android, JSONObject.put with a
     * null value removes the key, so a null frameDeductUuid leaves that field out rather than
     * sending null.
     */
    public void runApp(String gameKey, int regionId,
                       int autoAccount, int codec,
                       String frameDeductUuid,
                       Callback mCallback) {
        HttpUrl url = null;

        url = baseUrl.newBuilder().encodedPath("/api/v2/mobile/user/runApp").build();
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
        // parse("JSON") is not in type/subtype form, so the explicit Content-type header below is
        // what names the body as JSON.
        RequestBody body = RequestBody.create(MediaType.parse("JSON"), obj.toString());
        Request request = new Request.Builder().url(url)
                .addHeader("token", token)
                .addHeader("Content-type", "application/json;charset=UTF-8")
                .addHeader("Connection", "Keep-Alive")
                .method("POST", body)
                .addHeader("clientType", String.valueOf(clientType))
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }

    /**
     * @param instanceKey 实例KEY
     * @param mCallback   回复类
     */

    public void closeApp(String instanceKey,
                         Callback mCallback) {
        HttpUrl url = null;

        url = baseUrl.newBuilder().encodedPath("/api/v2/mobile/user/closeApp").build();

        JSONObject obj = new JSONObject();
        try {
            obj.put("instanceKey", instanceKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("JSON"), obj.toString());
        Request request = new Request.Builder().url(url)
                .addHeader("token", token)
                .addHeader("Content-type", "application/json;charset=UTF-8")
                .method("POST", body)
                .addHeader("clientType", String.valueOf(clientType))
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }


    /**
     * Keeps a session alive. Types 1 and 3 both POST to the v2 heartbeat2 path with the token
     * header but no clientType header. Type 2 POSTs to the v1 migu path with clientType but no
     * token. Any other type builds no request, so mCallback is never called.
     */
    public void heartbeat(int type, String instanceKey,
                          Callback mCallback) {
        HttpUrl url = null;

        Request request = null;

        if (type == 1 || type == 3) {
            url = baseUrl.newBuilder().encodedPath("/api/v2/mobile/user/heartbeat2").build();
            JSONObject obj = new JSONObject();
            try {
                obj.put("instanceKey", instanceKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("JSON"), obj.toString());
            request = new Request.Builder().url(url)
                    .method("POST", body)
                    .addHeader("Content-type", "application/json;charset=UTF-8")
                    .addHeader("token", token)
                    .build();
        } else if (type == 2) {
            url = baseUrl.newBuilder().encodedPath("/api/v1/migu/user/heartbeat").build();
            JSONObject obj = new JSONObject();
            try {
                obj.put("instanceKey", instanceKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("JSON"), obj.toString());
            request = new Request.Builder().url(url)
                    .method("POST", body)
                    .addHeader("Content-type", "application/json;charset=UTF-8")
                    .addHeader("clientType", String.valueOf(clientType))
                    .build();
        }


        if (request != null)
            httpClient.newCall(request).enqueue(mCallback);
    }


    /**
     * Same type split as getConfig, but an unmatched type leaves url null and sends nothing, so
     * mCallback is never called.
     */
    public void getServerInstanceStatus(int type, String key,
                                        Callback mCallback) {
        HttpUrl url = null;

        if (type == 1)
            url = baseUrl.newBuilder()
                    .encodedPath("/api/v2/mobile/user/getServerInstanceStatus")
                    .addQueryParameter("key", key).build();
        else if (type == 2)
            url = baseUrl.newBuilder().encodedPath("/api/v1/migu/user/getServerInstanceStatus")
                    .addQueryParameter("key", key).build();

        if (url != null) {
            Request request = new Request.Builder().url(url)
                    .addHeader("token", token)
                    .addHeader("clientType", String.valueOf(clientType))
                    .build();
            httpClient.newCall(request).enqueue(mCallback);
        }
    }

    /**
     * Unlike runApp, this sends only gameKey and codec and adds neither the token nor the
     * clientType header.
     */
    public void runAppMigu(String gameKey, int codec, Callback mCallback) {

        HttpUrl url = null;

        url = baseUrl.newBuilder().encodedPath("/api/v1/migu/user/runApp").build();

        JSONObject obj = new JSONObject();
        try {
            obj.put("gameKey", gameKey);
            obj.put("codec", codec);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("JSON"), obj.toString());
        Request request = new Request.Builder().url(url)
                .addHeader("Content-type", "application/json;charset=UTF-8")
                .addHeader("Connection", "Keep-Alive")
                .method("POST", body)
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }

    /**
     * Sends no token or clientType header, matching runAppMigu.
     */
    public void closeAppMigu(String instanceKey, Callback mCallback) {

        HttpUrl url = null;

        url = baseUrl.newBuilder().encodedPath("/api/v1/migu/user/closeApp").build();

        JSONObject obj = new JSONObject();
        try {
            obj.put("instanceKey", instanceKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("JSON"), obj.toString());
        Request request = new Request.Builder().url(url)
                .method("POST", body)
                .addHeader("Content-type", "application/json;charset=UTF-8")
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }

    /**
     * jsonStr is stored as a string value, not parsed. For example, {"a":1} is sent as
     * "jsonStr":"{\"a\":1}", so the server receives it escaped inside the outer object.
     */
    public void uploadClientInfo(String instanceKey, String jsonStr,
                                 Callback mCallback) {
        HttpUrl url = null;

        url = baseUrl.newBuilder().encodedPath("/api/v2/mobile/user/uploadClientInfo").build();

        JSONObject obj = new JSONObject();
        try {
            obj.put("instanceKey", instanceKey);
            obj.put("jsonStr", jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("JSON"), obj.toString());
        Request request = new Request.Builder().url(url)
                .method("POST", body)
                .addHeader("Content-type", "application/json;charset=UTF-8")
                .addHeader("token", token)
                .addHeader("clientType", String.valueOf(clientType))
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }

    /**
     * A GET with no parameters; only the two headers tell the server which user and client type
     * are asking.
     */
    public void getPayList(Callback mCallback) {
        HttpUrl url = baseUrl.newBuilder().encodedPath("/api/v2/mobile/user/getPayList")
                .build();
        Request request = new Request.Builder().url(url)
                .addHeader("token", token)
                .addHeader("clientType", String.valueOf(clientType))
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }

    /**
     * Sends the package id as the "id" query parameter, whereas the other pay methods name theirs
     * "giveId".
     */
    public void weixinPay(int id, Callback mCallback) {
        HttpUrl url = baseUrl.newBuilder()
                .encodedPath("/api/v2/mobile/user/weixinPay")
                .addQueryParameter("id", String.valueOf(id)).build();

        Request request = new Request.Builder().url(url)
                .addHeader("token", token)
                .addHeader("clientType", String.valueOf(clientType))
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }

    /**
     * Same GET shape as weixinPay, with the id sent as "giveId".
     */
    public void aliPay(int giveId, Callback mCallback) {
        HttpUrl url = baseUrl.newBuilder()
                .encodedPath("/api/v2/mobile/user/aliPay")
                .addQueryParameter("giveId", String.valueOf(giveId)).build();

        Request request = new Request.Builder().url(url)
                .addHeader("token", token)
                .addHeader("clientType", String.valueOf(clientType))
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }

    /**
     * timeStamp is passed through unchanged as the only query parameter; the log uses the literal
     * tag "TAG" and records the clientType in effect.
     */
    public void queryWeChatPay(String timeStamp, Callback mCallback) {
        HttpUrl url = baseUrl.newBuilder()
                .encodedPath("/api/v2/mobile/user/mobileQueryWeChatPay")
                .addQueryParameter("timeStamp", timeStamp).build();
        Log.i("TAG", "type=" + clientType);
        Request request = new Request.Builder().url(url)
                .addHeader("token", token)
                .addHeader("clientType", String.valueOf(clientType))
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }

    /**
     * Looks up a payment by the outTradeNo the caller supplies, sent as a query parameter.
     */
    public void queryAlipay(String outTradeNo, Callback mCallback) {
        HttpUrl url = baseUrl.newBuilder()
                .encodedPath("/api/v2/mobile/user/mobileQueryAlipay")
                .addQueryParameter("outTradeNo", outTradeNo).build();

        Request request = new Request.Builder().url(url)
                .addHeader("token", token)
                .addHeader("clientType", String.valueOf(clientType))
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }

    /**
     * Logs the full URL, including the giveId query, before sending.
     */
    public void weixinPayForPad(int giveId, Callback mCallback) {
        HttpUrl url = baseUrl.newBuilder()
                .encodedPath("/api/v2/mobile/user/weixinPayForPad")
                .addQueryParameter("giveId", String.valueOf(giveId)).build();
        Log.i("TAG", url.toString());
        Request request = new Request.Builder().url(url)
                .addHeader("token", token)
                .addHeader("clientType", String.valueOf(clientType))
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }

    /**
     * Mirrors weixinPayForPad on the aliPayForPad path, without the log line.
     */
    public void aliPayForPad(int giveId, Callback mCallback) {
        HttpUrl url = baseUrl.newBuilder()
                .encodedPath("/api/v2/mobile/user/aliPayForPad")
                .addQueryParameter("giveId", String.valueOf(giveId)).build();

        Request request = new Request.Builder().url(url)
                .addHeader("token", token)
                .addHeader("clientType", String.valueOf(clientType))
                .build();
        httpClient.newCall(request).enqueue(mCallback);
    }


}
