/*
 * Converts the left and right margins from dp to pixels with DensityUtil, using the TabLayout's
 * context, then hands them to ViewUtil.setIndicator; setIndicatorWidth makes the same call.
 */
package com.evsalix.app.util;

import android.support.design.widget.TabLayout;

/**
 * ViewUtil.setIndicator with the margins given in dp.
 */
public class TabIndicatorUtil {

    public static void setIndicator(TabLayout tabs, int leftDp, int rightDp) {
        ViewUtil.setIndicator(tabs, DensityUtil.dp2px(tabs.getContext(), leftDp),
                DensityUtil.dp2px(tabs.getContext(), rightDp));
    }

    public static void setIndicatorWidth(TabLayout tabs, int leftDp, int rightDp) {
        setIndicator(tabs, leftDp, rightDp);
    }
}
