/*
 * ViewPager that locks its height to the first non-zero measured height of the child at childIndex
 * (0, since nothing here changes it). It also reports touch start and touch end to an optional
 * listener, without altering how touches are handled.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LoopViewPager extends ViewPager {

    /**
     * 固定高度
     */
    private int fixedHeight = 0;
    private int childIndex;
    /**
     * 可滑动标志(默认true)
     */
    private boolean scrollable = true;

    /**
     * 触摸监听
     */
    private OnTouchViewListener touchListener;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 以首次测得的子View高度作为固定高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Without children, fixedHeight keeps its previous value, so an empty pager is measured at
        // EXACTLY 0 until a child appears.
        if (getChildCount() > childIndex) {
            View child = getChildAt(childIndex);
            // An UNSPECIFIED height lets the child report its natural height regardless of the
            // pager's own constraint.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
            // Only the first non-zero height is kept. For example, a child measuring 300px and
            // later 450px leaves the pager at 300px; a first measure of 0 is replaced on the next
            // pass.
            if(fixedHeight==0){
                fixedHeight=height;
            }
        }
        // 最后再调用父类的onMeasure方法,将修改后的heightMeasureSpec传入
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * 设置触摸事件监听器
     */
    public void setOnTouchViewListener(OnTouchViewListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 触摸监听
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (touchListener != null) {
                touchListener.onTouchEnd();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null) {
                touchListener.onTouchStart();
            }
        }

        // The listener is only notified; every event still continues to the normal ViewPager
        // handling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 控件触摸事件监听器
     */
    public interface OnTouchViewListener {
        void onTouchStart();

        void onTouchEnd();
    }
}
