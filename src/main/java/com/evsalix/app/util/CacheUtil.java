/*
 * Measures a directory tree by summing file lengths recursively, then formats the total in B, KB,
 * MB or GB. clearCache empties the internal and external cache directories but leaves the two
 * directories themselves in place.
 */
package com.evsalix.app.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除
 */
public class CacheUtil {

    public static String getCacheSize(File dir) throws Exception {
        return formatSize(sizeOf(dir));
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file adds its length, and a directory whose listFiles returns null adds 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // A null external cache directory, for example with no external storage, makes this a
        // no-op.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete fails on a directory that is not
                // empty. The boolean result of delete is ignored.
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static String formatSize(long bytes) {
        // Each unit switches at 1024 times the one before, for example 1536 bytes gives 1536 /
        // 1024 = 1.50KB and 1048576 bytes gives 1.00MB. The decimal separator follows the default
        // locale.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", bytes / 1024.0);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", bytes / 1024.0 / 1024);
        }
        return String.format(Locale.getDefault(), "%.2fGB", bytes / 1024.0 / 1024 / 1024);
    }
}
