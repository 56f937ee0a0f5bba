/*
 * Reaches a TabLayout's private tab strip through reflection and gives every tab view equal weight
 * and fixed side margins.
 */
package com.evsalix.app.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * TabLayout indicator width: each tab gets the given left/right margins (pixels), which narrows
 * the indicator drawn under it.
 */
public class ViewUtil {

    public static void setIndicator(TabLayout tabs, int leftPx, int rightPx) {
        LinearLayout strip;
        try {
            // If this internal field is absent or unreadable, the method logs and returns without
            // changing anything.
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            strip = (LinearLayout) field.get(tabs);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly; only tabs present now change, so call
            // this after adding tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftPx;
            params.rightMargin = rightPx;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
