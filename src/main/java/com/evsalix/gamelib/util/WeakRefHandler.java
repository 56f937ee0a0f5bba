/*
 * Android Handler that holds its target only through a WeakReference. release() nulls that
 * reference and removes every pending callback and message queued on this handler.
 */
package com.evsalix.gamelib.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakRefHandler<T> extends Handler {

    protected WeakReference<T> target;

    public WeakRefHandler(T target) {
        this.target = new WeakReference<>(target);
    }

    public void release() {
        if (target != null) {
            target = null;
        }
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (target == null) {
            return;
        }
    }

}
