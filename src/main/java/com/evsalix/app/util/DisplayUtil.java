package com.evsalix.app.util;

import android.content.Context;

/**
 * DensityUtil plus the pad check, under the name the pad screens use.
 */
public class DisplayUtil extends DensityUtil {

    public static boolean isPad(Context context) {
        return DeviceUtils.isTablet(context);
    }
}
