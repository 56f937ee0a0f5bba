/*
 * Draws an on-screen joystick on a transparent SurfaceView and turns touches into normalised
 * direction values. surfaceCreated decodes and scales the bitmaps, centres the knob and starts a
 * thread that redraws about every 50 ms. surfaceDestroyed stops and joins that thread before
 * recycling the bitmaps. onTouchEvent runs on the UI thread and updates rockerX, rockerY, touchX
 * and touchY, which drawFrame reads on the render thread. Listeners receive the knob offset scaled
 * by moveScale, a double-tap signal on a quick second press and a matching signal when that press
 * is released.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evsalix.gamelib.R;
import com.evsalix.gamelib.util.GeoUtils;

public class RemoteSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable {

    private static final String TAG = "RemoteSurfaceView";

    /**
     * Radius of the circle the knob's centre moves on when the touch is outside the inner zone; it
     * is set in surfaceCreated.
     */
    private float moveScale = 0;

    protected int centerX = 0;

    protected int centerY = 0;

    protected int backgroundRadius = 0;

    protected float rockerX = 0;

    protected float rockerY = 0;

    protected float rockerRadius = 0;

    protected float touchX = 0;

    protected float touchY = 0;

    private float rockerSensitivity = 0;

    private int rockerBackgroundResId;

    private int rockerDrawableResId;

    private int rockerSide;

    private Thread thread;

    private volatile boolean running;

    private Canvas canvas;

    private SurfaceHolder surfaceHolder;

    private Bitmap backgroundBitmap;

    private BitmapLayer backgroundDrawer;

    private Bitmap arrowBitmap;

    private Bitmap rockerBitmap;

    private long lastClickTime = 0;

    private boolean doubleClicked = false;

    private Paint paint;

    private OnScrollPositionListener scrollListener;

    private OnDoubleClickListener doubleClickListener;

    private OnDoubleUpListener doubleUpListener;

    public RemoteSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);

        paint = new Paint();
        paint.setAntiAlias(true);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        // getWidth is still 0 while the view is being constructed, so the radius defaults below
        // are 0, and real sizes must come from the layout attributes.
        int width = getWidth();

        TypedArray a = context.obtainStyledAttributes(attributeSet,
                R.styleable.RemoteSurfaceView);
        try {
            backgroundRadius = (int) a.getDimension(
                    R.styleable.RemoteSurfaceView_background_radius, width
                            / 4 - width / 8);
            rockerRadius = a.getDimension(
                    R.styleable.RemoteSurfaceView_rocker_radius, width / 8);

            rockerSensitivity = a.getFloat(
                    R.styleable.RemoteSurfaceView_rocker_sensitivity, 1f);

            rockerBackgroundResId = a.getResourceId(
                    R.styleable.RemoteSurfaceView_rocker_background, 0);

            rockerDrawableResId = a.getResourceId(
                    R.styleable.RemoteSurfaceView_rocker_drawable, 0);

            rockerSide = a.getInt(R.styleable.RemoteSurfaceView_rocker_leftOrRight,
                    1);
        } finally {
            a.recycle();
        }
    }

    public RemoteSurfaceView(Context context) {
        this(context, null);
    }

    public void run() {
        while (running) {
            drawFrame();
            try {
                // Interrupting from surfaceDestroyed ends this sleep early; the exception is
                // printed, and the loop exits because running is already false.
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bitmaps and the centre keep the size measured at creation; size changes reported here are
     * not applied.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                rockerBackgroundResId);
        // The background and the arrow are stretched to the full view size, while the knob is
        // scaled to a square whose side is twice rockerRadius.
        backgroundBitmap = Bitmap.createScaledBitmap(bitmap, getWidth(),
                getHeight(), true);

        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_game);
        arrowBitmap = Bitmap.createScaledBitmap(bitmap, getWidth(),
                getHeight(), true);

        bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.rocker);
        rockerBitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (rockerRadius * 2), (int) (rockerRadius * 2), true);

        backgroundDrawer = new BitmapLayer(backgroundBitmap);

        // E.g. backgroundRadius 100 and rockerRadius 30 give 55, so at full deflection the knob's
        // edge stays within 85% of the background radius.
        moveScale = (float) (backgroundRadius * 0.85) - rockerRadius;

        int width = this.getWidth();
        int height = this.getHeight();

        centerX = width / 2;
        centerY = height / 2;
        rockerX = centerX;
        rockerY = centerY;
        touchX = centerX;
        touchY = centerY;

        thread = new Thread(this, "rocker");
        running = true;
        thread.start();
    }

    /**
     * Returns the direction from point 1 to point 2 in radians, in screen coordinates where y
     * grows downward. acos yields 0 to π from the horizontal part, and the sign is flipped when
     * point 2 is above point 1. So a touch straight up gives -π/2, and cos/sin in
     * moveRockerByAngle then place the knob above the centre.
     */
    public float angleBetween(float point1X, float point1Y, float point2X,
                              float point2Y) {

        float dx = point2X - point1X;
        float dy = point1Y - point2Y;

        float inRads = (float) Math.acos(dx / (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)));

        if (point2Y < point1Y) {
            inRads = -inRads;
        }

        return inRads;
    }

    @Override
    public boolean performClick() {
        return super.performClick();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press within 200 ms of the previous press counts as a double tap. Every press updates
        // lastClickTime, so three quick presses give two double taps.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            long newTime = System.currentTimeMillis();
            if(newTime - lastClickTime <= 200) {
                if(doubleClickListener != null) {
                    doubleClickListener.onDoubleClick();
                }
                doubleClicked = true;
            }
            lastClickTime = newTime;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // 计算该触摸点距离摇杆圆心的距离 (dx, dy)
            // Math.sqrt开平方
            double pow = Math.pow(centerX - (int) event.getX(), 2);
            double pow1 = Math.pow(centerY - (int) event.getY(), 2);
            // Beyond half the background radius the knob snaps to the moveScale circle; e.g. with
            // backgroundRadius 100 and moveScale 55, a touch 60 px right of centre puts the knob
            // at centerX + 55.
            double distance = Math.sqrt(pow + pow1);
            // 如果触摸位置超出摇杆可活动区域
            if (distance >= backgroundRadius * 0.5) {
                // 计算该夹角
                double angle = angleBetween(this.centerX, this.centerY,
                        event.getX(), event.getY());
                // 根据已有数据，更新摇杆的位置
                moveRockerByAngle(this.centerX, this.centerY, moveScale, angle);
            } else {
                // 如果小球中心点小于活动区域则随着用户触屏点移动即可
                rockerX = (int) event.getX();
                rockerY = (int) event.getY();
            }
            touchX = event.getX();
            touchY = event.getY();

            if (scrollListener != null) {
                // Offsets are divided by moveScale and capped at 1 from above; e.g. with moveScale
                // 55, a touch 110 px right gives x 1.0 and y 0, and a touch 20 px right gives
                // about 0.36.
                float scaleX = ((rockerX - centerX) / moveScale) > 1 ? 1 : ((rockerX - centerX) / moveScale);
                float scaleY = ((rockerY - centerY) / moveScale) > 1 ? 1 : ((rockerY - centerY) / moveScale);
                scrollListener.onScroll(new PointF(scaleX, scaleY));
                Log.i(TAG, "x:" + (rockerX - centerX) / moveScale + " y:" + (rockerY - centerY) / moveScale);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release recentres both the knob and the touch point and reports (0, 0), so a
            // finished gesture leaves the listener at rest.
            performClick();
            if(doubleClicked) {
                doubleClicked = false;
                if(doubleUpListener != null) {
                    doubleUpListener.onDoubleUp();
                }
            }
            rockerX = centerX;
            rockerY = centerY;
            touchX = centerX;
            touchY = centerY;

            if (scrollListener != null) {
                scrollListener.onScroll(new PointF(0, 0));
            }
        }
        return true;
    }

    /**
     * Places the knob on a circle of radius moveScale around the given centre at the given angle;
     * at angle 0 it sits moveScale pixels to the right.
     */
    public void moveRockerByAngle(float centerX, float centerY, float moveScale,
                                  double angle) {
        rockerX = (float) (moveScale * Math.cos(angle)) + centerX;
        rockerY = (float) (moveScale * Math.sin(angle)) + centerY;
    }

    public void drawFrame() {
        try {
            canvas = surfaceHolder.lockCanvas();

            // Clears the surface to transparent first, so the window above other content shows
            // nothing of earlier frames.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            backgroundDrawer.draw(canvas, null);
            paint.setColor(0xffcccccc);

            canvas.drawBitmap(rockerBitmap, rockerX - rockerRadius,
                    rockerY - rockerRadius, null);

            // The arrow is drawn only when the touch differs from the centre on both axes, so a
            // touch exactly level with or in line with the centre shows no arrow; the negated
            // bearing is used as a rotation in degrees.
            if (touchX != centerX && touchY != centerY) {
                float angle = (float) GeoUtils.bearing(centerX, centerY, touchX, touchY);
                drawRotatedBitmap(canvas, arrowBitmap, -angle, 0, 0);
            }
        } catch (Exception ex) {
        } finally {
            // Runs even when drawing threw, since those exceptions are dropped for the frame, so a
            // locked canvas is still posted back.
            try {
                if (canvas != null)
                    surfaceHolder.unlockCanvasAndPost(canvas);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        if (this.thread != null) {
            this.thread.interrupt();
            try {
                this.thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Recycling happens after the join, when the render thread can no longer draw.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        if (arrowBitmap != null) {
            arrowBitmap.recycle();
        }
        if (rockerBitmap != null) {
            rockerBitmap.recycle();
        }
    }

    public void setOnScrollPositionListener(OnScrollPositionListener listener) {
        this.scrollListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setOnDoubleUpListener(OnDoubleUpListener listener) {
        this.doubleUpListener = listener;
    }

    public interface OnScrollPositionListener {
        void onScroll(PointF pos);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    public interface OnDoubleUpListener {
        void onDoubleUp();
    }

    /**
     * Rotates about the bitmap's centre: it moves the centre to the origin, rotates, then moves it
     * back plus (dx, dy). With the view-sized arrow and zero offset, the arrow spins about the
     * view's centre.
     */
    private static void drawRotatedBitmap(Canvas canvas, Bitmap sourceBitmap,
                                          float degrees, float dx, float dy) {
        Matrix matrix = new Matrix();

        int w = sourceBitmap.getWidth() / 2;
        int h = sourceBitmap.getHeight() / 2;

        matrix.postTranslate(-w, -h);
        matrix.postRotate(degrees);
        matrix.postTranslate(dx + w, dy + h);

        Paint paint = null;
        canvas.drawBitmap(sourceBitmap, matrix, paint);
    }
}
