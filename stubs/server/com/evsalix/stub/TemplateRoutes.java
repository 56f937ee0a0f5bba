package com.evsalix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Key-map templates (gamelib TemplateApi, /api/v2/mobile/keymap/...). Records in "templates" (template.json): kind
 * "create" (a user's own), "upload" (a user's upload of one of them, with its review state) or "official" (recommended).
 */
final class TemplateRoutes {
    private static final String P = "/api/v2/mobile/keymap/";
    private static final int MAX_CREATED = 20;

    private TemplateRoutes() {
    }

    static void install(StandInServer s) {
        s.route(P + "templateList", req -> signedIn(s, req, phone -> templateList(s, req, phone)));
        s.route(P + "myTemplates", req -> signedIn(s, req, phone -> {
            List<JsonObject> mine = select(s, o -> is(o, "kind", "create") && is(o, "owner", phone));
            mine.sort(byDesc("time"));
            Map<String, Object> m = StandInServer.ok(rows(mine, false));
            m.put("count", mine.size());
            return m;
        }));
        s.route(P + "getKeymap", req -> signedIn(s, req, phone -> {
            JsonObject t = byId(s, req.get("id"));
            boolean own = t != null && is(t, "owner", phone) && is(t, "kind", "create");
            boolean square = t != null && (is(t, "kind", "official") || is(t, "kind", "upload")
                    && (is(t, "review", "pass") || is(t, "owner", phone)));
            if (req.getInt("type", -1) == 0 ? !own : !square) {
                return StandInServer.fail(1, "模板不存在");
            }
            if (own) {
                setDefault(s, t);
            }
            return StandInServer.ok(t.get("keymap").getAsString());
        }));
        s.route(P + "defaultTemplate", req -> signedIn(s, req, phone -> StandInServer.ok(rows(select(s, o ->
                is(o, "kind", "create") && is(o, "owner", phone) && o.get("isDefault").getAsInt() == 1
                        && (req.get("key").isEmpty() || is(o, "appUuid", req.get("key")))), true))));
        s.route(P + "copy", req -> signedIn(s, req, phone -> {
            JsonObject src = own(s, req.get("id"), phone);
            if (src == null) {
                return StandInServer.fail(1, "模板不存在");
            }
            if (req.get("name").trim().isEmpty()) {
                return StandInServer.fail(1, "请输入模板名称");
            }
            if (select(s, o -> is(o, "kind", "create") && is(o, "owner", phone)).size() >= MAX_CREATED) {
                return StandInServer.fail(1, "您的创建模板已达上限20套");
            }
            JsonObject copy = add(s, src, "create");
            copy.addProperty("name", req.get("name").trim());
            if (!req.get("appUuid").isEmpty()) {
                copy.addProperty("appUuid", req.get("appUuid"));
            }
            copy.addProperty("isDefault", 0);
            if ("1".equals(req.get("isDefault"))) {
                setDefault(s, copy);
            }
            return StandInServer.reply(0, "复制成功", null);
        }));
        s.route(P + "checkUpload", req -> signedIn(s, req, phone -> {
            JsonObject src = own(s, req.get("id"), phone);
            if (src == null) {
                return StandInServer.fail(2, "模板不存在");
            }
            return uploadOf(s, src) == null ? StandInServer.ok(null) : StandInServer.fail(1, "该模板已上传过，再次上传将替换");
        }));
        s.route(P + "upload", req -> signedIn(s, req, phone -> {
            JsonObject src = own(s, req.get("id"), phone);
            if (src == null) {
                return StandInServer.fail(1, "模板不存在");
            }
            JsonObject old = uploadOf(s, src);
            if (old != null) {
                s.list("templates").remove(old);
            }
            JsonObject up = add(s, src, "upload");
            up.addProperty("source", src.get("id").getAsInt());
            up.addProperty("isDefault", 0);
            up.addProperty("review", "wait");
            return StandInServer.reply(0, "上传成功，等待审核", null);
        }));
        s.route(P + "delete", req -> signedIn(s, req, phone -> {
            List<JsonObject> gone = new ArrayList<>();
            for (String id : req.get("ids").split(",")) {
                JsonObject t = byId(s, id);
                if (t == null || !is(t, "owner", phone) || is(t, "kind", "official")) {
                    return StandInServer.fail(1, "模板不存在");
                }
                gone.add(t);
            }
            for (JsonObject t : gone) {
                s.list("templates").remove(t);
            }
            return StandInServer.reply(0, "删除成功", null);
        }));
        // Reviews of the user's uploads that failed or were cancelled, each told once.
        s.route(P + "notice", req -> signedIn(s, req, phone -> {
            Map<String, Object> notice = new LinkedHashMap<>();
            for (String state : Arrays.asList("fail", "cancel")) {
                List<Map<String, Object>> names = new ArrayList<>();
                for (JsonObject o : select(s, o -> is(o, "kind", "upload") && is(o, "owner", phone)
                        && is(o, "review", state) && !o.has("notified"))) {
                    o.addProperty("notified", true);
                    Map<String, Object> n = new LinkedHashMap<>();
                    n.put("name", o.get("name").getAsString());
                    names.add(n);
                }
                notice.put(state, names);
            }
            return StandInServer.ok(notice);
        }));
    }

