package com.evsalix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Personal centre: each user's messages (person.json "messages", records {id, phone, title, content, createTime,
 * createTimeStr, isSign}; isSign 1 = read), the client versions per project and platform ("clientVersions"), the
 * feedback kept ("leaveMessages") and the profile changes of SaveOrUpdateUser, kept in memory.
 */
final class PersonRoutes {
    private PersonRoutes() {
    }

    static void install(StandInServer s) {
        s.route("getUnreadMessage", req -> signedIn(s, req, phone -> {
            Map<String, Object> m = StandInServer.ok(null);
            m.put("count", messages(s, phone, "0").size());
            return m;
        }));
        s.route("getMessage", req -> signedIn(s, req, phone -> StandInServer.page(messages(s, phone, req.get("isSign")), req)));
        s.route("updateMessageStatus", req -> signedIn(s, req, phone -> {
            for (JsonObject o : messages(s, phone, "")) {
                if (o.get("id").getAsString().equals(req.get("id"))) {
                    o.addProperty("isSign", 1);
                    return StandInServer.ok(null);
                }
            }
            return StandInServer.reply(1, "消息不存在", "");
        }));
        s.route("getClientVersionForMobile", req -> {
            for (JsonElement e : s.list("clientVersions")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("projectName").getAsString().equals(req.get("projectName"))
                        && o.get("platformType").getAsString().equals(req.get("platformType"))) {
                    JsonObject v = o.deepCopy();
                    v.addProperty("installationUrl", s.url() + o.get("installationUrl").getAsString());
                    return StandInServer.ok(v);
                }
            }
            return StandInServer.reply(1, "没有该平台的版本", "");
        });
        s.route("saveLeaveMessage", req -> signedIn(s, req, phone -> {
            JsonObject o = new JsonObject();
            o.addProperty("phone", phone);
            for (String k : new String[]{"type", "content", "advice"}) {
                o.addProperty(k, req.get(k));
            }
            o.add("pictures", req.body.has("pictures") ? req.body.get("pictures") : new JsonArray());
            o.addProperty("createTime", System.currentTimeMillis());
            s.list("leaveMessages").add(o);
            return StandInServer.ok(null);
        }));
        s.route("SaveOrUpdateUser", req -> signedIn(s, req, phone -> {
            JsonObject user = s.find("users", "phone", phone);
            for (String k : new String[]{"name", "photoUrl", "sex"}) {
                if (req.params.containsKey(k)) {
                    user.addProperty(k, req.get(k));
                }
            }
            return StandInServer.ok(null);
        }));
    }

    /** The user's messages, newest first; isSign "0"/"1" keeps the unread/read ones, "" all. */
    private static List<JsonObject> messages(StandInServer s, String phone, String isSign) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("messages")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("phone").getAsString().equals(phone) && (isSign.isEmpty() || o.get("isSign").getAsString().equals(isSign))) {
                out.add(o);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return out;
    }

    private static Map<String, Object> signedIn(StandInServer s, StandInServer.Req req, Function<String, Map<String, Object>> f) {
        JsonObject user = s.user(req);
        if (user == null) {
            return StandInServer.tokenOff();
        }
        synchronized (s.data) {
            return f.apply(user.get("phone").getAsString());
        }
    }
}
