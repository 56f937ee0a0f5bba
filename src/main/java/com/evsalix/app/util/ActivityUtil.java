package com.evsalix.app.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentSwitcher under the name the other-version screens use.
 */
public class ActivityUtil extends FragmentSwitcher {

    /**
     * Hides the fragment shown under tag. It stays added (a later showFragment shows it again), so
     * an answer it still waits for, such as the user info after a bind, reaches it.
     */
    public static void closeFragment(FragmentActivity activity, String tag, int flags) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
