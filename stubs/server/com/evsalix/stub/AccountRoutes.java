// Stand-in for the account endpoints of the app's server: password sign-in, registration, SMS and image codes,
// forgotten/changed passwords, binding a phone after a WeChat/QQ sign-in, WeChat/QQ binds, the user's info, logout.
// Accounts are the "users" list of the data (users.json); issued codes are kept in memory until used.
package com.evsalix.stub;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class AccountRoutes {
    /** SMS codes by "phone:type" (0 register, 1 forgotten password, 2 bind phone); image codes by union id. */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Map<String, String[]> CAPTCHA = new ConcurrentHashMap<>();
    private static final Random RANDOM = new SecureRandom();
    /** 3x5 digit glyphs, top row in the high bits. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    private AccountRoutes() {
    }

    /** The SMS code last issued to a phone for a type, as the user would read it from the message. */
    public static String smsCode(String phone, int type) {
        return SMS.get(phone + ":" + type);
    }

    /** The code shown in the last image captcha issued for a WeChat/QQ union id. */
    public static String captcha(String unionId) {
        String[] c = CAPTCHA.get(unionId);
        return c == null ? null : c[0];
    }

    static void install(StandInServer s) {
        route(s, "sendValidateCode", req -> {
            String phone = req.get("phone");
            int type = req.getInt("type", 0);
            JsonObject user = s.find("users", "phone", phone);
            if (!phone.matches("^1[3-9]\\d{9}$")) {
                return refuse("请输入正确的手机号码");
            } else if (type == 0 && user != null) {
                return refuse("该手机号已注册");
            } else if (type == 1 && user == null) {
                return refuse("该手机号未注册");
            }
            // No message is texted here: the code is only stored, smsCode reads it back, and
            // takeCode uses it up when a request sends it.
            SMS.put(phone + ":" + type, String.format("%06d", RANDOM.nextInt(1000000)));
            // for a bind (type 2) data tells whether the account still needs a password: "1" new phone, "0" has one
            return StandInServer.reply(0, "验证码已发送", type != 2 ? "" : user != null && user.has("password") ? "0" : "1");
        });
        route(s, "register", req -> {
            String phone = req.get("phone"), account = req.get("account"), password = req.get("password");
            if (phone.isEmpty() || password.isEmpty()) {
                return refuse("请输入手机号和密码");
            } else if (s.find("users", "phone", phone) != null) {
                return refuse("该手机号已注册");
            } else if (!account.isEmpty() && find(s, account) != null) {
                return refuse("该账号已存在");
            } else if (!takeCode(req, 0)) {
                return refuse("验证码错误");
            }
            JsonObject user = newUser(s, phone, account.isEmpty() ? phone : account);
            if (!account.isEmpty()) {
                user.addProperty("account", account);
            }
            user.addProperty("password", password);
            return StandInServer.reply(0, "注册成功", "");
        });
        route(s, "userLogin", req -> {
            String name = req.get("phone"), password = req.get("password");
            JsonObject user = find(s, name);
            if (name.isEmpty() || password.isEmpty()) {
                return refuse("请输入账号和密码");
            } else if (user == null) {
                return refuse("账号不存在");
            } else if (!user.has("password") || !password.equals(user.get("password").getAsString())) {
                return refuse("密码错误");
            }
            return signIn(s, user, req.get("deviceType"), "登录成功");
        });
        route(s, "thirdLogin", req -> {
            String field = unionField(req), union = req.get(field);
            if (union.isEmpty()) {
                return StandInServer.fail(1, "授权信息为空");
            }
            JsonObject user = s.find("users", field, union);
            if (user == null) {
                // code 0 without data: the app asks for a phone to bind
                return StandInServer.reply(0, "请绑定手机号", null);
            }
            // a sign-in from another kind of device than the last one must pass the image captcha
            String last = user.has("deviceType") ? user.get("deviceType").getAsString() : "";
            if (!last.isEmpty() && !last.equals(req.get("deviceType"))) {
                return StandInServer.fail(2, "请输入图形验证码");
            }
            return signIn(s, user, req.get("deviceType"), "登录成功");
        });
        route(s, "getValidCode", req -> {
            String union = req.get(unionField(req));
            if (union.isEmpty()) {
                return refuse("授权信息为空");
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            CAPTCHA.put(union, new String[]{code, req.get("deviceType")});
            return StandInServer.ok("data:image/png;base64," + png(code));
        });
        route(s, "thirdLoginValidCode", req -> {
            String field = unionField(req), union = req.get(field);
            String[] c = CAPTCHA.get(union);
            if (c == null || !c[0].equals(req.get("validCode"))) {
                return StandInServer.fail(1, "图形验证码错误");
            }
            CAPTCHA.remove(union);
            JsonObject user = s.find("users", field, union);
            return user == null ? StandInServer.reply(0, "请绑定手机号", null) : signIn(s, user, c[1], "登录成功");
        });
        route(s, "saveUserInfo", req -> {
            String field = unionField(req), union = req.get(field), phone = req.get("phone");
            if (union.isEmpty()) {
                return StandInServer.fail(1, "授权信息为空");
            } else if (!takeCode(req, 2)) {
                return StandInServer.fail(1, "验证码错误");
            }
            JsonObject user = s.find("users", "phone", phone);
            if (user == null) {
                user = newUser(s, phone, req.get("name").isEmpty() ? phone : req.get("name"));
                user.addProperty("photoUrl", req.get("photoUrl"));
            }
            if (!user.has("password") && !req.get("password").isEmpty()) {
                user.addProperty("password", req.get("password"));
            }
            user.addProperty(field, union);
            return signIn(s, user, "", "绑定成功");
        });
        route(s, "forgetPassword", req -> {
            JsonObject user = s.find("users", "phone", req.get("phone"));
            if (req.get("password").isEmpty()) {
                return refuse("请输入密码");
            } else if (user == null) {
                return refuse("该手机号未注册");
            } else if (!takeCode(req, 1)) {
                return refuse("验证码错误");
            }
            user.addProperty("password", req.get("password"));
            return StandInServer.reply(0, "密码重置成功", "");
        });
        route(s, "updatePassword", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return StandInServer.tokenOff();
            } else if (!user.has("password") || !user.get("password").getAsString().equals(req.get("oldPassword"))) {
                return refuse("原密码错误");
            } else if (req.get("newPassword").isEmpty()) {
                return refuse("请输入新密码");
            }
            user.addProperty("password", req.get("newPassword"));
            return StandInServer.reply(0, "密码修改成功", "");
        });
        route(s, "getUser", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return StandInServer.tokenOff();
            }
            JsonObject info = new JsonObject();
            for (String key : new String[]{"name", "phone", "account", "photoUrl", "sex", "userCode", "wxUnionId", "qqUnionId"}) {
                if (user.has(key)) {
                    info.add(key, user.get(key));
                }
            }
            info.add("coupons", user.get("balance"));
            return StandInServer.ok(info);
        });
        route(s, "userLogout", req -> {
            s.sessions.remove(req.token);
            return StandInServer.reply(0, "已退出登录", "");
        });
        route(s, "saveThirdBind", req -> {
            JsonObject user = s.user(req);
            String field = unionField(req), union = req.get(field);
            if (user == null) {
                return StandInServer.tokenOff();
            } else if (union.isEmpty()) {
                return refuse("授权信息为空");
            }
            JsonObject other = s.find("users", field, union);
            if (other != null && other != user) {
                return refuse("该账号已绑定其他用户");
            }
            user.addProperty(field, union);
            return StandInServer.reply(0, "绑定成功", "");
        });
        route(s, "unbind", req -> {
            JsonObject user = s.user(req);
            String field = req.getInt("type", -1) == 0 ? "wxUnionId" : req.getInt("type", -1) == 1 ? "qqUnionId" : "";
            if (user == null) {
                return StandInServer.tokenOff();
            } else if (!user.has(field)) {
                return refuse("未绑定");
            }
            user.remove(field);
            return StandInServer.reply(0, "解绑成功", "");
        });
    }

    /** Handlers change the shared accounts: one at a time. */
    private static void route(StandInServer s, String path, StandInServer.Handler h) {
        s.route(path, req -> {
            synchronized (s.data) {
                return h.handle(req);
            }
        });
    }

    /** A refusal; data is sent (empty) as the app reads it whatever the code. */
    private static Map<String, Object> refuse(String message) {
        return StandInServer.reply(1, message, "");
    }

    private static JsonObject find(StandInServer s, String phoneOrAccount) {
        JsonObject user = s.find("users", "phone", phoneOrAccount);
        return user != null ? user : s.find("users", "account", phoneOrAccount);
    }

    private static String unionField(StandInServer.Req req) {
        return req.get("wxUnionId").isEmpty() ? "qqUnionId" : "wxUnionId";
    }

    /** Uses up the SMS code sent with the request when it is the one issued for its phone and type. */
    private static boolean takeCode(StandInServer.Req req, int type) {
        return SMS.remove(req.get("phone") + ":" + type, req.get("validateCode"));
    }

    private static JsonObject newUser(StandInServer s, String phone, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("name", name);
        user.addProperty("balance", 0);
        user.addProperty("photoUrl", "");
        s.list("users").add(user);
        user.addProperty("userCode", String.valueOf(200000 + s.list("users").size()));
        return user;
    }

    /** Starts a session: data {token, uuid} (the account's uuid); remembers the kind of device signed in from. */
    private static Map<String, Object> signIn(StandInServer s, JsonObject user, String deviceType, String message) {
        if (!user.has("uuid")) {
            user.addProperty("uuid", UUID.randomUUID().toString());
        }
        if (!deviceType.isEmpty()) {
            user.addProperty("deviceType", deviceType);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", s.login(user));
        data.put("uuid", user.get("uuid").getAsString());
        return StandInServer.reply(0, message, data);
    }

    /** The captcha image: the code's digits drawn large, as base64 PNG. */
    private static String png(String code) {
        int scale = 6, w = (code.length() * 4 + 1) * scale, h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cx = x / scale - 1, cy = y / scale - 1, i = cx / 4, col = cx % 4;
                boolean on = cx >= 0 && cy >= 0 && cy < 5 && col < 3 && i < code.length()
                        && (DIGITS[code.charAt(i) - '0'] >> (14 - cy * 3 - col) & 1) == 1;
                img.setRGB(x, y, on ? 0x303030 : 0xF0F0F0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
