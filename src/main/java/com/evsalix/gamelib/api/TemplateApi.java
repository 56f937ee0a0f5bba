/*
 * Wraps the keymap template endpoints in static methods that build an OkHttp request and return
 * through an ApiCallback. url() picks the base address and endpoint path, and get() and post()
 * create the request. send() adds the token and client-type headers, enqueues the request on
 * OkHttp's threads, and posts the outcome back through a main-looper Handler. Successful bodies
 * are parsed with fastjson into the class the caller names. Several public methods are aliases
 * that issue exactly the same request as another.
 */
package com.evsalix.gamelib.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.evsalix.gamelib.bean.DefaultTemplateInfo;
import com.evsalix.gamelib.bean.KeymapResponse;
import com.evsalix.gamelib.bean.MyCreateListInfo;
import com.evsalix.gamelib.bean.ResponseBase;
import com.evsalix.gamelib.bean.TemplateNoticeInfo;
import com.evsalix.gamelib.callback.ApiCallback;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.PrefStore;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 按键模板（自定义大厅）接口。Each call parses the body into the bean its screen expects and
 * answers on the main thread; a failed call or HTTP status hands the exception or
 * "HTTP code message" to onFailure.
 */
public class TemplateApi {

    private static final String PATH = "/api/v2/mobile/keymap/";
    /**
     * One client shared by all calls, so connections and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Posts every callback to the main thread, so callers may touch views in onSuccess and
     * onFailure.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static HttpUrl.Builder url(String name) {
        String base = AppConfig.devServerUrl;
        // The dev server is the default; the web URL is used only when the channel equals the
        // package name.
        if (AppSettings.getChannel().equals(AppConfig.packageName)) {
            base = AppConfig.webUrl;
        }
        // encodedPath replaces any path on the base, so the result is the base host plus PATH plus
        // name; e.g. the name delete gives /api/v2/mobile/keymap/delete.
        return HttpUrl.parse(base).newBuilder().encodedPath(PATH + name);
    }

    private static void send(Request.Builder builder, final Class<?> type, final ApiCallback callback) {
        // The token defaults to an empty string when none is stored. clientType is 2 when the
        // isPhone preference is set and 4 otherwise.
        Request request = builder
                .addHeader("token", PrefStore.getString("tag_token", ""))
                .addHeader("clientType", PrefStore.getBoolean("isPhone", false) ? "2" : "4")
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses are closed here because their body is never read. A 404
                // reaches onFailure as "HTTP 404" followed by the status message.
                if (!response.isSuccessful()) {
                    final String error = "HTTP " + response.code() + " " + response.message();
                    response.close();
                    MAIN.post(() -> callback.onFailure(error));
                    return;
                }
                // string() reads the whole body and closes it. Parsing runs on the OkHttp thread
                // before the result is posted.
                final Object result = JSON.parseObject(response.body().string(), type);
                MAIN.post(() -> callback.onSuccess(result));
            }
        });
    }

    /**
     * Takes a URL builder rather than a name, so callers can add query parameters first.
     */
    private static void get(HttpUrl.Builder url, Class<?> type, ApiCallback callback) {
        send(new Request.Builder().url(url.build()), type, callback);
    }

    /**
     * Sends a form-encoded POST to the named endpoint with no query string.
     */
    private static void post(String name, FormBody body, Class<?> type, ApiCallback callback) {
        send(new Request.Builder().url(url(name).build()).post(body), type, callback);
    }

    // ---------- 模板列表 ----------

    /**
     * @param type     0 my uploads, 1 recommended for a game, 2 a user's creations, 3 search
     * @param key      game uuid, or user code for type 2
     * @param category category id / sort
     * @param name     search text, "" for all
     */
    public static void getTemplateList(int type, String key, int category, String name,
                                       int pageNum, int pageSize, ApiCallback callback) {
        get(url("templateList")
                .addQueryParameter("type", String.valueOf(type))
                .addQueryParameter("key", key)
                .addQueryParameter("category", String.valueOf(category))
                .addQueryParameter("name", name)
                .addQueryParameter("pageNum", String.valueOf(pageNum))
                .addQueryParameter("pageSize", String.valueOf(pageSize)), MyCreateListInfo.class, callback);
    }

