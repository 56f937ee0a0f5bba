/*
 * Turns touches on a surface view into an on-screen joystick or, in edit mode, lets the user drag
 * the view around inside its parent. In play mode the first finger that lands inside the view is
 * tracked by its pointer id. Its position sets the knob coordinates inherited from
 * RemoteSurfaceView, and onDown, onMove and onUp go to the registered RockerEventListener. When
 * that finger lifts or the gesture is cancelled, the knob and touch point go back to the centre.
 * In edit mode each move shifts the view by the raw-screen delta, clamped so its scaled bounds
 * stay inside the parent, and a release at the exact press position fires EditClickListener.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RockerView extends RemoteSurfaceView {
    private static final String TAG = RockerView.class.getSimpleName();
    /**
     * Id of the finger that drives the knob, or -1 when no finger is tracked; every play-mode
     * branch tests this to tell whether a gesture is active.
     */
    private int pointerId = -1;
    /**
     * Index of the tracked finger within the current event; ACTION_MOVE looks it up again from
     * pointerId because indices shift as other fingers lift.
     */
    private int pointerIndex = -1;
    /**
     * Index of the first finger found outside the view when another finger goes down during
     * tracking; it is cleared when the pointer at that index lifts.
     */
    private int secondPointerIndex = -1;
    private boolean editable = false;

    private RockerEventListener rockerEventListener;


    public RockerView(Context context) {
        super(context);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * level, code and classType are only stored and returned here; level starts at -1 until set.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    private int level = -1;
    private int code;//键位code
    private int classType;//按键类型

    /**
     * Chooses the branch for every touch event: true drags the view, false drives the joystick.
     */
    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Called on every up event in both modes before any other handling.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private EditClickListener editClickListener;
    /**
     * downRawX and downRawY hold the last raw screen position of a drag and move forward after
     * each ACTION_MOVE, so each move applies only the step since the previous event.
     */
    private int downRawX;
    /**
     * Parent size, cached at press time for clamping; it stays 0 if the view had no parent when
     * pressed.
     */
    private int parentHeight;
    private int parentWidth;
    private int downRawY;
    /**
     * Raw position at press time, compared on release to tell a tap from a drag.
     */
    private int startRawX;
    private int startRawY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        int i;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                if (editable) {
                    // Stops the parent from intercepting the rest of the gesture, so the drag
                    // keeps arriving here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    downRawX = rawX;
                    downRawY = rawY;
                    startRawX = rawX; //把这次的位置保存到全局变量中去
                    startRawY = rawY;
                    if (this.getParent() != null) {
                        ViewGroup vp = (ViewGroup) this.getParent();//父view的大小
                        parentHeight = vp.getHeight();
                        parentWidth = vp.getWidth();
                    }
                } else {
                    if (pointerId != -1) {
                        // A further finger arrives while one is already tracked, so the knob is
                        // left alone.
                        Point[] pointPosition = new Point[event.getPointerCount()];
                        for (i = 0; i < event.getPointerCount(); i++) {
                            pointPosition[i] = new Point((int) event.getX(i), (int) event.getY(i));
                            if (!isPointInView(this, pointPosition[i])) {
                                // 记录不在控件内的触点index
                                secondPointerIndex = i;
                                break;
                            }
                        }
                    } else {
                        // Takes the first finger inside the view bounds, in view-local
                        // coordinates, as the tracked one.
                        Point[] pointPosition = new Point[event.getPointerCount()];
                        for (i = 0; i < event.getPointerCount(); i++) {
                            pointPosition[i] = new Point((int) event.getX(i), (int) event.getY(i));
                            if (isPointInView(this, pointPosition[i])) {
                                pointerId = event.getPointerId(i);//不一定为0
                                pointerIndex = i;
                                break;
                            }
                        }
                        Log.i(TAG, "ACTION_DOWN id=" + pointerId);
                        // No finger landed inside the view, so nothing is tracked; returning here
                        // also skips drawFrame.
                        if (pointerIndex == -1)
                            return true;

                        // Within half of backgroundRadius from the centre the knob follows the finger; at
                        // or beyond it the knob is put on the touch angle at rockerRadius.
                        // Example: backgroundRadius 200 gives a 100 threshold, so a touch 150 right of
                        // centre is pulled in.
                        double distance0 = Math.sqrt(Math.pow((centerX - (int) event.getX(pointerIndex)), 2) + Math.pow((centerY - (int) event.getY(pointerIndex)), 2));
                        if (distance0 >= backgroundRadius * 0.5) {
                            double angle = angleBetween(centerX, centerY, event.getX(pointerIndex), event.getY(pointerIndex));
                            moveRockerByAngle(centerX, centerY, rockerRadius, angle);
                        } else {
                            rockerX = (int) event.getX(pointerIndex);
                            rockerY = (int) event.getY(pointerIndex);
                        }
                        touchX = event.getX(pointerIndex);
                        touchY = event.getY(pointerIndex);
                        if (null != rockerEventListener) {
                            rockerEventListener.onDown(rockerX, rockerY);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                performClick();
                if (editable) {
                    int rawMoveX = 0;
                    int rawMoveY = 0;
                    // Measured from the press, not from the last move, so a drag that returns to
                    // its start still counts as a tap.
                    rawMoveX = rawX - startRawX;
                    rawMoveY = rawY - startRawY;
                    int totalOffset = (int) Math.sqrt(rawMoveX * rawMoveX + rawMoveY * rawMoveY);
                    // The offset is the truncated square root of an integer sum, and any non-zero
                    // delta gives at least 1, so only a release at the very press pixel (dx 0, dy
                    // 0) counts as a click.
                    if (totalOffset == 0)
                        if (null != editClickListener)
                            editClickListener.onClick();
                } else {
                    Log.i(TAG, "ACTION_UP id=" + pointerId);
                    // Clears the outside-finger record if the finger lifting is the one at that
                    // index.
                    if (secondPointerIndex == event.getActionIndex()) {
                        secondPointerIndex = -1;
                    }
                    // Captured before the reset so onUp fires only when a tracked gesture actually
                    // ends, not on the release of an untracked finger.
                    boolean wasTracking = pointerId != -1;
                    // Tracking ends when the lifting finger is at the tracked index, or when it is
                    // the last finger left.
                    if (pointerIndex == event.getActionIndex() || event.getPointerCount() == 1) {
                        pointerId = -1;
                        pointerIndex = -1;
                    }
                    if (wasTracking && pointerId == -1) {
                        if (null != rockerEventListener)
                            rockerEventListener.onUp(rockerX, rockerY);
                        // The knob and touch point are put back at the centre after onUp has
                        // received the final knob position.
                        rockerX = centerX;
                        rockerY = centerY;
                        touchX = centerX;
                        touchY = centerY;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!editable) {
                    // A cancelled gesture still ends with onUp when a finger was tracked, and all
                    // pointer state is reset, as on a normal release.
                    if (pointerId != -1 && null != rockerEventListener)
                        rockerEventListener.onUp(rockerX, rockerY);
                    pointerId = -1;
                    pointerIndex = -1;
                    secondPointerIndex = -1;
                    rockerX = centerX;
                    rockerY = centerY;
                    touchX = centerX;
                    touchY = centerY;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (editable) {
                    int rawMoveX2 = rawX - downRawX;
                    int rawMoveY2 = rawY - downRawY;
                    int totalOffset2 = (int) Math.sqrt(rawMoveX2 * rawMoveX2 + rawMoveY2 * rawMoveY2);
                    if (totalOffset2 == 0)
                        break;
                    // With the scale pivot at the centre, a scaled view spills w*(s-1)/2 past each
                    // side of its box. For example, width 100 at scale 1.2 gives a margin of 10,
                    // so in a 1000-wide parent finalX is kept between 10 and 1000-(100+10)=890.
                    float finalX = this.getX() + rawMoveX2;
                    float finalY = this.getY() + rawMoveY2;
                    if (finalX < (this.getWidth() * (this.getScaleX() - 1)) / 2) {
                        finalX = (this.getWidth() * (this.getScaleX() - 1)) / 2;
                    } else {
                        if (finalX > parentWidth - (this.getWidth() + (this.getWidth() * (this.getScaleX() - 1)) / 2)) {
                            finalX = parentWidth - (this.getWidth() + (this.getWidth() * (this.getScaleX() - 1)) / 2);
                        }
                    }
                    if (finalY < (this.getHeight() * (this.getScaleY() - 1)) / 2) {
                        finalY = (this.getHeight() * (this.getScaleY() - 1)) / 2;
                    } else {
                        // The same rule as the right edge, written as a sum: the bottom edge plus
                        // the scale margin may not pass the parent height.
                        if (finalY + this.getHeight() + (this.getHeight() * (this.getScaleY() - 1)) / 2 > parentHeight) {
                            finalY = parentHeight - (this.getHeight() + (this.getHeight() * (this.getScaleY() - 1)) / 2);
                        }
                    }
                    this.setX(finalX);
                    this.setY(finalY);
                    downRawX = rawX;
                    downRawY = rawY;
                } else {
                    // When only one finger remains and it is not the tracked one, the move is
                    // ignored.
                    if (event.getPointerCount() == 1) {
                        if (pointerId == event.getPointerId(0)) {
                            pointerIndex = 0;
                        } else {
                            return true;
                        }
                    }
                    // Finds the tracked id's current index. For example, if id 2 was at index 1
                    // and the finger at index 0 lifts, the lookup gives index 0.
                    for (i = 0; i < event.getPointerCount(); i++) {
                        if (pointerId == event.getPointerId(i)) {
                            pointerIndex = i;
                        }
                    }
                    Log.i(TAG, "ACTION_MOVE id=" + pointerId);
                    if (pointerIndex == -1) {
                        return true;
                    }
                    // Uses the same half-radius rule as the press, so the knob moves the same way
                    // on press and on move.
                    double distance2 = Math.sqrt(Math.pow((centerX - (int) event.getX(pointerIndex)), 2) + Math.pow((centerY - (int) event.getY(pointerIndex)), 2));
                    if (distance2 >= backgroundRadius * 0.5) {
                        double angle2 = angleBetween(
                                centerX, centerY,
                                event.getX(pointerIndex), event.getY(pointerIndex));
                        moveRockerByAngle(centerX, centerY, rockerRadius, angle2);
                    } else {
                        rockerX = (int) event.getX(pointerIndex);
                        rockerY = (int) event.getY(pointerIndex);
                    }
                    touchX = event.getX(pointerIndex);
                    touchY = event.getY(pointerIndex);
                    if (null != rockerEventListener)
                        rockerEventListener.onMove(rockerX, rockerY);
                    Log.i(TAG, "ACTION_MOVE position:(" + rockerX + "," + rockerY + ")");
                }
                break;
        }
        // Runs after every event that reaches the end, in both modes; the early returns above skip
        // it.
        drawFrame();
        // Consuming every event keeps the rest of the gesture, including later pointer downs and
        // ups, coming to this view.
        return true;
    }

    /**
     * Takes p in the view's own coordinates and tests it against the measured size, inclusive at
     * both ends, so x equal to the width still counts as inside. If only one argument is null, the
     * later dereference throws NullPointerException as well.
     */
    public static boolean isPointInView(View v, Point p) {
        if (v == null && p == null) {
            throw new NullPointerException();
        } else {
            boolean isWide = false;
            boolean isHeight = false;
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            if (p.x >= 0 && p.x <= w) {
                isWide = true;
            }
            if (p.y >= 0 && p.y <= h) {
                isHeight = true;
            }

            return isWide && isHeight;
        }
    }

    public void setRockerEventListener(RockerEventListener rockerEventListener) {
        this.rockerEventListener = rockerEventListener;
    }

    /**
     * Each callback gets the knob position; onUp gets the last position before the knob is reset
     * to the centre.
     */
    public interface RockerEventListener {
        //RockerView 事件回调
        void onDown(float rockerX, float rockerY);

        void onMove(float rockerX, float rockerY);

        void onUp(float rockerX, float rockerY);
    }

    public void setOnEditClickListener(EditClickListener mListener) {
        this.editClickListener = mListener;
    }

    /**
     * Fired on release in edit mode when the finger ended exactly where it was pressed.
     */
    public interface EditClickListener {
        void onClick();
    }

}
