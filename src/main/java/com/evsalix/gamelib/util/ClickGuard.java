package com.evsalix.gamelib.util;

import com.evsalix.app.util.ClickThrottle;

/**
 * ClickThrottle under its gamelib name; isFastClick is the same check.
 */
public class ClickGuard extends ClickThrottle {

    public static boolean isFastClick(int id, long interval) {
        return isFastDoubleClick(id, interval);
    }
}
