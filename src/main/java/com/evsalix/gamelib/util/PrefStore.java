package com.evsalix.gamelib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences store shared by the whole app; getInstance(Context) is called once from the
 * Application before anything else reads it.
 */
public class PrefStore {

    private static final String PREF_NAME = "gwe_prefs";
    private static PrefStore instance;
    private static Context appContext;
    private static SharedPreferences sp;

    private PrefStore(Context context) {
        appContext = context.getApplicationContext();
        sp = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefStore getInstance(Context context) {
        // A new application context (a new process) starts from its own preferences.
        if (instance == null || appContext != context.getApplicationContext()) {
            instance = new PrefStore(context);
        }
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public static void putObject(String key, Object value) {
        putString(key, new Gson().toJson(value));
    }

    /**
     * @return the object stored as JSON under key, or null when nothing is stored
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
