package com.evsalix.app.util;

import android.support.v4.app.FragmentActivity;

/**
 * FragmentSwitcher under the name the other-version screens use.
 */
public class ActivityUtil extends FragmentSwitcher {

    public static void closeFragment(FragmentActivity activity, String tag, int flags) {
        popBackStack(activity, tag, flags);
    }
}
