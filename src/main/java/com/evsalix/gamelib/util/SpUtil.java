package com.evsalix.gamelib.util;

import android.content.Context;

/**
 * Key-value access to the app preferences (the same store as PrefStore).
 */
public class SpUtil {

    public static String getString(String key, String defValue) {
        return PrefStore.getString(key, defValue);
    }

    public static String getString(Context context, String key) {
        PrefStore.getInstance(context);
        return PrefStore.getString(key, "");
    }

    public static void putString(String key, String value) {
        PrefStore.putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PrefStore.getBoolean(key, defValue);
    }

    /**
     * Stores booleans and ints as such, everything else as its string form.
     */
    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            PrefStore.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            PrefStore.putInt(key, (Integer) value);
        } else {
            PrefStore.putString(key, String.valueOf(value));
        }
    }
}
