/*
 * Layout that lets taps reach its children but intercepts a gesture once the finger has moved. It
 * records the press point in the public downX and downY. On each move it measures the
 * straight-line distance from that point and treats anything under 3 pixels as still a tap.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 悬浮球布局
 */
public class FloatRelativeLayout extends RelativeLayout {
	private boolean isDragging;
	public int downX;
	public int downY;

	public FloatRelativeLayout(Context context) {
		super(context);
	}

	public FloatRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 1、重写onInterceptTouchEvent。 2、让我们的Layout对Touch事件作出适当的响应。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int rawX;
		int rawY;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isDragging = false;
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				isDragging = true;
				rawX = (int) event.getRawX();
				rawY = (int) event.getRawY();
				int distanceX = rawX - downX;
				int distanceY = rawY - downY;
				// Distance is measured from the press point, not the previous move: a shift of 2
				// by 2 gives sqrt(8), which truncates to 2, so it is still a tap.
				int distance = (int) Math.sqrt(distanceX * distanceX + distanceY * distanceY);

				if (distance < 3) {
					isDragging = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				isDragging = false;
				break;
		}
		Log.i("FloatService", "isDrag" + isDragging);
		return isDragging; // 拖动时返回true拦截事件，否则返回false让子控件的OnClickListener收到点击

	}
}
