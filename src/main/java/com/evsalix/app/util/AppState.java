/*
 * Reads and writes UI flags of the mall and welfare screens through PrefStore. It also forwards
 * the WeChat pay result to AppSettings and the login save to UserStore. The flags differ in their
 * default: mallTipAllowed reads true until a value is stored, and every other flag reads false.
 */
package com.evsalix.app.util;

import com.evsalix.app.bean.WXToUsInfo;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.PrefStore;

/**
 * UI state flags of the mall / welfare screens, kept in PrefStore.
 */
public class AppState {

    /**
     * Keys of the stored flags; renaming one leaves a value stored under the old name unread.
     */
    private static final String KEY_MALL_TIP_ALLOWED = "mallTipAllowed";
    private static final String KEY_MALL_TIP_SHOWN = "mallTipShown";
    private static final String KEY_FLOAT_TIP_SHOWN = "floatTipShown";
    private static final String KEY_FREE_TIME_TIP_SHOWN = "freeTimeTipShown";

    public static int getWxPayResult() {
        return AppSettings.getWxPayResult();
    }

    public static void saveLoginInfo(WXToUsInfo info) {
        UserStore.saveLoginInfo(info);
    }

    /**
     * Defaults to true, unlike the other flags.
     */
    public static boolean isMallTipAllowed() {
        return PrefStore.getBoolean(KEY_MALL_TIP_ALLOWED, true);
    }

    public static boolean isMallTipShown() {
        return PrefStore.getBoolean(KEY_MALL_TIP_SHOWN, false);
    }

    public static void setMallTipShown(boolean shown) {
        PrefStore.putBoolean(KEY_MALL_TIP_SHOWN, shown);
    }

    public static void setFloatTipShown(boolean shown) {
        PrefStore.putBoolean(KEY_FLOAT_TIP_SHOWN, shown);
    }

    /**
     * @return true the first time only, so the free-time dialog shows once
     */
    public static boolean shouldShowFreeTimeTip() {
        // Reads the flag, then sets it, so the first call returns true and every later call finds
        // it set and returns false.
        if (PrefStore.getBoolean(KEY_FREE_TIME_TIP_SHOWN, false)) {
            return false;
        }
        PrefStore.putBoolean(KEY_FREE_TIME_TIP_SHOWN, true);
        return true;
    }
}
