package com.evsalix.gamelib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.evsalix.app.widget.ToastHelper;

/**
 * Toast entry points of the app; all of them show through the one shared toast of ToastHelper.
 * Calls from a background thread (network callbacks) are moved to the main thread.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void show(final Context context, final String msg, final int gravity, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastHelper.showToast(context, msg, gravity, duration);
        } else {
            MAIN.post(() -> ToastHelper.showToast(context, msg, gravity, duration));
        }
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Gravity.BOTTOM, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Gravity.BOTTOM, Toast.LENGTH_LONG);
    }

    public static void show(Context context, String msg) {
        showShort(context, msg);
    }

    public static void showToast(Context context, String msg) {
        showShort(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        showShort(context, msg);
    }

    public static void showActivityToast(Context context, String msg) {
        showShort(context, msg);
    }

    // 居中显示
    public static void showCustom(Context context, String msg) {
        show(context, msg, Gravity.CENTER, Toast.LENGTH_SHORT);
    }
}
