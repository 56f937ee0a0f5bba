/*
 * Reports whether the app has any task of its own. It returns false when ActivityManager is
 * unavailable or the task list is empty.
 */
package com.evsalix.app.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 应用是否在运行（有任务栈）
 */
public class AppStatus {

    public static boolean isRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && !am.getAppTasks().isEmpty();
    }
}
