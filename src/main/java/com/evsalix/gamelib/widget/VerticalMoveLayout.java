/*
 * Lets the user drag this layout up and down inside its parent by rewriting its top margin.
 * dispatchTouchEvent sees every touch event before the children do. On each move it computes the
 * new bounds, clamps them to the parent, applies the top edge, and then passes the event on.
 * onInterceptTouchEvent takes the gesture away from the children once the vertical travel since
 * the down reaches 3 pixels. The layout params must be RelativeLayout.LayoutParams, or the cast on
 * a move fails.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evsalix.gamelib.R;
import com.evsalix.gamelib.utils.ScreenUtils;

public class VerticalMoveLayout extends RelativeLayout  {

    private static final String logTag = CustomFloatActionButton.class.getSimpleName();

    private int screenWidth; //控件的容器的宽，一般为屏幕宽
    private int screenHeight; //控件的容器的高，一般为屏幕高
    private int downRawX; //按下的时候得到的坐标
    private int downRawY;
    /**
     * Raw down position seen by onInterceptTouchEvent, kept apart from downRawX/downRawY because
     * those are reset after every move.
     */
    private int interceptDownX;
    private int interceptDownY;

    /**
     * Clamped bounds from the last move; only top is applied to the layout.
     */
    private int left;
    private int right;
    private int top;
    private int bottom;

    /**
     * Gap kept from the top and bottom of the container; the horizontal clamps use no gap.
     */
    private int edgeMargin;
    private int initialOffset = 0;

    private boolean touchActive = false;
    private boolean touchMoved = false;
    private boolean touchVertical = false;
    private boolean touchEdge = false;

    private boolean interceptActive = false;

    public VerticalMoveLayout(Context context) {
        super(context);
        initDimensions();
    }
    public VerticalMoveLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }
    public VerticalMoveLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }
    public VerticalMoveLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDimensions();
    }

    /**
     * Runs from every constructor; these screen sizes only hold until the first down replaces them
     * with the parent's size.
     */
    private void initDimensions() {
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        edgeMargin = (int) getResources().getDimension(R.dimen.dp_12); // 距离上、下边框的间隙
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int curRawX = (int) event.getRawX();
        int curRawY = (int) event.getRawY();

        // 各种状态设置
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 初始化dx -- 偏移量初始化，初始downY
                downRawX = curRawX;
                downRawY = curRawY;

                // The clamps follow the real parent size, which can be smaller than the screen.
                if(getParent() != null) {
                    ViewGroup par = (ViewGroup) getParent();
                    screenHeight = par.getHeight();
                    screenWidth = par.getWidth();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // 拖动时 -- 计算偏移量并限制在容器边缘内
                int dx = (int) event.getRawX() - downRawX;
                int dy = (int) event.getRawY() - downRawY;

                Math.sqrt(dy*dy);

                int left0 = this.getLeft() + dx;
                int top0 = this.getTop() + dy;
                int right0 = this.getRight() + dx;
                int bottom0 = this.getBottom() + dy;

                // Each clamp moves the opposite edge with it, so the width or height is kept.
                if(left0 < 0) {
                    left0 = 0;
                    right0 = this.getWidth() + left0;
                }
                if(right0 > screenWidth) {
                    right0 = screenWidth;
                    left0 = right0 - this.getWidth();
                }
                if(top0 < edgeMargin) {
                    top0 = edgeMargin;
                    bottom0 = top0 + this.getHeight();
                }
                // With height 200, edgeMargin 36 and container 1000, a bottom of 1010 becomes 964
                // and top becomes 764. This check runs last, so a view taller than the space
                // between the margins ends with top above edgeMargin.
                if(bottom0 > screenHeight - edgeMargin) {
                    bottom0 = screenHeight - edgeMargin;
                    top0 = bottom0 - this.getHeight();
                }

                left = left0;
                top = top0;
                right = right0;
                bottom = bottom0;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
                // Only the top margin is set and the others are zeroed, so horizontal drag has no
                // visible effect.
                params.setMargins(0, top, 0, 0);

                this.setLayoutParams(params);

                downRawX = curRawX;
                downRawY = curRawY;

                break;
            case MotionEvent.ACTION_UP:
                // 松手后 -- 重置默认初始化数据
                touchMoved = false;
                touchVertical = false;
                touchEdge = false;
                touchActive = false;

                break;
        }

        // Every event still reaches the superclass, so children get it unless interception has
        // begun.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 各种状态设置
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownX = (int) ev.getRawX();
                interceptDownY = (int) ev.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                interceptActive = true;

                int dx = (int) ev.getRawX() - interceptDownX;
                int dy = (int) ev.getRawY() - interceptDownY;

                // 垂直方向移动距离达到3时拦截事件
                return (int) Math.sqrt(dy*dy) >= 3;
            case MotionEvent.ACTION_UP:

                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
