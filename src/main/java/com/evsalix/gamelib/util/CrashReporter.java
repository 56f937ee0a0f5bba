/*
 * Starts Bugly crash reporting with the application context and tags reports with AppSettings'
 * channel, so AppSettings.setChannel must run before this or the stored default channel is used.
 */
package com.evsalix.gamelib.util;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 崩溃上报
 */
public class CrashReporter {

    public static void initBugly(Context context, String appId, boolean debug) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context.getApplicationContext());
        strategy.setAppChannel(AppSettings.getChannel());
        CrashReport.initCrashReport(context.getApplicationContext(), appId, debug, strategy);
    }
}
