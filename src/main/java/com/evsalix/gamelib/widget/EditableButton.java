/*
 * Button that carries one control's settings in a game key layout, such as key code, combination
 * list, event type and timing, which the class only stores for callers. When editable, it can be
 * dragged inside its parent and is kept within the parent's bounds, allowing for its scale. An
 * edit-mode tap that travels under 3 px fires OnEditClickListener. With editing off, touches go
 * straight to normal button handling.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evsalix.gamelib.bean.LayoutInfo;

import java.util.List;

public class EditableButton extends AppCompatButton {

    private static final String TAG = EditableButton.class.getSimpleName();
    private boolean editable = false;
    /**
     * Raw screen position of the last applied event; each move is measured from here.
     */
    private int lastX;
    private int lastY;
    /**
     * Parent size captured on each edit-mode down and used as the drag bounds until the next down.
     */
    private int parentWidth;
    private int parentHeight;
    private OnEditClickListener onEditClickListener;
    private int keyCode;
    /**
     * Raw position at the down, used on up to measure total travel.
     */
    private int downRawX;
    private int downRawY;
    private boolean combineKey;
    private int positionInParent;
    private int classType;
    private List<LayoutInfo.ItemsBean.KeyListBean> list;
    private int originWidth;
    private int originHeight;
    private int eventType;
    private int longTouch;
    private boolean loop;
    private long waitSecond;
    private int touchTime;
    /**
     * Defaults to -1 until a caller sets it.
     */
    private int level = -1;


    public EditableButton(Context context) {
        super(context);
    }

    public EditableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public long getWaitSecond() {
        return waitSecond;
    }

    public void setWaitSecond(long waitSecond) {
        this.waitSecond = waitSecond;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getLongTouch() {
        return longTouch;
    }

    public void setLongTouch(int longTouch) {
        this.longTouch = longTouch;
    }

    public int getTouchTime() {
        return touchTime;
    }

    public void setTouchTime(int touchTime) {
        this.touchTime = touchTime;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getPositionInParent() {
        return positionInParent;
    }

    public void setPositionInParent(int positionInParent) {
        this.positionInParent = positionInParent;
    }

    public List<LayoutInfo.ItemsBean.KeyListBean> getList() {
        return list;
    }

    public void setList(List<LayoutInfo.ItemsBean.KeyListBean> list) {
        this.list = list;
    }

    public void setCombineKey(boolean combineKey) {
        this.combineKey = combineKey;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Screen coordinates keep the deltas correct while the view moves, since view-relative
        // coordinates would shift with every setX.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isEditable()) {
                    // Stops the parent from taking over the gesture, such as to scroll, while the
                    // button is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastX = rawX;
                    lastY = rawY;
                    downRawX = rawX;
                    downRawY = rawY;
                    if (getParent() != null) {
                        ViewGroup parent = (ViewGroup) getParent();
                        parentHeight = parent.getHeight();
                        parentWidth = parent.getWidth();
                    }
                    // Claiming the down makes later moves and the up come to this view, and it
                    // skips the base button's press handling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isEditable()) {
                    int dx = rawX - lastX;
                    int dy = rawY - lastY;
                    // The truncated distance is 0 only when dx and dy are both 0, so any 1 px move
                    // is applied.
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    if (distance == 0) {
                        break;
                    } else {
                        float x = getX() + dx;
                        float y = getY() + dy;
                        // The view scales about its centre by default, so it grows by
                        // width*(scale-1)/2 on each side. Example: width 100 and scale 1.2 give a
                        // margin of 10, so x is held within [10, parentWidth-110].
                        if (x < getWidth() * (getScaleX() - 1) / 2) {
                            x = getWidth() * (getScaleX() - 1) / 2;
                        } else if (x > parentWidth - (getWidth() + getWidth() * (getScaleX() - 1) / 2)) {
                            x = parentWidth - (getWidth() + getWidth() * (getScaleX() - 1) / 2);
                        }
                        // Same clamp on the vertical axis, using height and the y scale.
                        if (y < getHeight() * (getScaleY() - 1) / 2) {
                            y = getHeight() * (getScaleY() - 1) / 2;
                        } else if (getHeight() + getHeight() * (getScaleY() - 1) / 2 + y > parentHeight) {
                            y = parentHeight - (getHeight() + getHeight() * (getScaleY() - 1) / 2);
                        }
                        setX(x);
                        setY(y);
                        // Updated only after a move is applied, so the next delta is relative to
                        // this event.
                        lastX = rawX;
                        lastY = rawY;
                        // Passing the same params back requests a new layout pass.
                        setLayoutParams((ViewGroup.MarginLayoutParams) getLayoutParams());
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isEditable()) {
                    // The down was claimed above, so the base class clicks only out of edit mode.
                    performClick();
                    requestLayout();
                    invalidate();
                    // Example: down (100,100) and up (102,101) give sqrt(5) truncated to 2, which
                    // is under 3, so it counts as a tap. performClick runs on every edit-mode up,
                    // even after a drag.
                    int dx = rawX - downRawX;
                    int dy = rawY - downRawY;
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    if (distance < 3 && onEditClickListener != null) {
                        onEditClickListener.onEditClick();
                    }
                }
                break;
        }
        // Reached when editing is off, on a zero-length move and after every up.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The listener runs only on edit-mode taps, after performClick.
     */
    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    //编辑模式下的点击
    public interface OnEditClickListener {
        void onEditClick();
    }
}
