/*
 * Shows, replaces and pops fragments inside one container of a FragmentActivity. Every show method
 * ends in showFragment, which adds a fragment once under its simple class name and afterwards only
 * shows it again. replace swaps the content of the container under the same naming. Every back
 * method ends in popBackStack, so a fragment pops itself by passing that name. Commits allow state
 * loss and run later, not at once, which is why showFragment also checks the fragment manager.
 */
package com.evsalix.app.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Pad 页面内的 Fragment 切换。Each fragment shown goes on the back stack under its class simple
 * name, which is also the TAG each pad fragment passes back to pop itself (flags 1 =
 * FragmentManager.POP_BACK_STACK_INCLUSIVE).
 */
public class FragmentSwitcher {

    // ---------- 显示 ----------

    public static void showFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        // No arguments, so a fragment added through this overload keeps whatever arguments it
        // already has.
        showFragment(activity, fragment, containerId, null);
    }

    /**
     * Adds the fragment over the container; a fragment already added, or whose add is still pending
     * (it has its FragmentManager from the add on), is only shown again.
     */
    public static void showFragment(FragmentActivity activity, Fragment fragment, int containerId, Bundle args) {
        // The simple class name is both tag and back stack name. Two instances of one class
        // therefore share a name, and a pop by that name acts on the most recent entry.
        String name = fragment.getClass().getSimpleName();
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adding an instance that is already added throws IllegalStateException. Checking the
        // manager as well stops two quick calls from queuing the same add twice before the first
        // one runs.
        if (fragment.isAdded() || fragment.getFragmentManager() == fm) {
            ft.show(fragment);
        } else {
            // Arguments are set only on the first add; on the show branch args are ignored.
            if (args != null) {
                fragment.setArguments(args);
            }
            ft.add(containerId, fragment, name);
            // The back stack entry lets Back, or popBackStack with this name and flags 1, remove
            // the fragment again.
            ft.addToBackStack(name);
        }
        ft.commitAllowingStateLoss();
    }

    public static void showFragmentWithArgs(FragmentActivity activity, Fragment fragment, int containerId, Bundle args) {
        showFragment(activity, fragment, containerId, args);
    }

    public static void addFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        showFragment(activity, fragment, containerId, null);
    }

    public static void addFragment(FragmentActivity activity, Fragment fragment, int containerId, Bundle args) {
        showFragment(activity, fragment, containerId, args);
    }

    public static void switchFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        showFragment(activity, fragment, containerId, null);
    }

    public static void switchFragment(FragmentActivity activity, Fragment fragment, int containerId, Bundle args) {
        showFragment(activity, fragment, containerId, args);
    }

    public static void replace(FragmentActivity activity, Fragment fragment, int containerId) {
        replace(activity, fragment, containerId, null);
    }

    // 替换容器中的 Fragment
    public static void replace(FragmentActivity activity, Fragment fragment, int containerId, Bundle args) {
        // Unlike showFragment, there is no already-added check. replace removes the fragments in
        // the container and adds this one, and popping the entry brings the old ones back.
        String name = fragment.getClass().getSimpleName();
        if (args != null) {
            fragment.setArguments(args);
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    // ---------- 返回 ----------

    /**
     * Pops the back stack down to the entry named tag (with flags 1 that entry too).
     */
    public static void popBackStack(FragmentActivity activity, String tag, int flags) {
        // The pop runs later, not at once. If no entry has that name, nothing is popped.
        activity.getSupportFragmentManager().popBackStack(tag, flags);
    }

    /**
     * Unlike the other switchFragment overloads, this one pops instead of showing; taking a tag
     * instead of a fragment selects it.
     */
    public static void switchFragment(FragmentActivity activity, String tag, int flags) {
        popBackStack(activity, tag, flags);
    }

    public static void goBack(FragmentActivity activity, String tag, int flags) {
        popBackStack(activity, tag, flags);
    }

    public static void popBack(FragmentActivity activity, String tag, int flags) {
        popBackStack(activity, tag, flags);
    }

    public static void popFragment(FragmentActivity activity, String tag, int flags) {
        popBackStack(activity, tag, flags);
    }

    public static void popTo(FragmentActivity activity, String tag, int flags) {
        popBackStack(activity, tag, flags);
    }

    public static void popToTag(FragmentActivity activity, String tag, int flags) {
        popBackStack(activity, tag, flags);
    }

    /**
     * Pops by back stack name rather than removing by tag, so a fragment that is not on the back
     * stack stays.
     */
    public static void removeFragment(FragmentActivity activity, String tag, int flags) {
        popBackStack(activity, tag, flags);
    }
}
