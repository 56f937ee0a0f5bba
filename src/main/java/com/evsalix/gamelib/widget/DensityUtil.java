/*
 * Converts dp to pixels after rounding the display density up to 1.0, 1.5, 2.0 or 3.0, then rounds
 * to the nearest pixel; e.g. density 2.625 becomes 3.0, so 10 dp gives (int)(30 + 0.5) = 30 px.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;

public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int)(dp * snapToScale(context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Uses scaledDensity, which also carries the user's font scale, snapped to the same steps.
     */
    public static int dpToPxScaled(Context context, float dp) {
        return (int)(dp * getScaledDensity(context) + 0.5f);
    }

    private static float getScaledDensity(Context context) {
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        return snapToScale(density);
    }

    /**
     * 向上取整到1.0、1.5、2.0或3.0，大于3.0时原样返回
     */
    private static float snapToScale(float density) {
        if (density <= 1.0f) {
            density = 1.0f;
        } else if (density <= 1.5) {
            density = 1.5f;
        } else if (density <= 2.0f) {
            density = 2.0f;
        } else if (density <= 3.0f) {
            density = 3.0f;
        }
        return density;
    }
}
