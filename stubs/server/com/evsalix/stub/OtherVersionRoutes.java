// Stand-in for the app server's endpoints of the other app version: activities, label pictures, the free zone, daily
// sign-in, share tasks and streak rewards, invites, points records and exchange, pass codes, and time-pass cards.
// Points are the "integral" of the users list; card orders go to the pay orders (PayRoutes answers their state) and
// stay UNPAID: only a test's own PayRoutes.markPaid sets one paid, which then shows as a bought card.
package com.evsalix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

final class OtherVersionRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The key card orders are signed with: made at start, known only to this server. */
    private static final String KEY = new BigInteger(128, RANDOM).toString(16);

    private OtherVersionRoutes() {
    }

    static void install(StandInServer s) {
        s.route("getActivityList", req -> {
            synchronized (s) {
                List<JsonObject> open = new ArrayList<>();
                for (JsonElement e : s.list("activities")) {
                    if (!LocalDate.parse(str(e, "endDate")).isBefore(LocalDate.now())) {
                        open.add(e.getAsJsonObject());
                    }
                }
                Map<String, Object> m = StandInServer.ok(open);
                m.put("count", open.size());
                return m;
            }
        });
        s.route("getPicAndAppList", req -> {
            synchronized (s) {
                String keyword = req.get("keyword").trim();
                List<Map<String, Object>> pictures = new ArrayList<>();
                for (JsonElement e : s.list("labelPictures")) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("labelId").getAsInt() != req.getInt("labelId", 0)) {
                        continue;
                    }
                    List<Map<String, Object>> apps = new ArrayList<>();
                    for (JsonElement uuid : p.getAsJsonArray("apps")) {
                        JsonObject g = s.find("games", "uuid", uuid.getAsString());
                        if (g != null && str(g, "appName").contains(keyword)) {
                            apps.add(item(g));
                        }
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (String f : new String[]{"title", "imgUrl", "gotoUrl"}) {
                        m.put(f, str(p, f));
                    }
                    if (p.get("linkType").getAsInt() == 2) {
                        m.put("gotoUrl", s.url() + str(p, "gotoUrl"));
                    }
                    m.put("linkType", p.get("linkType").getAsInt());
                    m.put("linkModule", p.get("linkModule").getAsInt());
                    m.put("appList", apps);
                    pictures.add(m);
                }
                return StandInServer.ok(pictures);
            }
        });
        s.route("getFreeLabelList", req -> StandInServer.ok(s.list("freeLabels")));
        s.route("getFreeAppList", req -> {
            synchronized (s) {
                List<Map<String, Object>> games = new ArrayList<>();
                for (JsonElement e : s.list("freeGames")) {
                    JsonObject f = e.getAsJsonObject();
                    if (req.getInt("labelId", 0) == 0 || f.get("labelId").getAsInt() == req.getInt("labelId", 0)) {
                        Map<String, Object> m = item(s.find("games", "uuid", str(f, "uuid")));
                        m.put("freeGame", f.get("freeGame").getAsInt());
                        games.add(m);
                    }
                }
                return StandInServer.page(games, req);
            }
        });
        s.route("getFreeGameTime", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("defaultFreeGameTime", s.data.get("freeGameMinutes").getAsInt());
            return StandInServer.ok(m);
        });

        // Daily sign-in: once a day, for the day's task, adds its points.
        on(s, "getSignInfo", (req, user) -> StandInServer.ok(signInfo(s, user)));
        on(s, "signIn", (req, user) -> {
            JsonObject sign = s.data.getAsJsonObject("sign");
            if (!req.get("tasksId").isEmpty() && req.getInt("tasksId", -1) != sign.get("tasksId").getAsInt()) {
                return StandInServer.fail(1, "签到任务不存在");
            } else if (signedToday(s, user)) {
                return StandInServer.fail(1, "今日已签到");
            }
            JsonObject record = new JsonObject();
            record.addProperty("phone", phone(user));
            record.addProperty("date", LocalDate.now().toString());
            s.list("signRecords").add(record);
            earn(s, user, "每日签到", sign.get("points").getAsInt());
            return StandInServer.reply(0, "签到成功，获得" + sign.get("points").getAsInt() + "积分", null);
        });
        on(s, "getUserIntegral", (req, user) -> StandInServer.ok(integral(user)));

        // Share tasks: each is done once a day (state 1), then its reward is received once (state 2).
        on(s, "getShareList", (req, user) -> {
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonElement e : s.list("shareTasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("url", s.url() + str(t, "url"));
                t.addProperty("isFinish", shareState(s, user, t.get("id").getAsInt()));
                tasks.add(t);
            }
            return StandInServer.ok(tasks);
        });
        on(s, "completeShareTask", (req, user) -> {
            JsonObject task = s.find("shareTasks", "id", req.get("id"));
            if (task == null) {
                return StandInServer.fail(1, "分享任务不存在");
            } else if (shareState(s, user, task.get("id").getAsInt()) != 0) {
                return StandInServer.fail(1, "今日已完成该分享任务");
            }
            JsonObject record = new JsonObject();
            record.addProperty("phone", phone(user));
            record.addProperty("taskId", task.get("id").getAsInt());
            record.addProperty("date", LocalDate.now().toString());
            record.addProperty("state", 1);
            s.list("shareRecords").add(record);
            return StandInServer.reply(0, "分享任务已完成", null);
        });
        on(s, "receiveTaskReward", (req, user) -> {
            JsonObject task = s.find("shareTasks", "id", req.get("id"));
            JsonObject record = task == null ? null : shareRecord(s, user, task.get("id").getAsInt());
            if (record == null) {
                return StandInServer.fail(1, "请先完成分享任务");
            } else if (record.get("state").getAsInt() == 2) {
                return StandInServer.fail(1, "奖励已领取");
            }
            record.addProperty("state", 2);
            earn(s, user, "分享到" + str(task, "name"), task.get("points").getAsInt());
            return StandInServer.reply(0, "领取成功，获得" + task.get("points").getAsInt() + "积分", null);
        });
        on(s, "getContinuousShare", (req, user) -> {
            int days = streak(s, user);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : s.list("continuousRewards")) {
                JsonObject r = e.getAsJsonObject();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", r.get("id").getAsInt());
                m.put("points", r.get("points").getAsInt());
                m.put("isFinish", claimed(s, user, r) ? 2 : days >= r.get("days").getAsInt() ? 1 : 0);
                list.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("continuousPunchDays", days);
            m.put("num", Math.min(days, list.size()));
            m.put("list", list);
            return StandInServer.ok(m);
        });
        on(s, "receiveContinuousReward", (req, user) -> {
            JsonObject r = s.find("continuousRewards", "id", req.get("id"));
            if (r == null || streak(s, user) < r.get("days").getAsInt()) {
                return StandInServer.fail(1, "连续分享天数不足");
            } else if (claimed(s, user, r)) {
                return StandInServer.fail(1, "奖励已领取");
            }
            JsonObject claim = new JsonObject();
            claim.addProperty("phone", phone(user));
            claim.addProperty("rewardId", r.get("id").getAsInt());
            claim.addProperty("since", streakStart(s, user).toString());
            s.list("continuousClaims").add(claim);
            earn(s, user, "连续分享" + r.get("days").getAsInt() + "天", r.get("points").getAsInt());
            return StandInServer.reply(0, "领取成功", null);
        });

        // Invites: a user enters another user's code once; both get the reward, the inviter a record.
        on(s, "getInviteStatus", (req, user) -> StandInServer.ok(!user.has("invitedBy")));
        on(s, "submitInviteCode", (req, user) -> {
            JsonObject inviter = s.find("users", "userCode", req.get("inviteCode").trim());
            if (inviter == null) {
                return StandInServer.fail(1, "邀请码不存在");
            } else if (inviter == user) {
                return StandInServer.fail(1, "不能填写自己的邀请码");
            } else if (user.has("invitedBy")) {
                return StandInServer.fail(1, "已填写过邀请码");
            }
            int points = s.data.get("inviteReward").getAsInt();
            user.addProperty("invitedBy", phone(inviter));
            earn(s, user, "填写邀请码", points);
            earn(s, inviter, "邀请好友", points);
            JsonObject record = new JsonObject();
            record.addProperty("phone", phone(inviter));
            record.addProperty("name", str(user, "name"));
            record.addProperty("points", points);
            record.addProperty("createTime", LocalDateTime.now().format(TIME));
            s.list("inviteRecords").add(record);
            return StandInServer.reply(0, "领取成功，获得" + points + "积分", null);
        });
        on(s, "getInviteRecord", (req, user) -> {
            List<JsonObject> mine = newestFirst(mine(s, "inviteRecords", user, null));
            int total = 0;
            for (JsonObject r : mine) {
                total += r.get("points").getAsInt();
            }
            Map<String, Object> page = StandInServer.page(mine, req);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userInvitationTotalPoints", total);
            data.put("userInvitationList", page.get("data"));
            page.put("data", data);
            return page;
        });

        // Points records, and their exchange for coins (the user's balance) within a daily quota.
        on(s, "getIntegralGetList", (req, user) -> StandInServer.page(newestFirst(mine(s, "integralRecords", user, "get")), req));
        on(s, "getIntegralConsumeList", (req, user) -> StandInServer.page(newestFirst(mine(s, "integralRecords", user, "consume")), req));
        on(s, "getExchangeQuota", (req, user) -> StandInServer.ok(wallet(s, user)));
        on(s, "exchangeIntegral", (req, user) -> {
            int rate = s.data.getAsJsonObject("exchange").get("pointsPerCoin").getAsInt();
            double points;
            try {
                points = Double.parseDouble(req.get("integral"));
            } catch (NumberFormatException e) {
                return StandInServer.fail(1, "请输入积分数量");
            }
            if (points <= 0 || points % rate != 0) {
                return StandInServer.fail(1, "兑换积分须为" + rate + "的整数倍");
            } else if (points > quota(s, user)) {
                return StandInServer.fail(1, "超出剩余可兑换积分");
            }
            user.addProperty("integral", integral(user) - (int) points);
            user.addProperty("balance", user.get("balance").getAsInt() + (int) points / rate);
            record(s, user, "consume", "兑换游戏币", (int) points);
            return StandInServer.reply(0, "兑换成功，获得" + (int) points / rate + "游戏币", wallet(s, user));
        });
        on(s, "submitPassword", (req, user) -> {
            JsonObject code = s.find("passCodes", "password", req.get("password").trim());
            if (code == null) {
                return StandInServer.fail(1, "口令不存在");
            }
            for (JsonElement e : s.list("passRedemptions")) {
                if (str(e, "phone").equals(phone(user)) && str(e, "password").equals(str(code, "password"))) {
                    return StandInServer.fail(1, "该口令已兑换");
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("phone", phone(user));
            r.addProperty("password", str(code, "password"));
            s.list("passRedemptions").add(r);
            earn(s, user, "口令兑换", code.get("points").getAsInt());
            return StandInServer.reply(0, "兑换成功，获得" + code.get("points").getAsInt() + "积分", null);
        });

        // Time-pass cards.
        s.route("getCardList", req -> {
            synchronized (s) {
                JsonObject user = s.user(req);
                long valid = 0;
                for (JsonObject r : user == null ? Collections.<JsonObject>emptyList() : cardRecords(s, user)) {
                    valid = Math.max(valid, millis(str(r, "endTimes")));
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cardValidTime", valid > System.currentTimeMillis() ? valid : 0);
                m.put("channellist", s.data.getAsJsonObject("payList").get("channellist"));
                m.put("cards", s.list("cards"));
                return StandInServer.ok(m);
            }
        });
        on(s, "cardAliPay", (req, user) -> cardOrder(s, user, req, PayRoutes.ALIPAY));
        on(s, "cardWeixinPay", (req, user) -> cardOrder(s, user, req, PayRoutes.WECHAT));
        on(s, "getCardRecord", (req, user) -> StandInServer.page(newestFirst(cardRecords(s, user)), req));
    }

    /** A route that needs a signed-in user; it runs holding the server's lock. */
    private static void on(StandInServer s, String path, BiFunction<StandInServer.Req, JsonObject, Map<String, Object>> f) {
        s.route(path, req -> {
            synchronized (s) {
                JsonObject user = s.user(req);
                return user == null ? StandInServer.tokenOff() : f.apply(req, user);
            }
        });
    }

    private static Map<String, Object> item(JsonObject g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", str(g, "uuid"));
        m.put("name", str(g, "appName"));
        m.put("subtitle", str(g, "subtitle"));
        m.put("iconSrc", str(g, "iconSrc"));
        m.put("mainImg", str(g, "mainImg"));
        m.put("isGameHandle", g.get("isGameHandle").getAsInt());
        m.put("createdTime", g.get("enabledTime").getAsLong());
        return m;
    }

    private static Map<String, Object> signInfo(StandInServer s, JsonObject user) {
        JsonObject sign = s.data.getAsJsonObject("sign");
        int days = 0;
        String month = LocalDate.now().toString().substring(0, 7);
        for (JsonObject r : mine(s, "signRecords", user, null)) {
            days += str(r, "date").startsWith(month) ? 1 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tasksId", sign.get("tasksId").getAsInt());
        m.put("isSignIn", signedToday(s, user) ? 1 : 0);
        m.put("integral", sign.get("points").getAsInt());
        m.put("monthSignDays", days);
        return m;
    }

    private static boolean signedToday(StandInServer s, JsonObject user) {
        for (JsonObject r : mine(s, "signRecords", user, null)) {
            if (str(r, "date").equals(LocalDate.now().toString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject shareRecord(StandInServer s, JsonObject user, int taskId) {
        for (JsonObject r : mine(s, "shareRecords", user, null)) {
            if (r.get("taskId").getAsInt() == taskId && str(r, "date").equals(LocalDate.now().toString())) {
                return r;
            }
        }
        return null;
    }

    private static int shareState(StandInServer s, JsonObject user, int taskId) {
        JsonObject r = shareRecord(s, user, taskId);
        return r == null ? 0 : r.get("state").getAsInt();
    }

    /** Days in a row with a share done, up to today (or up to yesterday while today has none yet). */
    private static int streak(StandInServer s, JsonObject user) {
        int n = 0;
        for (LocalDate d = streakEnd(s, user); shareRecordOn(s, user, d); d = d.minusDays(1)) {
            n++;
        }
        return n;
    }

    private static LocalDate streakEnd(StandInServer s, JsonObject user) {
        return shareRecordOn(s, user, LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
    }

    private static LocalDate streakStart(StandInServer s, JsonObject user) {
        return streakEnd(s, user).minusDays(Math.max(0, streak(s, user) - 1));
    }

    private static boolean shareRecordOn(StandInServer s, JsonObject user, LocalDate day) {
        for (JsonObject r : mine(s, "shareRecords", user, null)) {
            if (str(r, "date").equals(day.toString())) {
                return true;
            }
        }
        return false;
    }

    /** A streak reward is received once per streak. */
    private static boolean claimed(StandInServer s, JsonObject user, JsonObject reward) {
        String since = streakStart(s, user).toString();
        for (JsonObject c : mine(s, "continuousClaims", user, null)) {
            if (c.get("rewardId").getAsInt() == reward.get("id").getAsInt() && str(c, "since").equals(since)) {
                return true;
            }
        }
        return false;
    }

    private static int integral(JsonObject user) {
        return user.has("integral") ? user.get("integral").getAsInt() : 0;
    }

    private static void earn(StandInServer s, JsonObject user, String name, int points) {
        user.addProperty("integral", integral(user) + points);
        record(s, user, "get", name, points);
    }

    private static void record(StandInServer s, JsonObject user, String kind, String name, int points) {
        JsonObject r = new JsonObject();
        r.addProperty("phone", phone(user));
        r.addProperty("kind", kind);
        r.addProperty("name", name);
        r.addProperty("points", points);
        r.addProperty("createTime", LocalDateTime.now().format(TIME));
        s.list("integralRecords").add(r);
    }

    /** Points that can still be exchanged today: the daily limit less today's exchanges, at most the user's points. */
    private static int quota(StandInServer s, JsonObject user) {
        int left = s.data.getAsJsonObject("exchange").get("dailyPoints").getAsInt();
        for (JsonObject r : mine(s, "integralRecords", user, "consume")) {
            if (str(r, "name").equals("兑换游戏币") && str(r, "createTime").startsWith(LocalDate.now().toString())) {
                left -= r.get("points").getAsInt();
            }
        }
        return Math.max(0, Math.min(left, integral(user)));
    }

    private static Map<String, Object> wallet(StandInServer s, JsonObject user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("quota", quota(s, user));
        m.put("userPoints", integral(user));
        m.put("userCoupons", user.get("balance").getAsInt());
        return m;
    }

    private static Map<String, Object> cardOrder(StandInServer s, JsonObject user, StandInServer.Req req, int channel) {
        JsonObject card = s.find("cards", "id", req.get("cardId"));
        if (card == null) {
            return StandInServer.fail(1, "包段卡不存在");
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : s.list("payOrders")) {
            now = Math.max(now, Long.parseLong(str(e, "timestamp")) + 1);
        }
        String timestamp = String.valueOf(now);
        String orderNumber = "CARD" + timestamp + card.get("id").getAsInt();
        JsonObject order = new JsonObject();
        order.addProperty("orderNumber", orderNumber);
        order.addProperty("timestamp", timestamp);
        order.addProperty("phone", phone(user));
        order.addProperty("cardId", card.get("id").getAsInt());
        order.addProperty("channelId", channel);
        order.addProperty("amount", card.get("totalPrice").getAsDouble());
        order.addProperty("gold", 0);
        order.addProperty("paid", false);
        s.list("payOrders").add(order);

        JsonObject merchant = s.data.getAsJsonObject("payMerchant");
        String nonce = new BigInteger(128, RANDOM).toString(16);
        Map<String, Object> data = new LinkedHashMap<>();
        if (channel == PayRoutes.WECHAT) {
            data.put("appid", str(merchant, "appid"));
            data.put("partnerid", str(merchant, "partnerid"));
            // The prepay id is built here from the order time and an MD5 of the order number and
            // nonce. In WeChat Pay, a prepay id is issued by WeChat's own order call instead.
            data.put("prepay_id", "wx" + timestamp + md5(orderNumber + nonce).substring(0, 20));
            data.put("nonce_str", nonce);
            data.put("timestamp", timestamp);
            // The signature here is the upper-cased MD5 of the map's text form plus a random key
            // made when the class loads. WeChat Pay's app-pay signature is instead taken over the
            // sorted key=value fields with the merchant's API key.
            data.put("sign", md5(data + KEY).toUpperCase());
        } else {
            String body = "app_id=" + str(merchant, "aliAppId") + "&out_trade_no=" + orderNumber
                    + "&total_amount=" + card.get("totalPrice").getAsString() + "&subject=" + str(card, "name");
            // The Alipay order string here carries an MD5 signature made with this run's random
            // key. Alipay's app-pay order strings are signed with the merchant's RSA private key.
            data.put("body", body + "&sign=" + md5(body + KEY).toUpperCase());
            data.put("qutTradeNo", orderNumber);
        }
        return StandInServer.ok(data);
    }

    /** The user's cards: the seeded ones, then each paid card order, starting when the previous card ends. */
    private static List<JsonObject> cardRecords(StandInServer s, JsonObject user) {
        List<JsonObject> out = mine(s, "cardRecords", user, null);
        LocalDateTime end = LocalDateTime.MIN;
        for (JsonObject r : out) {
            end = max(end, LocalDateTime.parse(str(r, "endTimes"), TIME));
        }
        for (JsonElement e : s.list("payOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("cardId") && o.get("paid").getAsBoolean() && str(o, "phone").equals(phone(user))) {
                JsonObject card = s.find("cards", "id", str(o, "cardId"));
                LocalDateTime begin = max(end, LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(str(o, "timestamp"))), ZoneId.systemDefault()));
                end = begin.plusDays(card.get("days").getAsInt());
                JsonObject r = new JsonObject();
                r.addProperty("appName", str(card, "name"));
                r.addProperty("spending", card.get("totalPrice").getAsDouble() + "元");
                r.addProperty("beginTimes", begin.format(TIME));
                r.addProperty("endTimes", end.format(TIME));
                out.add(r);
            }
        }
        return out;
    }

    private static LocalDateTime max(LocalDateTime a, LocalDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The user's records of a list (of one kind when kind is not null), oldest first. */
    private static List<JsonObject> mine(StandInServer s, String list, JsonObject user, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            if (str(e, "phone").equals(phone(user)) && (kind == null || str(e, "kind").equals(kind))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> records) {
        Collections.reverse(records);
        return records;
    }

    private static String phone(JsonObject user) {
        return str(user, "phone");
    }

    private static String str(JsonElement o, String field) {
        JsonElement v = o.getAsJsonObject().get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
