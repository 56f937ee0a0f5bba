/*
 * Rejects repeat clicks on the same control within a caller-given interval, using the last
 * accepted click's time and id held in static fields that every caller shares.
 */
package com.evsalix.app.util;

import android.util.Log;

/**
 * 防止重复点击事件操作
 */
public class ClickThrottle {
    // 点击时间间隔（毫秒）
    private static long minIntervalMillis = 1000;
    // 上次点击的时间
    private static long lastClickTime;
    // 上次点击的资源ID
    private static int lastClickId = -1;

    /**
     * 功能描述:是否是快速双击（点击）事件
     * @param id 触发事件的控件id
     * @param interval 时间间隔
     * @return boolean
     */
    public static boolean isFastDoubleClick(int id, long interval) {
        long nowTime = System.currentTimeMillis();
        long timeChange = nowTime - lastClickTime;
        // A click is a repeat only if it has the same id, follows an accepted click, and falls
        // strictly inside interval. For example, with interval 1000, a last click at 5000 and now
        // at 5800, the result is true. Rejected clicks leave the stored time unchanged.
        if ((lastClickId == id) && ((0 < lastClickTime) && (timeChange < interval))) {
            // 短时间内按钮多次触发
            Log.v("isFastDoubleClick", "短时间内按钮多次触发");
            return true;
        }
        lastClickTime = nowTime;
        lastClickId = id;
        return false;
    }

}
