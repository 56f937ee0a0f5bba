/*
 * Adds isPad, which returns the inherited isTablet result unchanged.
 */
package com.evsalix.app.util;

import android.content.Context;

/**
 * Other name of DeviceUtils.
 */
public class DeviceUtil extends DeviceUtils {

    public static boolean isPad(Context context) {
        return isTablet(context);
    }
}
