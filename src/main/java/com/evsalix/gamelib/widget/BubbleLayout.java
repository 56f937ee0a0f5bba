/*
 * FrameLayout that paints its own background: a rounded rectangle filling the area inside its
 * padding, joined to a triangular arrow on one side. Attributes are read once in the constructor,
 * onSizeChanged computes the rectangle and the arrow's base point, and onDraw builds and fills the
 * path. The padding on the arrow side sets the arrow size: its base is that padding wide and it
 * reaches out half of it. Directions are 1 left, 2 top, 3 right, 4 bottom. setmDirection and
 * setRadius only store values, and the point is recomputed only on the next size change.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.evsalix.gamelib.R;

/**
 *
 * 气泡框,带有箭头指示的FrameLayout
 */
public class BubbleLayout extends FrameLayout {
    private int direction; //箭头方向，有四种选择
    private int radius;
    /**
     * Midpoint of the arrow's base on the rectangle edge; it stays (0,0) until the first size
     * change, which keeps onDraw from drawing.
     */
    private Point trianglePoint;
    private Path path;
    private Paint paint;
    private RectF rect;
    /**
     * Pixels the arrow is shifted along its edge, added after the base point is computed.
     */
    private int triangleOffset;

    public BubbleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
        int bgColor = attributes.getColor(R.styleable.BubbleLayout_background_color,
                getResources().getColor(R.color.bubble_back));
        int shadowColor = attributes.getColor(R.styleable.BubbleLayout_shadow_color, Color.parseColor("#999999"));
        // With COMPLEX_UNIT_PX the value passes through unchanged, so the default shadow is 4
        // pixels.
        int defaultShadowSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, 4, getResources().getDisplayMetrics());
        int shadowSize = attributes.getDimensionPixelSize(R.styleable.BubbleLayout_shadow_size, defaultShadowSize);
        radius = attributes.getDimensionPixelSize(R.styleable.BubbleLayout_radius, 0);
        // Without the attribute the arrow points down (4).
        direction = attributes.getInt(R.styleable.BubbleLayout_direction, 4);
        triangleOffset = attributes.getDimensionPixelOffset(R.styleable.BubbleLayout_offset, 0);
        attributes.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bgColor);
        paint.setShadowLayer(shadowSize, 0, 0, shadowColor);
        path = new Path();
        rect = new RectF();
        trianglePoint = new Point();
        // FrameLayout skips onDraw unless this is cleared, so the bubble would never be painted.
        setWillNotDraw(false);
        // Software layer so the shadow set on the paint is rendered around the path shape.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also skips drawing when an edge padding or a negative offset puts the point at x or y of
        // 0 or less, which hides the rectangle as well as the arrow.
        if (trianglePoint.x > 0 && trianglePoint.y > 0) {
            path.reset();
            switch (direction) {
                case 1:
                    drawLeftArrow(canvas);
                    break;
                case 2:
                    drawTopArrow(canvas);
                    break;
                case 3:
                    drawRightArrow(canvas);
                    break;
                case 4:
                    drawBottomArrow(canvas);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: left padding 20 and height 100 give a point of (20,50) and triangle corners
     * (20,40), (10,50), (20,60). Zero padding returns before even the rectangle is drawn.
     */
    private void drawLeftArrow(Canvas canvas) {
        int left = getPaddingLeft();
        if (left == 0) {
            return;
        }
        // Rectangle and triangle share one path and one fill, so the shadow follows the combined
        // outline.
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.moveTo(trianglePoint.x, trianglePoint.y - left / 2);
        path.lineTo(trianglePoint.x - left / 2, trianglePoint.y);
        path.lineTo(trianglePoint.x, trianglePoint.y + left / 2);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawRightArrow(Canvas canvas) {
        int right = getPaddingRight();
        if (right == 0) {
            return;
        }
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.moveTo(trianglePoint.x, trianglePoint.y - right / 2);
        path.lineTo(trianglePoint.x + right / 2, trianglePoint.y);
        path.lineTo(trianglePoint.x, trianglePoint.y + right / 2);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Same shape turned upward: the base runs along x at the top edge and the tip sits top/2 above
     * it.
     */
    private void drawTopArrow(Canvas canvas) {
        int top = getPaddingTop();
        if (top == 0) {
            return;
        }
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.moveTo(trianglePoint.x + top / 2, trianglePoint.y);
        path.lineTo(trianglePoint.x, trianglePoint.y - top / 2);
        path.lineTo(trianglePoint.x - top / 2, trianglePoint.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawBottomArrow(Canvas canvas) {
        int bottom = getPaddingBottom();
        if (bottom == 0) {
            return;
        }
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.moveTo(trianglePoint.x + bottom / 2, trianglePoint.y);
        path.lineTo(trianglePoint.x, trianglePoint.y + bottom / 2);
        path.lineTo(trianglePoint.x - bottom / 2, trianglePoint.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = w - getPaddingRight();
        rect.bottom = h - getPaddingBottom();

        switch (direction) {
            case 1: //左
                trianglePoint.x = getPaddingLeft();
                trianglePoint.y = h / 2;
                break;
            case 2: //上
                trianglePoint.x = w / 2;
                trianglePoint.y = getPaddingTop();
                break;
            case 3: //右
                trianglePoint.x = w - getPaddingRight();
                trianglePoint.y = h / 2;
                break;
            case 4: //下
                trianglePoint.x = w / 2;
                trianglePoint.y = h - getPaddingBottom();
                break;
            default:
                break;
        }
        // The point was just rebuilt from padding, so the offset is added exactly once per size
        // change.
        if (triangleOffset != 0) {
            applyTriangleOffset();
        }
    }

    /**
     * 设置箭头方向
     */
    public void setmDirection(int pointDirection) {
        this.direction = pointDirection;
    }


    public void setRadius(float radius) {
        // The fractional part is dropped; the new radius shows on the next draw.
        this.radius = (int) radius;
    }

    /**
     * 设置箭头偏移坐标
     */
    public void setTriangleOffset(int offset) {
        // The offset is added to the current point, so repeated calls accumulate until the next
        // size change rebuilds it.
        this.triangleOffset = offset;
        applyTriangleOffset();
        invalidate();
    }

    /**
     * Left and right arrows move along y, top and bottom along x; e.g. a bottom arrow at x=100
     * with offset 30 moves to x=130.
     */
    private void applyTriangleOffset() {
        switch (direction) {
            case 1: //左
            case 3: //右
                trianglePoint.y += triangleOffset;
                break;
            case 2: //上
            case 4: //下
                trianglePoint.x += triangleOffset;
                break;
            default:
                break;
        }

    }
}
