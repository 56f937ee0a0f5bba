/*
 * Reads and writes user-related values in PrefStore under fixed keys: login and WeChat objects,
 * search history as a Gson JSON list, server addresses, a permission counter and time-sync values.
 * Every method is static and goes straight to storage, so each read sees the last write. Several
 * methods are aliases: the four login savers write one key, and the WeChat user loaders and
 * clearers share one key.
 */
package com.evsalix.app.util;

import com.evsalix.app.bean.SearchInfo;
import com.evsalix.app.bean.WXToUsInfo;
import com.evsalix.app.bean.WXUserInfo;
import com.evsalix.app.bean.WeChatTokenInfo;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.PrefStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 用户相关的本地数据：登录信息、微信授权信息、搜索历史、直连服务器地址等
 */
public class UserStore {

    private static final String KEY_LOGIN_INFO = "wxToUsInfo";
    private static final String KEY_WX_USER_INFO = "wxUserInfo";
    private static final String KEY_WX_TOKEN = "wxTokenInfo";
    private static final String KEY_SEARCH_HISTORY = "searchHistory";
    private static final String KEY_LAST_SERVER = "lastServerAddress";
    private static final String KEY_SERVER_LIST = "serverAddressList";
    private static final String KEY_PERMISSION_COUNT = "permissionCount";
    private static final String KEY_SYNC_LOCAL_TIME = "syncLocalTime";
    private static final String KEY_SYNC_SERVER_TIME = "syncServerTime";
    // 本地搜索历史最多条数
    private static final int MAX_SEARCH_HISTORY = 10;

    /**
     * Comes from AppConfig.devServerUrl, not from storage.
     */
    public static String getDefaultBaseUrl() {
        return AppConfig.devServerUrl;
    }

    // ---------- 登录信息 ----------

    public static void saveLoginInfo(WXToUsInfo info) {
        // saveTokenInfo, saveUser and saveUserInfo all end here, so they overwrite the same entry.
        PrefStore.putObject(KEY_LOGIN_INFO, info);
    }

    public static void saveTokenInfo(WXToUsInfo info) {
        saveLoginInfo(info);
    }

    public static void saveUser(WXToUsInfo info) {
        saveLoginInfo(info);
    }

    public static void saveUserInfo(WXToUsInfo info) {
        saveLoginInfo(info);
    }

    // ---------- 微信授权 ----------

    public static void saveWxToken(WeChatTokenInfo tokenInfo) {
        PrefStore.putObject(KEY_WX_TOKEN, tokenInfo);
    }

    public static void saveWxUserInfo(WXUserInfo userInfo) {
        PrefStore.putObject(KEY_WX_USER_INFO, userInfo);
    }

    /**
     * @return the WeChat user of the last authorisation, null when it failed or none happened
     */
    public static WXUserInfo getWxUserInfo() {
        return PrefStore.getObject(KEY_WX_USER_INFO, WXUserInfo.class);
    }

    public static WXUserInfo loadUser() {
        return getWxUserInfo();
    }

    public static void clearUser() {
        PrefStore.remove(KEY_WX_USER_INFO);
    }

    // The login screens read the stored user on resume, so a failed authorisation drops it.
    public static void notifyWxLoginFailed() {
        clearUser();
    }

    public static void notifyWxUserInfoFailed() {
        clearUser();
    }

    // 解绑后清除第三方授权信息
    public static void clear() {
        // Unlike clearUser, this also drops the stored WeChat token.
        PrefStore.remove(KEY_WX_USER_INFO);
        PrefStore.remove(KEY_WX_TOKEN);
    }

    // ---------- 支付结果（微信支付回调写入） ----------

    public static int getWxPayCode() {
        return AppSettings.getWxPayResult();
    }

    public static int getUserState() {
        return AppSettings.getWxPayResult();
    }

    public static int getPayWay() {
        return AppSettings.getWxPayResult();
    }

    // ---------- 搜索历史，最新的在前 ----------

    /**
     * @return the stored history, null when there is none
     */
    public static List<SearchInfo> getSearchHistory() {
        // With no saved entry the JSON string is null and Gson returns null, so callers must
        // handle a null list.
        return new Gson().fromJson(PrefStore.getString(KEY_SEARCH_HISTORY, null),
                new TypeToken<List<SearchInfo>>() {
                }.getType());
    }

    private static void saveSearchHistory(List<SearchInfo> history) {
        // The whole list is written as one JSON string, so each change rewrites all of it.
        PrefStore.putString(KEY_SEARCH_HISTORY, new Gson().toJson(history));
    }

    public static void addSearchHistory(String value) {
        List<SearchInfo> history = getSearchHistory();
        if (history == null) {
            history = new java.util.ArrayList<>();
        }
        // Walking backwards lets remove(i) run without skipping the element that shifts into slot
        // i; every earlier copy of value is dropped, so it appears once. value must not be null,
        // since equals is called on it.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (value.equals(history.get(i).getSearchValue())) {
                history.remove(i);
            }
        }
        SearchInfo info = new SearchInfo();
        info.setSearchValue(value);
        // Newest goes to index 0. Example: [a, b, c] plus "b" becomes [b, a, c].
        history.add(0, info);
        // Caps the list at MAX_SEARCH_HISTORY: with ten entries and a new value, the eleventh and
        // oldest one is removed.
        while (history.size() > MAX_SEARCH_HISTORY) {
            history.remove(history.size() - 1);
        }
        saveSearchHistory(history);
    }

    public static void removeSearchHistory(int index) {
        List<SearchInfo> history = getSearchHistory();
        // An index outside the list, or no stored list, leaves storage untouched.
        if (history != null && index >= 0 && index < history.size()) {
            history.remove(index);
            saveSearchHistory(history);
        }
    }

    public static void clearSearchHistory() {
        // Removing the key makes getSearchHistory return null again, as before any search.
        PrefStore.remove(KEY_SEARCH_HISTORY);
    }

    // ---------- 直连服务器地址 ----------

    public static String getLastServerAddress() {
        // Returns "" rather than null when no address was saved.
        return PrefStore.getString(KEY_LAST_SERVER, "");
    }

    public static void saveLastServerAddress(String address) {
        PrefStore.putString(KEY_LAST_SERVER, address);
    }

    /**
     * @return JSON array of "host:port" strings, "" when none is saved
     */
    public static String getServerAddressList() {
        return PrefStore.getString(KEY_SERVER_LIST, "");
    }

    public static void saveServerAddressList(String json) {
        PrefStore.putString(KEY_SERVER_LIST, json);
    }

    // ---------- 其他 ----------

    public static int getPermissionCount() {
        // 0 until setPermissionCount stores a value.
        return PrefStore.getInt(KEY_PERMISSION_COUNT, 0);
    }

    public static void setPermissionCount(int count) {
        PrefStore.putInt(KEY_PERMISSION_COUNT, count);
    }

    // 与服务器校准时间时记录的本地时间和服务器时间（毫秒），未校准时都为 0
    public static long getSyncLocalTime() {
        return PrefStore.getLong(KEY_SYNC_LOCAL_TIME, 0);
    }

    public static long getSyncServerTime() {
        return PrefStore.getLong(KEY_SYNC_SERVER_TIME, 0);
    }
}
