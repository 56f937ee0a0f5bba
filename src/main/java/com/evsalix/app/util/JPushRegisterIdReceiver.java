/*
 * Broadcast receiver that copies the push registration ID from the intent extras into the shared
 * static GWEApplication.jPushId.
 */
package com.evsalix.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evsalix.app.GWEApplication;

/**
 * @Description 极光推送ID广播接收器
 */

public class JPushRegisterIdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取极光id
        Bundle bundle = intent.getExtras();
        Log.i("TAG", "RegistrationID received");
        // The field is filled only while it holds the empty string, so once an ID is stored, later
        // broadcasts leave it unchanged.
        if (GWEApplication.jPushId.equals("")) {
            GWEApplication.jPushId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.i("TAG", "RegistrationID:" + GWEApplication.jPushId);
        }
    }
}
