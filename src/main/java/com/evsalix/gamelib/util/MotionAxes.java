package com.evsalix.gamelib.util;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

/**
 * Relative (captured-pointer) motion of a mouse event.
 */
public class MotionAxes {

    public MotionAxes(Context context) {
        // The axes are read from each event, so nothing is kept from the context.
    }

    public float getRelativeX(MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
        }
        return 0;
    }

    public float getRelativeY(MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
        }
        return 0;
    }
}