    /** type 0 my uploads, 1 recommended, 2 creative (category 0 newest, 1 most used), 3 search of the square by name. */
    private static Map<String, Object> templateList(StandInServer s, StandInServer.Req req, String phone) {
        int type = req.getInt("type", -1);
        String key = req.get("key"), name = req.get("name").trim();
        if (type == 3 && name.isEmpty()) {
            return StandInServer.fail(1, "请输入搜索内容");
        }
        List<JsonObject> found = select(s, o -> (key.isEmpty() || is(o, "appUuid", key)) && (type == 0
                ? is(o, "kind", "upload") && is(o, "owner", phone)
                : type == 1 ? is(o, "kind", "official")
                : type == 2 ? is(o, "kind", "upload") && is(o, "review", "pass")
                : type == 3 && (is(o, "kind", "official") || is(o, "kind", "upload") && is(o, "review", "pass"))
                && o.get("name").getAsString().contains(name)));
        found.sort(type == 0 || req.getInt("category", 0) == 0 ? byDesc("time") : byDesc("heat"));
        return StandInServer.page(rows(found, false), req);
    }

    private interface Call {
        Map<String, Object> run(String phone);
    }

    private interface Test {
        boolean is(JsonObject o);
    }

    private static Map<String, Object> signedIn(StandInServer s, StandInServer.Req req, Call call) {
        JsonObject user = s.user(req);
        if (user == null) {
            return StandInServer.tokenOff();
        }
        synchronized (s.list("templates")) {
            return call.run(user.get("phone").getAsString());
        }
    }

    private static boolean is(JsonObject o, String field, String value) {
        return o.has(field) && o.get(field).getAsString().equals(value);
    }

    private static List<JsonObject> select(StandInServer s, Test test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("templates")) {
            if (test.is(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static Comparator<JsonObject> byDesc(String field) {
        return (a, b) -> Long.compare(b.get(field).getAsLong(), a.get(field).getAsLong());
    }

    private static JsonObject byId(StandInServer s, String id) {
        return s.find("templates", "id", id.trim());
    }

    private static JsonObject own(StandInServer s, String id, String phone) {
        JsonObject t = byId(s, id);
        return t != null && is(t, "kind", "create") && is(t, "owner", phone) ? t : null;
    }

    private static JsonObject uploadOf(StandInServer s, JsonObject src) {
        List<JsonObject> up = select(s, o -> is(o, "kind", "upload") && is(o, "source", src.get("id").getAsString()));
        return up.isEmpty() ? null : up.get(0);
    }

    /** A new record made from src, with the next id, first in time. */
    private static JsonObject add(StandInServer s, JsonObject src, String kind) {
        int next = 0;
        for (JsonElement e : s.list("templates")) {
            next = Math.max(next, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject t = src.deepCopy();
        t.remove("source");
        t.remove("review");
        t.remove("notified");
        t.addProperty("id", next + 1);
        t.addProperty("kind", kind);
        t.addProperty("heat", 0);
        t.addProperty("time", System.currentTimeMillis());
        s.list("templates").add(t);
        return t;
    }

    /** The template becomes its owner's default for its game; the one before stops being it. */
    private static void setDefault(StandInServer s, JsonObject t) {
        for (JsonObject o : select(s, o -> is(o, "kind", "create") && is(o, "owner", t.get("owner").getAsString())
                && is(o, "appUuid", t.get("appUuid").getAsString()))) {
            o.addProperty("isDefault", 0);
        }
        t.addProperty("isDefault", 1);
    }

    private static List<Map<String, Object>> rows(List<JsonObject> list, boolean withKeymap) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject o : list) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", o.get("id").getAsInt());
            r.put("name", o.get("name").getAsString());
            r.put("appName", o.get("appName").getAsString());
            r.put("appUuid", o.get("appUuid").getAsString());
            r.put("isDefault", o.get("isDefault").getAsInt());
            if (withKeymap) {
                r.put("keymap", o.get("keymap").getAsString());
            }
            out.add(r);
        }
        return out;
    }
}
