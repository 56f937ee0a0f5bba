/*
 * Gathers app-level helpers: the foreground check, which canShowFloat simply forwards to, opening
 * the system installer for an APK file, and opening a link in another app. openInstallUrl does
 * exactly what openUrl does.
 */
package com.evsalix.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * 应用级工具：悬浮窗权限、前台判断、安装包、打开链接
 */
public class AppUtil {

    // 悬浮窗权限由调用方检查；悬浮窗只在应用处于前台时开启或提示（后台不能启动服务）
    public static boolean canShowFloat(Context context) {
        return isAppInForeground(context);
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // getRunningAppProcesses can return null, and that case counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named like the package is looked at, and the first match decides.
            // Any importance other than IMPORTANCE_FOREGROUND, such as visible, gives false.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Opens the system installer; the file is shared through the FileProvider
     * "<package>.fileprovider".
     */
    public static void installApk(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer, and the read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    // 浏览器打开
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the viewer. If no app handles the
        // URL, startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openInstallUrl(Context context, String url) {
        openUrl(context, url);
    }
}
