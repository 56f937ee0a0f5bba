/*
 * Makes a checkbox draggable within its parent by following raw screen touch coordinates. Each
 * press records the finger position and takes the parent's current size as the drag area. Each
 * move shifts the view by the finger's delta, clamped so the view stays fully inside that area.
 * Once a gesture has moved, its events are reported as consumed, so releasing after a drag clears
 * the pressed state rather than going to the checkbox's own handling.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evsalix.gamelib.util.ScreenUtils;

public class CustomFloatActionButton extends AppCompatCheckBox {
    private static final String TAG = "CustomFloatActionButton";
    private int lastTouchX;
    private int lastTouchY;
    private int screenWidth;
    private int halfScreenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private boolean dragging;

    public CustomFloatActionButton(Context context) {
        super(context);
        initWhenLoadFromXml();
    }

    public CustomFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWhenLoadFromXml();
    }

    public CustomFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWhenLoadFromXml();
    }

    /**
     * Screen sizes from ScreenUtils are only starting values; every ACTION_DOWN replaces width and
     * height with the parent's measured size.
     */
    private void initWhenLoadFromXml() {
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        halfScreenWidth = screenWidth / 2;
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();


        boolean extracted = true;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // Keeps the parent from taking over the following MOVE events, which would stop
                // the drag partway.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = x;
                lastTouchY = y;

                if (getParent() != null) {
                    ViewGroup vGroup = (ViewGroup) getParent();
                    screenHeight = vGroup.getHeight();
                    screenWidth = vGroup.getWidth();
                }

                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setPressed(false);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Deltas are measured from the last handled position, not the press point, so each
                // move applies only the distance travelled since the previous event.
                final int dx = x - lastTouchX;
                final int dy = y - lastTouchY;

                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                if (distance == 0) {
                    dragging = false;
                } else {
                    float toX = getX() + dx;
                    float toY = getY() + dy;

                    // Keeps the view inside the parent: with a parent 1080 wide and a button 100
                    // wide, a target x of 1050 becomes 980, putting the right edge on the border.
                    if (toX < 0) {
                        toX = 0;
                    } else if (toX >
                            screenWidth - getWidth()) {
                        toX = screenWidth - getWidth();
                    }
                    if (toY < 0) {
                        toY = 0;
                    } else if (toY + getHeight() > screenHeight) {
                        toY = screenHeight - getHeight();
                    }


                    setX(toX);
                    setY(toY);

                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            default:
                break;
        }
        // While dragging, the event is consumed here and the checkbox's own handling is skipped,
        // so a drag does not toggle its checked state.
        return dragging || super.onTouchEvent(event);
    }
}
