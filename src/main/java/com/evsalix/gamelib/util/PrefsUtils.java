package com.evsalix.gamelib.util;

import android.content.Context;

/**
 * Typed values in the app preferences; objects are kept as JSON.
 */
public class PrefsUtils {

    public static void putValue(Context context, String key, Object value) {
        PrefStore.getInstance(context);
        if (value instanceof Boolean) {
            PrefStore.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            PrefStore.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            PrefStore.putString(key, (String) value);
        } else {
            PrefStore.putObject(key, value);
        }
    }

    /**
     * @return the stored value: a Boolean or Integer for such a default, else the stored string
     */
    public static Object getValue(Context context, String key, Object defValue) {
        PrefStore.getInstance(context);
        if (defValue instanceof Boolean) {
            return PrefStore.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return PrefStore.getInt(key, (Integer) defValue);
        }
        return PrefStore.getString(key, String.valueOf(defValue));
    }
}
