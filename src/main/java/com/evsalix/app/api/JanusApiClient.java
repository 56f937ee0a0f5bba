package com.evsalix.app.api;

import c.aa;
import c.ab;
import c.f;
import c.t;
import c.v;
import c.x;

import com.alibaba.fastjson.JSON;
import com.evsalix.gamelib.bean.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class JanusApiClient {
    private x mClient = null;
    private Config mConfig;
    private String sessionId;
    private String handlerId;

    public JanusApiClient(
            Config config
    ) {
        mConfig = config;
        mClient = new x();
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

    public void create(f callBack) {
        t url = t.e(mConfig.getServerAddress())
                .p()
                .a(mConfig.getServerPort())
                .g("/janus")
                .c();

        Map<String, Object> payload = new HashMap<>();
        payload.put("janus", "create");
        payload.put("transaction", genTransaction());
        String json = JSON.toJSONString(payload);

        aa request = new aa.a_2()
                .a(url)
                .a(ab.a(v.a("application/json; charset=utf-8"), json))
                .a();
        mClient.a(request).a(callBack);
    }

    public void attach(f callBack) {
        t url = t.e(mConfig.getServerAddress())
                .p()
                .a(mConfig.getServerPort())
                .g("/janus")
                .f(sessionId)
                .c();

        Map<String, Object> payload = new HashMap<>();
        payload.put("janus", "attach");
        payload.put("plugin", "janus.plugin.streaming");
        payload.put("transaction", genTransaction());
        String json = JSON.toJSONString(payload);

        aa request = new aa.a_2()
                .a(url)
                .a(ab.a(v.a("application/json; charset=utf-8"), json))
                .a();
        mClient.a(request).a(callBack);
    }

    public void polling(f callBack) {
        t url = t.e(mConfig.getServerAddress())
                .p()
                .a(mConfig.getServerPort())
                .g("/janus")
                .f(sessionId)
                .c();

        aa request = new aa.a_2()
                .a(url)
                .a();
        mClient.a(request).a(callBack);
    }


    public void watch(String key, f callBack) {
        t url = null;
        if (handlerId != null) {
            url = t.e(mConfig.getServerAddress())
                    .p()
                    .a(mConfig.getServerPort())
                    .g("/janus")
                    .f(sessionId)
                    .f(handlerId)
                    .c();
        } else {
            url = t.e(mConfig.getServerAddress())
                    .p()
                    .a(mConfig.getServerPort())
                    .g("/janus")
                    .f(sessionId)
                    .c();
        }

        Map<String, Object> payload = new HashMap<>();
        payload.put("janus", "message");
        payload.put("transaction", genTransaction());

        Map<String, Object> body = new HashMap<>();
        body.put("request", "watch");
        body.put("key", key);
        payload.put("body", body);
        String json = JSON.toJSONString(payload);

        aa request = new aa.a_2()
                .a(url)
                .a(ab.a(v.a("application/json; charset=utf-8"), json))

                .a();
        mClient.a(request).a(callBack);
    }

    public void answer(String sdp, f callBack) {
        t url = null;
        if (handlerId != null) {
            url = t.e(mConfig.getServerAddress())
                    .p()
                    .a(mConfig.getServerPort())
                    .g("/janus")
                    .f(sessionId)
                    .f(handlerId)
                    .c();
        } else {
            url = t.e(mConfig.getServerAddress())
                    .p()
                    .a(mConfig.getServerPort())
                    .g("/janus")
                    .f(sessionId)
                    .c();
        }

        Map<String, Object> payload = new HashMap<>();
        payload.put("janus", "message");
        payload.put("transaction", genTransaction());

        Map<String, Object> body = new HashMap<>();
        body.put("request", "start");
        payload.put("body", body);

        Map<String, Object> jsep = new HashMap<>();
        jsep.put("type", "answer");
        jsep.put("sdp", sdp);
        payload.put("jsep", jsep);
        String json = JSON.toJSONString(payload);

        aa request = new aa.a_2()
                .a(url)
                .a(ab.a(v.a("application/json; charset=utf-8"), json))

                .a();
        mClient.a(request).a(callBack);
    }

    public void trickle(String sdpMid, boolean complete, f callBack) {
        t url = null;
        if (handlerId != null) {
            url = t.e(mConfig.getServerAddress())
                    .p()
                    .a(mConfig.getServerPort())
                    .g("/janus")
                    .f(sessionId)
                    .f(handlerId)
                    .c();
        } else {
            url = t.e(mConfig.getServerAddress())
                    .p()
                    .a(mConfig.getServerPort())
                    .g("/janus")
                    .f(sessionId)
                    .c();
        }

        Map<String, Object> payload = new HashMap<>();
        payload.put("janus", "trickle");
        payload.put("transaction", genTransaction());

        Map<String, Object> candidate = new HashMap<>();
        if (complete) {
            candidate.put("completed", new Boolean(true));
        } else {
            candidate.put("sdpMLineIndex", new Integer(0));
            candidate.put("sdpMid", "audio");
            candidate.put("candidate", sdpMid);
        }

        payload.put("candidate", candidate);
        String json = JSON.toJSONString(payload);

        aa request = new aa.a_2()
                .a(url)
                .a(ab.a(v.a("application/json; charset=utf-8"), json))

                .a();
        mClient.a(request).a(callBack);
    }

    private static String genTransaction() {
        return getRandomString(12);
    }

    public static String getRandomString(int number) {
        String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";//生成字符串从此序列中取
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < number; i++) {
            int start = random.nextInt(base.length());
            sb.append(base.charAt(start));
        }
        return sb.toString();

    }
}
