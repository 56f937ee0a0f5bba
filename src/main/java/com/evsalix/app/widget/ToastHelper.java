/*
 * Keeps one static Toast that every call reuses, updating its text, gravity and duration in place.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {

    private static Toast mToast;
    private static long mLastShowTime;
    private static int yOffset;

    /**
     * The first call creates the Toast and captures its default vertical offset, which all later
     * gravity changes reuse; a null context throws.
     */
    public static Toast getToast(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null!!!");
        }
        if (mToast == null) {
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            yOffset = mToast.getYOffset();
        }

        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM, 0, yOffset);
        mToast.setMargin(0f, 0f);
        return mToast;
    }

    /**
     * context is only used when no Toast exists yet. mLastShowTime becomes now plus 3500 ms for
     * LENGTH_LONG, else 2000; at time 10000 with LENGTH_LONG it is 13500.
     */
    public static void showToast(Context context, String msg, int gravity, int duration) {
        long tmpTime = System.currentTimeMillis();
        if (mToast == null) {
            getToast(context.getApplicationContext());
        }
        mToast.setText(msg);
        mToast.setDuration(duration);
        mToast.setGravity(gravity, 0, yOffset);
        mLastShowTime = tmpTime + (duration == Toast.LENGTH_LONG ? 3500 : 2000);
        mToast.show();
    }

}
