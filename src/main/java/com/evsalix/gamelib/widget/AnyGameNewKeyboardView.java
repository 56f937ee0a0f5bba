/*
 * Soft keyboard view that hides finger movement from the base KeyboardView while passing every
 * other touch action through unchanged.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 软键盘
 */
public class AnyGameNewKeyboardView extends KeyboardView {


    public AnyGameNewKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnyGameNewKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnyGameNewKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Returning false for ACTION_MOVE means the base class only sees down, up and other
        // actions, never the drag between them.
        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        } else {
            return super.onTouchEvent(me);
        }
    }


}
