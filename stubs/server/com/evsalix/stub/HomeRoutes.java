package com.evsalix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home recommendations (home.json): recommendation topics ("recommends") and themes ("themes"), each with one picture
 * and the uuids of its games ("apps"), and the banners over the pad's "more" pages ("themeBanners", type 0 for the
 * recommendations, 1 for the themes).
 */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void install(StandInServer s) {
        s.route("getRecommendList", req -> StandInServer.page(cards(s, "recommends", "title", "content"), req));
        s.route("getThemeList", req -> StandInServer.page(cards(s, "themes", "themeName", "describe"), req));
        s.route("getRecommendGameList", req -> games(s, "recommends", req.get("recommendId"), "content"));
        s.route("getThemeGameList", req -> games(s, "themes", req.get("themeId"), "describe"));
        s.route("getThemeRecommendBanner", req -> {
            JsonObject banner = s.find("themeBanners", "type", req.get("type"));
            return banner == null ? StandInServer.fail(1, "暂无横幅") : StandInServer.ok(banner);
        });
    }

    /** The topics or themes as the home lists read them (RecommendInfo). */
    private static List<Map<String, Object>> cards(StandInServer s, String list, String name, String text) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", o.get("id").getAsInt());
            m.put(name, o.get(name).getAsString());
            m.put(text, o.get(text).getAsString());
            m.put("padImg", o.get("picture").getAsString());
            m.put("propagandaUrl", o.get("picture").getAsString());
            out.add(m);
        }
        return out;
    }

    /** One topic or theme with the games it lists (RecommendGameInfo / SpecialInfo). */
    private static Map<String, Object> games(StandInServer s, String list, String id, String text) {
        JsonObject o = s.find(list, "id", id);
        if (o == null) {
            return StandInServer.fail(1, "专题不存在");
        }
        List<Map<String, Object>> apps = new ArrayList<>();
        for (JsonElement uuid : o.getAsJsonArray("apps")) {
            JsonObject g = s.find("games", "uuid", uuid.getAsString());
            if (g == null) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uuid", g.get("uuid").getAsString());
            m.put("name", g.get("appName").getAsString());
            m.put("subtitle", g.get("subtitle").getAsString());
            m.put("iconSrc", g.get("iconSrc").getAsString());
            m.put("mainImg", g.get("mainImg").getAsString());
            m.put("isGameHandle", g.get("isGameHandle").getAsInt());
            m.put("describeContent", g.get("describe").getAsString());
            m.put("gameImgList", Arrays.asList(g.get("imgaUrl").getAsString(), g.get("imgbUrl").getAsString()));
            apps.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put(text, o.get(text).getAsString());
        d.put("contentImg", o.get("picture").getAsString());
        d.put("padMainImg", o.get("picture").getAsString());
        d.put("applicationList", apps);
        return StandInServer.ok(d);
    }
}