    /**
     * Issues the same templateList request as the paged getTemplateList and adds no behaviour of
     * its own.
     */
    public static void getMyCreateList(int type, String key, int category, String name,
                                       int pageNum, int pageSize, ApiCallback callback) {
        getTemplateList(type, key, category, name, pageNum, pageSize, callback);
    }

    /**
     * Alias of the paged getTemplateList, with identical parameters.
     */
    public static void queryCreatedTemplates(int type, String key, int category, String name,
                                             int pageNum, int pageSize, ApiCallback callback) {
        getTemplateList(type, key, category, name, pageNum, pageSize, callback);
    }

    /**
     * Also the same request; a search passes type 3 with the search text in name.
     */
    public static void searchTemplates(int type, String key, int category, String name,
                                       int pageNum, int pageSize, ApiCallback callback) {
        getTemplateList(type, key, category, name, pageNum, pageSize, callback);
    }

    // 我创建的模板（全部）
    public static void getTemplateList(ApiCallback callback) {
        get(url("myTemplates"), MyCreateListInfo.class, callback);
    }

    // ---------- 按键数据 ----------

    public static void getKeymap(int id, int type, ApiCallback callback) {
        get(url("getKeymap")
                .addQueryParameter("id", String.valueOf(id))
                .addQueryParameter("type", String.valueOf(type)), KeymapResponse.class, callback);
    }

    /**
     * Alias of getKeymap that passes id and type unchanged.
     */
    public static void getTemplateKeymap(int id, int type, ApiCallback callback) {
        getKeymap(id, type, callback);
    }

    public static void queryKeymap(int id, int type, ApiCallback callback) {
        getKeymap(id, type, callback);
    }

    // 默认模板
    public static void getDefaultTemplate(String key, ApiCallback callback) {
        get(url("defaultTemplate").addQueryParameter("key", key), DefaultTemplateInfo.class, callback);
    }

    /**
     * Alias of getDefaultTemplate.
     */
    public static void queryDefaultTemplate(String key, ApiCallback callback) {
        getDefaultTemplate(key, callback);
    }

    // ---------- 修改 ----------

    public static void deleteTemplate(String id, ApiCallback callback) {
        // A single id goes through the batch endpoint as a one-element array.
        deleteTemplates(new String[]{id}, callback);
    }

    public static void deleteTemplates(String[] ids, ApiCallback callback) {
        // The ids are joined with commas into one form field; e.g. ids 7 and 9 become "7,9".
        post("delete", new FormBody.Builder().add("ids", android.text.TextUtils.join(",", ids)).build(),
                ResponseBase.class, callback);
    }

    /**
     * All four values are sent as form strings, including isDefault.
     */
    public static void copyTemplate(String id, String appUuid, String name, String isDefault,
                                    ApiCallback callback) {
        post("copy", new FormBody.Builder().add("id", id).add("appUuid", appUuid)
                .add("name", name).add("isDefault", isDefault).build(), ResponseBase.class, callback);
    }

    // 上传前检查：code 0 可上传，1 需用户确认
    public static void checkUpload(String id, ApiCallback callback) {
        get(url("checkUpload").addQueryParameter("id", id), ResponseBase.class, callback);
    }

    /**
     * Posts only the id and parses the reply as a ResponseBase.
     */
    public static void uploadTemplate(String id, ApiCallback callback) {
        post("upload", new FormBody.Builder().add("id", id).build(), ResponseBase.class, callback);
    }

    // 审核结果通知
    public static void queryNotices(ApiCallback callback) {
        get(url("notice"), TemplateNoticeInfo.class, callback);
    }
}
