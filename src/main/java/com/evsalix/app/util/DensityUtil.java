/*
 * Offers several names for the same two operations. Each dp method returns the inherited dpToPx,
 * and each bitmap method ends in ScreenUtils.decodeBase64Bitmap, so the three names of either kind
 * give identical results.
 */
package com.evsalix.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.evsalix.gamelib.util.ScreenUtils;

/**
 * dp 转换（gamelib.widget.DensityUtil）和 Base64 图片解码
 */
public class DensityUtil extends com.evsalix.gamelib.widget.DensityUtil {

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static Bitmap stringToBitmap(String base64) {
        return ScreenUtils.decodeBase64Bitmap(base64);
    }

    /**
     * toBitmap and decodeBitmap both go through stringToBitmap.
     */
    public static Bitmap toBitmap(String base64) {
        return stringToBitmap(base64);
    }

    public static Bitmap decodeBitmap(String base64) {
        return stringToBitmap(base64);
    }
}
