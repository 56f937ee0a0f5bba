/*
 * Tells from Build.MANUFACTURER, and for Meizu also from "flyme" in Build.DISPLAY, whether the
 * device comes from one of a fixed set of vendors.
 */
package com.evsalix.app.util;

import android.os.Build;

/**
 * 判断手机厂商定制系统
 */
public class RomUtil {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    // 小米、魅族、华为、OPPO、vivo 的定制系统
    public static boolean isCustomRom() {
        // A null maker becomes "" so the comparisons below just return false.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return isMiui() || isMeizu() || maker.equals("huawei") || maker.equals("honor")
                || maker.equals("oppo") || maker.equals("vivo");
    }
}
