/*
 * Speaks a session-based JSON-over-HTTP signalling protocol to a media server's /janus endpoint to
 * receive a stream. The caller calls create, stores the session id from the reply with
 * setSessionId, then calls attach to bind the streaming plugin and stores the handle with
 * setHandlerId. Next it sends watch, answers with its local SDP and trickles candidates, while
 * polling fetches server events. Every call runs asynchronously through its own Callback; the
 * instance only holds the two ids and never reads replies itself.
 */
package com.evsalix.app.api;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import com.alibaba.fastjson.JSON;
import com.evsalix.gamelib.bean.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class JanusApiClient {
    /**
     * Each instance has its own OkHttpClient, so separate instances share no connection pool.
     */
    private OkHttpClient mClient = null;
    private Config mConfig;
    /**
     * Both ids are null until set from server replies. sessionId must be set before any call other
     * than create, because it becomes a URL path segment and a null segment makes the URL builder
     * throw.
     */
    private String sessionId;
    private String handlerId;

    public JanusApiClient(
            Config config
    ) {
        mConfig = config;
        mClient = new OkHttpClient();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public void create(Callback callBack) {
        HttpUrl url = HttpUrl.parse(mConfig.getServerAddress())
                .newBuilder()
                .port(mConfig.getServerPort())
                .encodedPath("/janus")
                .build();

        Map<String, Object> payload = new HashMap<>();
        payload.put("janus", "create");
        // Each request carries a fresh random transaction id from genTransaction.
        payload.put("transaction", genTransaction());
        String json = JSON.toJSONString(payload);

        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        // enqueue returns at once; the reply or an IOException reaches callBack on an OkHttp
        // worker thread.
        mClient.newCall(request).enqueue(callBack);
    }

    public void attach(Callback callBack) {
        HttpUrl url = HttpUrl.parse(mConfig.getServerAddress())
                .newBuilder()
                .port(mConfig.getServerPort())
                .encodedPath("/janus")
                .addPathSegment(sessionId)
                .build();

        Map<String, Object> payload = new HashMap<>();
        payload.put("janus", "attach");
        // Attaches the streaming plugin inside the session named in the path.
        payload.put("plugin", "janus.plugin.streaming");
        payload.put("transaction", genTransaction());
        String json = JSON.toJSONString(payload);

        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        mClient.newCall(request).enqueue(callBack);
    }

    /**
     * A bodyless GET on the session path; unlike the other calls it carries no transaction id.
     */
    public void polling(Callback callBack) {
        HttpUrl url = HttpUrl.parse(mConfig.getServerAddress())
                .newBuilder()
                .port(mConfig.getServerPort())
                .encodedPath("/janus")
                .addPathSegment(sessionId)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();
        mClient.newCall(request).enqueue(callBack);
    }


    public void watch(String key, Callback callBack) {
        HttpUrl url = null;
        // Without a handle the message is posted to the session path; with one, for example
        // session 5 and handle 9, it goes to /janus/5/9. answer and trickle choose their URL the
        // same way.
        if (handlerId != null) {
            url = HttpUrl.parse(mConfig.getServerAddress())
                    .newBuilder()
                    .port(mConfig.getServerPort())
                    .encodedPath("/janus")
                    .addPathSegment(sessionId)
                    .addPathSegment(handlerId)
                    .build();
        } else {
            url = HttpUrl.parse(mConfig.getServerAddress())
                    .newBuilder()
                    .port(mConfig.getServerPort())
                    .encodedPath("/janus")
                    .addPathSegment(sessionId)
                    .build();
        }

        // The resulting JSON is
        // {"janus":"message","transaction":…,"body":{"request":"watch","key":key}}.
        Map<String, Object> payload = new HashMap<>();
        payload.put("janus", "message");
        payload.put("transaction", genTransaction());

        Map<String, Object> body = new HashMap<>();
        body.put("request", "watch");
        body.put("key", key);
        payload.put("body", body);
        String json = JSON.toJSONString(payload);

        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))

                .build();
        mClient.newCall(request).enqueue(callBack);
    }

    public void answer(String sdp, Callback callBack) {
        HttpUrl url = null;
        if (handlerId != null) {
            url = HttpUrl.parse(mConfig.getServerAddress())
                    .newBuilder()
                    .port(mConfig.getServerPort())
                    .encodedPath("/janus")
                    .addPathSegment(sessionId)
                    .addPathSegment(handlerId)
                    .build();
        } else {
            url = HttpUrl.parse(mConfig.getServerAddress())
                    .newBuilder()
                    .port(mConfig.getServerPort())
                    .encodedPath("/janus")
                    .addPathSegment(sessionId)
                    .build();
        }

        Map<String, Object> payload = new HashMap<>();
        payload.put("janus", "message");
        payload.put("transaction", genTransaction());

        Map<String, Object> body = new HashMap<>();
        // Sends the local SDP as a jsep of type answer, together with a start request in the same
        // message.
        body.put("request", "start");
        payload.put("body", body);

        Map<String, Object> jsep = new HashMap<>();
        jsep.put("type", "answer");
        jsep.put("sdp", sdp);
        payload.put("jsep", jsep);
        String json = JSON.toJSONString(payload);

        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))

                .build();
        mClient.newCall(request).enqueue(callBack);
    }

    public void trickle(String candidateSdp, boolean complete, Callback callBack) {
        HttpUrl url = null;
        if (handlerId != null) {
            url = HttpUrl.parse(mConfig.getServerAddress())
                    .newBuilder()
                    .port(mConfig.getServerPort())
                    .encodedPath("/janus")
                    .addPathSegment(sessionId)
                    .addPathSegment(handlerId)
                    .build();
        } else {
            url = HttpUrl.parse(mConfig.getServerAddress())
                    .newBuilder()
                    .port(mConfig.getServerPort())
                    .encodedPath("/janus")
                    .addPathSegment(sessionId)
                    .build();
        }

        Map<String, Object> payload = new HashMap<>();
        payload.put("janus", "trickle");
        payload.put("transaction", genTransaction());

        Map<String, Object> candidate = new HashMap<>();
        // complete=true sends {"completed":true} and ignores candidateSdp. Otherwise the candidate
        // string is sent with sdpMLineIndex fixed at 0 and sdpMid fixed at "audio".
        if (complete) {
            candidate.put("completed", new Boolean(true));
        } else {
            candidate.put("sdpMLineIndex", new Integer(0));
            candidate.put("sdpMid", "audio");
            candidate.put("candidate", candidateSdp);
        }

        payload.put("candidate", candidate);
        String json = JSON.toJSONString(payload);

        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))

                .build();
        mClient.newCall(request).enqueue(callBack);
    }

    private static String genTransaction() {
        // Produces 12 characters from the 62-character alphabet in getRandomString, for example
        // "aZ3kQ9bX0pLm".
        return getRandomString(12);
    }

    public static String getRandomString(int number) {
        String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";//生成字符串从此序列中取
        // A new Random is made on each call. The ids are random but not guaranteed unique, and
        // number 0 yields an empty string.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < number; i++) {
            int start = random.nextInt(base.length());
            sb.append(base.charAt(start));
        }
        return sb.toString();

    }
}
