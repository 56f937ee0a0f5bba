/*
 * Receives a broadcast with a File in the extra apkFile and passes it to AppUtil.installApk.
 * Broadcasts without that extra are ignored.
 */
package com.evsalix.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * 方法说明: 安装应用
 */
public class InstallApkBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        File file = (File) intent.getSerializableExtra("apkFile");
        if (file != null){
            AppUtil.installApk(context, file);
        }

    }
}
