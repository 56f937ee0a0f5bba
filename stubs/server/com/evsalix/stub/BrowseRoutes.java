package com.evsalix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Game library, discover, search, game detail and favourites: labels, game lists (by label, newest, ranking, hot),
 * banners, hot keywords (browse.json "hotKeywords") and each user's search history ("searchHistory") and favourites
 * ("collections", records {phone, appUuid, time}), kept in memory.
 */
final class BrowseRoutes {
    private BrowseRoutes() {
    }

    static void install(StandInServer s) {
        on(s, "getAppLabelList", req -> {
            List<Map<String, Object>> labels = new ArrayList<>();
            for (JsonElement e : s.list("labels")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", e.getAsJsonObject().get("id").getAsInt());
                m.put("name", e.getAsJsonObject().get("labelName").getAsString());
                labels.add(m);
            }
            return StandInServer.ok(labels);
        });
        on(s, "getAppListNewVersion", req -> {
            int label = req.getInt("labelId", 0);
            String field = "startup_count".equals(req.get("orderBy")) ? "startupCount" : "enabledTime";
            return StandInServer.page(items(games(s, g -> label == 0 || g.get("labelId").getAsInt() == label, field)), req);
        });
        on(s, "getAppListRange", req -> StandInServer.page(items(games(s, g -> true, "startupCount")), req));
        on(s, "getAppListHot", req -> {
            List<JsonObject> hot = games(s, g -> true, "startupCount");
            hot.sort(Comparator.comparingInt((JsonObject g) -> favourites(s, g.get("uuid").getAsString())).reversed());
            return StandInServer.page(items(hot), req);
        });
        on(s, "bannerList", req -> {
            List<JsonObject> banners = new ArrayList<>();
            for (JsonElement e : s.list("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                if (b.get("type").getAsInt() == 0) {
                    b.addProperty("gotoUrl", s.url() + b.get("gotoUrl").getAsString());
                }
                banners.add(b);
            }
            return StandInServer.ok(banners);
        });
        on(s, "searchApp", req -> {
            String keyword = req.get("keyword").trim();
            if (keyword.isEmpty()) {
                return StandInServer.fail(1, "输入内容不能为空");
            }
            JsonObject user = s.user(req);
            if (user != null) {
                forget(s, phone(user), keyword);
                JsonObject h = new JsonObject();
                h.addProperty("phone", phone(user));
                h.addProperty("searchValue", keyword);
                s.list("searchHistory").add(h);
            }
            int label = req.getInt("labelId", 0);
            String lower = keyword.toLowerCase();
            return StandInServer.page(items(games(s, g -> g.get("appName").getAsString().toLowerCase().contains(lower)
                    && (label == 0 || g.get("labelId").getAsInt() == label), "startupCount")), req);
        });
        on(s, "searchHistoryList", req -> {
            if (req.getInt("type", 0) == 0) {
                return StandInServer.ok(s.list("hotKeywords"));
            }
            return signedIn(s, req, phone -> {
                List<Object> history = new ArrayList<>();
                for (JsonElement e : s.list("searchHistory")) {
                    if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                        history.add(0, e);
                    }
                }
                return StandInServer.ok(history);
            });
        });
        on(s, "clearHistoryListByUser", req -> signedIn(s, req, phone -> {
            forget(s, phone, null);
            return StandInServer.reply(0, "清除成功", null);
        }));
        on(s, "getAppDetails", req -> {
            JsonObject g = s.find("games", "uuid", req.get("appUuid"));
            if (g == null) {
                return StandInServer.fail(1, "游戏不存在");
            }
            JsonObject d = g.deepCopy();
            d.addProperty("content", g.get("describe").getAsString());
            JsonObject user = s.user(req);
            d.addProperty("collections", user != null && collection(s, phone(user), req.get("appUuid")) != null);
            return StandInServer.ok(d);
        });
        on(s, "saveCollections", req -> signedIn(s, req, phone -> {
            String uuid = req.get("appUuid");
            if (s.find("games", "uuid", uuid) == null) {
                return StandInServer.fail(1, "游戏不存在");
            }
            if (collection(s, phone, uuid) == null) {
                JsonObject c = new JsonObject();
                c.addProperty("phone", phone);
                c.addProperty("appUuid", uuid);
                c.addProperty("time", System.currentTimeMillis());
                s.list("collections").add(c);
            }
            return StandInServer.reply(0, "收藏成功", null);
        }));
        on(s, "deleteCollections", req -> signedIn(s, req, phone -> {
            JsonObject c = collection(s, phone, req.get("appUuid"));
            if (c == null) {
                return StandInServer.fail(1, "未收藏该游戏");
            }
            s.list("collections").remove(c);
            return StandInServer.reply(0, "已取消", null);
        }));
        on(s, "getCollectionList", req -> signedIn(s, req, phone -> {
            List<JsonObject> games = new ArrayList<>();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.list("collections")) {
                if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                    games.add(0, s.find("games", "uuid", e.getAsJsonObject().get("appUuid").getAsString()));
                    mine.add(0, e.getAsJsonObject());
                }
            }
            // the list shows when each was added
            List<Map<String, Object>> items = items(games);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).put("createdTime", mine.get(i).get("time").getAsLong());
            }
            return StandInServer.page(items, req);
        }));
    }

    /** Registers a handler that runs one request at a time, as the lists it reads are changed by others. */
    private static void on(StandInServer s, String path, StandInServer.Handler h) {
        s.route(path, req -> {
            synchronized (s) {
                return h.handle(req);
            }
        });
    }

    /** Runs the handler for the token's account; tokenOff without one. */
    private static Map<String, Object> signedIn(StandInServer s, StandInServer.Req req, Function<String, Map<String, Object>> f) {
        JsonObject user = s.user(req);
        return user == null ? StandInServer.tokenOff() : f.apply(phone(user));
    }

    private static String phone(JsonObject user) {
        return user.get("phone").getAsString();
    }

    /** The games that pass the filter, the highest value of the field first. */
    private static List<JsonObject> games(StandInServer s, Predicate<JsonObject> filter, String field) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("games")) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort(Comparator.comparingLong((JsonObject g) -> g.get(field).getAsLong()).reversed());
        return out;
    }

    /** Games as the list items read them (FindListInfo). */
    private static List<Map<String, Object>> items(List<JsonObject> games) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject g : games) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uuid", g.get("uuid").getAsString());
            m.put("name", g.get("appName").getAsString());
            m.put("subtitle", g.get("subtitle").getAsString());
            m.put("iconSrc", g.get("iconSrc").getAsString());
            m.put("mainImg", g.get("mainImg").getAsString());
            m.put("isGameHandle", g.get("isGameHandle").getAsInt());
            m.put("createdTime", g.get("enabledTime").getAsLong());
            out.add(m);
        }
        return out;
    }

    private static JsonObject collection(StandInServer s, String phone, String uuid) {
        for (JsonElement e : s.list("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (phone.equals(c.get("phone").getAsString()) && uuid.equals(c.get("appUuid").getAsString())) {
                return c;
            }
        }
        return null;
    }

    private static int favourites(StandInServer s, String uuid) {
        int n = 0;
        for (JsonElement e : s.list("collections")) {
            n += uuid.equals(e.getAsJsonObject().get("appUuid").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** Removes the user's history entries of the keyword (all of them when keyword is null). */
    private static void forget(StandInServer s, String phone, String keyword) {
        for (int i = s.list("searchHistory").size() - 1; i >= 0; i--) {
            JsonObject h = s.list("searchHistory").get(i).getAsJsonObject();
            if (phone.equals(h.get("phone").getAsString()) && (keyword == null || keyword.equals(h.get("searchValue").getAsString()))) {
                s.list("searchHistory").remove(i);
            }
        }
    }
}
