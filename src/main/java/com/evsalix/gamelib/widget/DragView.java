/*
 * Draws a square floating knob, either an image or a red square, that the user drags inside the
 * view and that snaps to the nearer left or right edge on release. The knob's position lives in
 * bounds, which the touch handler moves and onDraw paints, and only the changed area is
 * invalidated. About three seconds after a release, a posted runnable slides the knob half its
 * size toward its edge and marks it idle, and the next touch brings it back. A tap on a visible
 * knob goes to an OnViewClickListener, whose return value decides whether the knob keeps following
 * drags and hiding itself.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evsalix.gamelib.R;

import java.io.IOException;
import java.io.InputStream;

public class DragView extends View {

    /**
     * Press position, compared with the release position to tell a tap from a drag.
     */
    private int downX, downY;
    /**
     * Distance from the knob's top-left corner to the finger, kept so the knob does not jump under
     * the finger while it moves.
     */
    private int grabOffsetX, grabOffsetY;
    private Bitmap image = null;
    private int size;
    /**
     * True while the knob is half hidden; it starts true, so the first tap docks the knob rather
     * than reaching the listener.
     */
    private boolean idle = true;
    /**
     * Set from the click listener's result; while true, moves and releases leave bounds unchanged
     * and no hide is scheduled.
     */
    private boolean handled = false;
    private int viewWidth;
    private int viewHeight;

    private static final int SIDE_LEFT = 1;
    private static final int SIDE_RIGHT = 2;
    private int dockSide = SIDE_LEFT;
    /**
     * Knob rectangle in view coordinates; drawing and hit testing both read it.
     */
    private Rect bounds;

    /**
     * Returns the knob side length taken from the float_size attribute.
     */
    public int getWIDTH() {
        return size;
    }


    private static Paint paint = new Paint();


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec + size);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        viewWidth = width;
        viewHeight = height;
        if (bounds == null) {
            bounds = new Rect(size, size, 0, viewHeight - size);
        }
    }

    private Rect previousBounds;
    /**
     * Shifting by size / 2 leaves half the knob past its docked edge; for example, with size 40 a
     * left-docked knob at 20..60 moves to 0..40. The union with previousBounds, which each release
     * sets, makes the repaint cover both the old and the new position.
     */
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            //hide the knob
            if (!idle) {
                if (dockSide == SIDE_LEFT) {
                    bounds.left -= size / 2;
                    bounds.right -= size / 2;
                } else if (dockSide == SIDE_RIGHT) {
                    bounds.left += size / 2;
                    bounds.right += size / 2;
                }
                previousBounds.union(bounds);
                invalidate(previousBounds);
                previousBounds = null;
                idle = true;
            }
        }
    };
    /**
     * Created on the constructing thread, so the hide runnable it posts runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    public DragView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        TypedArray array = ctx.obtainStyledAttributes(attrs, R.styleable.DragView);

        // Knob side length in pixels; getDimension converts the dimension to pixels, and a missing
        // attribute gives 0.
        size = (int) array.getDimension(R.styleable.DragView_float_size, 0);
        array.recycle();


        // The knob starts at the left edge, 10 dp below the top.
        bounds = new Rect(0, DensityUtil.dpToPx(getContext(), 10.0F), size, DensityUtil.dpToPx(getContext(), 10.0F) + size);

        paint = new Paint();
        paint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (image != null) {
            Rect src = new Rect();
            src.set(0, 0, image.getWidth(), image.getHeight());

            // A right-docked knob is drawn turned 180 degrees around its centre, so an image made
            // for the left edge also faces inward on the right.
            int rotation = 0;
            if (dockSide == SIDE_LEFT)
                rotation = 0;
            else if (dockSide == SIDE_RIGHT)
                rotation = 180;
            canvas.rotate(rotation, bounds.left + (bounds.right - bounds.left) / 2, bounds.top
                    + (bounds.bottom - bounds.top) / 2);
            // The whole bitmap is scaled into bounds.
            canvas.drawBitmap(image, src, bounds, paint);
        } else {
            paint.setColor(Color.RED);
            canvas.drawRect(bounds, paint);
        }
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                // An idle knob sits partly off its edge, so the hit area is widened by size toward
                // the inside; for example, with size 40 a knob hidden at 0..40 on the left still
                // catches touches with x below 80.
                if (idle)//悬浮球 就是拖动出来的悬浮球
                {
                    if (dockSide == SIDE_LEFT) {
                        //点击的位置，与， bounds相加size的位置，这个位置必须离点击位置最近
                        //并且bounds的范围，大于点击的位置touchX，touchY
                        Rect rect = new Rect(bounds);
                        rect.right += size;
                        if (!rect.contains(touchX, touchY))
                            return false;
                        // Grabbing the knob cancels a pending hide, so it cannot slide away during
                        // the drag.
                        handler.removeCallbacks(hideRunnable);
                    } else if (dockSide == SIDE_RIGHT) {
                        //点击的位置，与， bounds相加size的位置，这个位置必须离点击位置最近
                        //并且bounds的范围，大于点击的位置touchX，touchY
                        Rect rect = new Rect(bounds);
                        rect.left -= size;
                        if (!rect.contains(touchX, touchY))
                            return false;
                        handler.removeCallbacks(hideRunnable);
                    } else {
                        if (!bounds.contains(touchX, touchY))
                            return false;
                        handler.removeCallbacks(hideRunnable);
                    }
                } else {
                    if (!bounds.contains(touchX, touchY))
                        return false;
                    handler.removeCallbacks(hideRunnable);
                }
                downX = touchX;
                downY = touchY;
                // The grab offset lets MOVE and UP position the knob's corner relative to the
                // finger.
                grabOffsetX = touchX - bounds.left;
                grabOffsetY = touchY - bounds.top;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!handled) {
                    // The old rectangle is kept so the invalidated area covers both where the knob
                    // was and where it is now.
                    Rect dirty = new Rect(bounds);
                    bounds.left = touchX - grabOffsetX;
                    if (bounds.left < 0) {
                        // A drag past the left edge pins the knob at half its size from that edge,
                        // the same x it docks at on the left.
                        bounds.left = size / 2;
                    }
                    bounds.top = touchY - grabOffsetY;
                    if (bounds.top < 0)
                        bounds.top = 0;
                    bounds.right = bounds.left + size;
                    if (bounds.right > viewWidth) {
                        bounds.right = viewWidth;
                        // Past the right edge the knob's left is set to viewWidth minus 2.5 sizes,
                        // the same x the right dock uses.
                        bounds.left = viewWidth - (int) (size * 2.5);
                    }
                    bounds.bottom = bounds.top + size;
                    if (bounds.bottom > viewHeight) {
                        bounds.bottom = viewHeight;
                        bounds.top = viewHeight - size;
                    }
                    dirty.union(bounds);
                    invalidate(dirty);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!handled) {
                    Rect dirty = new Rect(bounds);
                    previousBounds = new Rect(bounds);
                    // Docks by the knob's centre: with viewWidth 1000 and size 40, a left of 470
                    // gives a centre of 490, which is below 500, so the knob goes left to x 20; a
                    // left of 490 gives a centre of 510, so it goes right to x 900.
                    if (((bounds.left + size / 2) < viewWidth / 2)) {
                        bounds.left = size / 2;
                        dockSide = SIDE_LEFT;
                    } else {
                        dockSide = SIDE_RIGHT;
                        bounds.left = viewWidth - (int) (size * 2.5);
                    }

                    // On release the vertical position follows the finger and is clamped to the
                    // view's top and bottom.
                    bounds.top = touchY - grabOffsetY;
                    if (bounds.top < 0)
                        bounds.top = 0;

                    bounds.right = bounds.left + size;
                    bounds.bottom = bounds.top + size;
                    if (bounds.bottom > viewHeight) {
                        bounds.bottom = viewHeight;
                        bounds.top = viewHeight - size;
                    }
                    dirty.union(bounds);
                    invalidate(dirty);
                }
                // 手指几乎没有移动时视为点击
                if (Math.abs(downX - touchX) < 10 && Math.abs(touchY - downY) < 10) {
                    if (!idle && clickListener != null) {
                        PointF pt = new PointF();
                        pt.x = bounds.left;
                        pt.y = touchY - grabOffsetY;
                        handled = clickListener.onViewClick(DragView.this, pt, dockSide);
                    }
                }
                // Every release leaves the knob marked visible, and a new hide is posted unless
                // the listener took the tap.
                idle = false;
                if (!handled)
                    scheduleHide();
                break;
        }

        return true;
    }

    private void scheduleHide() {
        if (!idle)
            handler.postDelayed(hideRunnable, 3000);//3s后隐藏
    }

    /**
     * Decodes a raw resource and cuts a square from its centre, with the bitmap's height as the
     * side when the first branch is taken, for onDraw to scale into bounds. For example, a 200x100
     * bitmap with size 50 gives 4 >= 2, so a 100x100 square is cut starting at x 50.
     */
    public void setImageResource(int id) {
        Resources res = getContext().getResources();
        InputStream in = res.openRawResource(id);
        Bitmap bmp = BitmapFactory.decodeStream(in);
        // A failure to close is ignored, since the bitmap has already been decoded.
        try {
            in.close();
        } catch (IOException e) {
            // nothing more to release
        }

        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        int scaledWidth = size;
        int scaledHeight = size;

        if (bmpWidth / scaledWidth >= bmpHeight / scaledHeight) {
            image = Bitmap.createBitmap(bmp, (bmpWidth - bmpHeight) / 2, 0, scaledWidth * bmpHeight / scaledHeight,
                    bmpHeight);
        } else {
            image = Bitmap.createBitmap(bmp, 0, (bmpHeight - bmpWidth) / 2, bmpWidth, scaledHeight * bmpWidth
                    / scaledWidth);
        }

        invalidate();
    }

    private OnViewClickListener clickListener;

    public void setOnViewOnclickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the view, the knob position and the dock side (1 left, 2 right); returning true
     * marks the tap as handled.
     */
    public interface OnViewClickListener {
        boolean onViewClick(View view, PointF pt, int dockSide);
    }
}
