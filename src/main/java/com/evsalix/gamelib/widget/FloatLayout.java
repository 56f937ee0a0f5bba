/*
 * Lets a RelativeLayout panel be dragged around its parent while touch events still reach its
 * children. The panel moves inside onInterceptTouchEvent, and the decision to intercept is left to
 * the superclass. A press records the position, samples the parent's size as the drag area and
 * tests which edge was touched. Each later move shifts the panel by the finger's delta through new
 * layout margins, clamped to that area. While a drag is under way the children are made
 * non-clickable.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evsalix.gamelib.util.ScreenUtils;

public class FloatLayout extends RelativeLayout {

    private static final String TAG = "FloatLayout";
    /**
     * Integer tag that callers can set and read; this class never reads it.
     */
    private int identity = 0;
    private int screenWidth, screenHeight;
    /**
     * Width in pixels of the band along each side that hitTestEdge treats as an edge.
     */
    private int edgeThreshold = 60;
    private int minHeight = 120;
    private int minWidth = 180;
    private int lastRawX, lastRawY;
    private boolean dragging = false;

    /**
     * 标记是否固定尺寸，为true时不检测触摸的边缘
     */
    private boolean fixedSize = false;
    /**
     * Last bounds applied through layout params; read from the view again on each press.
     */
    private int layoutLeft, layoutRight, layoutTop, layoutBottom;
    private int touchRegion = 0;
    private int resizeDeltaX = 0, resizeDeltaY = 0;
    private boolean lockedFlag = false;
    private boolean touchedLeft, touchedTop, touchedRight, touchedBottom;


    public FloatLayout(Context context) {
        super(context);
        initWhenLoadFromXml();
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWhenLoadFromXml();
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWhenLoadFromXml();
    }

    /**
     * Screen sizes are only starting values; every ACTION_DOWN replaces them with the parent's
     * size.
     */
    private void initWhenLoadFromXml() {
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenHeight = ScreenUtils.getScreenHeight(getContext());
    }

    /**
     * 设置最小的宽度和高度
     */
    public void setMinHeight(int height) {
        // Clamped so the height can hold two edge bands, which is 120 pixels with the default
        // threshold of 60.
        minHeight = height;
        if (minHeight < edgeThreshold * 2)
            minHeight = edgeThreshold * 2;
    }

    public void setMinWidth(int width) {
        // Clamped to three edge bands, which is 180 pixels with the default threshold.
        minWidth = width;
        if (minWidth < edgeThreshold * 3)
            minWidth = edgeThreshold * 3;
    }

    public void setFixedSize(boolean fixed) {
        fixedSize = fixed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //触摸到这个view
                updateChildrenTouchable();

                layoutLeft = getLeft();
                layoutRight = getRight();
                layoutTop = getTop();
                layoutBottom = getBottom();
                lastRawX = (int) (event.getRawX());
                lastRawY = (int) (event.getRawY());
                // Uses view-relative coordinates, since the edge bands are measured from the
                // panel's own sides.
                touchRegion = hitTestEdge((int) (event.getX()), (int) (event.getY()));

                if (getParent() != null) {
                    ViewGroup vGroup = (ViewGroup) getParent();
                    screenHeight = vGroup.getHeight();
                    screenWidth = vGroup.getWidth();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                dragging = true;   //拖动Panel

                int tmpX = (int) (event.getRawX());
                int tmpY = (int) (event.getRawY());
                // lastRawX and lastRawY move forward before the threshold test, so steps under 3
                // pixels are dropped rather than added up; for example, a move of (1, 2) gives
                // distance 2 and is ignored.
                int offsetX = tmpX - lastRawX;
                int offsetY = tmpY - lastRawY;
                lastRawX = tmpX;
                lastRawY = tmpY;

                int distance = (int) (Math.sqrt(offsetX * offsetX + offsetY * offsetY));
                if (distance < 3) {
                    dragging = false;
                    break;
                }

                // Called after dragging is set, so children lose clickability as soon as a real
                // move starts.
                updateChildrenTouchable();

                int nextLeft = getLeft() + offsetX;
                int nextTop = getTop() + offsetY;
                int nextRight = getRight() + offsetX;
                int nextBottom = getBottom() + offsetY;

                // Each clamp keeps the panel's size and slides it back inside; with a parent 1080
                // wide and a panel 300 wide, a left of 900 is pinned to 780.
                if (nextLeft < 0) {
                    nextLeft = 0;
                    nextRight = 0 + getWidth();
                }
                if (nextRight > screenWidth) {
                    nextRight = screenWidth;
                    nextLeft = nextRight - getWidth();
                }
                if (nextTop < 0) {
                    nextTop = 0;
                    nextBottom = 0 + getHeight();
                }
                if (nextBottom > screenHeight) {
                    nextBottom = screenHeight;
                    nextTop = nextBottom - getHeight();
                }

                layoutLeft = nextLeft;
                layoutTop = nextTop;
                layoutRight = nextRight;
                layoutBottom = nextBottom;

                // The position is applied as left and top margins on params sized to the panel, so
                // the parent's next layout places it there.
                LayoutParams params = new LayoutParams((layoutRight - layoutLeft), (layoutBottom - layoutTop));
                params.setMargins(layoutLeft, layoutTop, 0, 0);
                setLayoutParams(params);
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;

                // The edge flags set by hitTestEdge are cleared at the end of each gesture.
                touchedLeft = touchedTop = touchedRight = touchedBottom = false;
                requestLayout();
                invalidate();
                break;
        }
        // The superclass decides whether to intercept, so events can keep reaching the children
        // while the panel moves.
        return super.onInterceptTouchEvent(event);
    }

    private void updateChildrenTouchable() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (dragging) {
                child.setFocusable(false);
                child.setClickable(false);
            } else {
                child.setFocusable(false);
                child.setClickable(true);
            }
        }
    }

    /**
     * 返回触摸点所在区域：22左、21上、24右、23下、25内部
     */
    private int hitTestEdge(int x, int y) {
        // Checks left, top, right, then bottom, so a corner touch reports the first side that
        // matches; for example, on a panel 300 wide, x 250 leaves 50 to the right edge, which is
        // under 60, so it returns 24 unless x or y was already under 60.
        int realLeft = getLeft(), realRight = getRight();
        int realBottom = getBottom(), realTop = getTop();

        // A fixed-size panel always reports the interior and sets no edge flag.
        if (fixedSize)
            return 25;

        if (x < edgeThreshold) {
            touchedLeft = true;
            requestLayout();
            return 22;
        } else if (y < edgeThreshold) {
            touchedTop = true;
            requestLayout();
            return 21;
        } else if (realRight - realLeft - x < edgeThreshold) {
            touchedRight = true;
            requestLayout();
            return 24;
        } else if (realBottom - realTop - y < edgeThreshold) {
            touchedBottom = true;
            requestLayout();
            return 23;
        }
        return 25;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
