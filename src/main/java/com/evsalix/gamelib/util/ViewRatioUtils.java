/*
 * Divides a given size by a view's current width or height, returning 0 when the view has no
 * positive size yet.
 */
package com.evsalix.gamelib.util;

import android.view.View;

public class ViewRatioUtils {

    public static float widthRatio(float width, View view) {
        int w = view.getWidth();
        return w > 0 ? (width / w) : 0f;
    }

    public static float heightRatio(float height, View view) {
        int h = view.getHeight();
        return h > 0 ? (height / h) : 0f;
    }

}
