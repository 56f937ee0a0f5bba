/*
 * Static helpers that build an explicit Intent for a given activity class and start it from a
 * Context or Activity. The Bundle-based entry points funnel into startActivityNewTask or
 * startActivityForResult, which share addBundleExtras to copy extras, while
 * startActivity(Activity, Class) goes through startActivityWithExtras with no extras.
 */
package com.evsalix.gamelib.tcp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ActivityNavigator {

    public static void startActivityWithExtras(Activity context, Class<?> cls, String[] keys, String[] values) {
        Intent intent = new Intent(context, cls);

        // Keys and values are paired by index, and a pair is added only when both strings are
        // non-empty; a null or empty values array adds nothing.
        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                if (!TextUtils.isEmpty(keys[i]) && !TextUtils.isEmpty(values[i])) {
                    intent.putExtra(keys[i], values[i]);
                }
            }
        }
        context.startActivity(intent);
    }

    public static void startActivity(Activity context, Class<?> cls) {
        startActivityWithExtras(context, cls, null, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        startActivityNewTask(context, cls, extras);
    }

    public static void start(Context context, Class<?> cls, Bundle extras) {
        startActivityNewTask(context, cls, extras);
    }

    /**
     * Start target activity in a new task (FLAG_ACTIVITY_NEW_TASK)
     */
    public static void startActivityNewTask(
            @NonNull Context context,
            @NonNull Class targetActivity,
            Bundle extras) {

        // Null arguments return without starting anything.
        if (context == null || targetActivity == null)
            return;

        Intent newIntent = new Intent(context, targetActivity);
        // setFlags replaces any existing flags with NEW_TASK, which Android requires when the
        // context is not an Activity.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        addBundleExtras(newIntent, extras);
        context.startActivity(newIntent);
    }

    /**
     * Start target activity for result
     */
    public static void startActivityForResult(
            Activity context,
            Class<?> targetActivity,
            int requestCode,
            Bundle extras) {

        Intent newIntent = new Intent(context, targetActivity);
        addBundleExtras(newIntent, extras);
        // The result comes back to this activity's onActivityResult, tagged with requestCode.
        context.startActivityForResult(newIntent, requestCode);
    }

    private static void addBundleExtras(@NonNull Intent intent, Bundle extras) {
        if (extras != null)
            intent.putExtras(extras);
    }
}
