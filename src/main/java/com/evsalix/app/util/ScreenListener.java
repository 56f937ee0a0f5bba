/*
 * Turns the screen-on, screen-off and user-present system broadcasts into calls on one
 * ScreenStateCallback. register stores the callback and registers a receiver with the held
 * Context, and unregister removes that same receiver, so the two calls must be paired on one
 * instance.
 */
package com.evsalix.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕亮、灭和解锁
 */
public class ScreenListener {

    public interface ScreenStateCallback {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private final Context context;
    private ScreenStateCallback callback;
    /**
     * Created once per listener, so unregister passes the exact object that register added.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                callback.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                callback.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                callback.onUserPresent();
            }
        }
    };

    public ScreenListener(Context context) {
        this.context = context;
    }

    public void register(ScreenStateCallback callback) {
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // These screen actions reach only receivers registered at runtime like this, so this
        // receiver cannot be declared in the manifest.
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }
}
