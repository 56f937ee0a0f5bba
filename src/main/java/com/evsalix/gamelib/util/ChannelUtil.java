/*
 * Reads the CHANNEL meta-data from the running package's manifest and returns it as text. When the
 * key is missing it falls back to a default, which is AppConfig.appName unless the caller passes
 * one.
 */
package com.evsalix.gamelib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the distribution channel from the manifest meta-data "CHANNEL".
 */
public class ChannelUtil {

    private static final String CHANNEL_KEY = "CHANNEL";

    public static String getChannel(Context context) {
        return getChannel(context, AppConfig.appName);
    }

    /**
     * @return the channel in the manifest, or defaultChannel when none is declared
     */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Checking get() for null, and not only the bundle, sends a missing key to the
            // fallback; String.valueOf turns a numeric meta-data value into its text.
            if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and the method then returns the default channel.
            e.printStackTrace();
        }
        return defaultChannel;
    }

    public static String getChannelName(Context context) {
        return getChannel(context);
    }
}
