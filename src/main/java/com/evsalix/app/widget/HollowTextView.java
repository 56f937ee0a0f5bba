/*
 * Text view whose glyphs are cut out of a filled rounded rectangle. The fill colour and corner
 * radius come from the hollowColor and hollowRadius attributes, and the rectangle bounds follow
 * the view size. Drawing happens inside an offscreen layer, so the cleared glyph pixels become
 * transparent when the layer is composited back onto the canvas.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evsalix.app.R;

/**
 * 镂空文字：先绘制圆角背景，再以CLEAR模式绘制文字
 */
public class HollowTextView extends AppCompatTextView {

    private Paint paint;
    private PorterDuffXfermode xfermode;

    private int color;
    private int radius;
    private RectF bounds;

    public HollowTextView(Context context) {
        this(context, null);
    }

    public HollowTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HollowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 获取属性
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Without attributes, color and radius stay 0, which gives a fully transparent rectangle
        // with square corners.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HollowTextView, defStyleAttr, 0);
        color = typedArray.getColor(R.styleable.HollowTextView_hollowColor, 0);
        // getDimensionPixelOffset truncates the dimension to whole pixels; for example, 4.5px
        // becomes 4.
        radius = typedArray.getDimensionPixelOffset(R.styleable.HollowTextView_hollowRadius, 0);
        typedArray.recycle();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are created only here, so the first draw relies on a size change having happened
        // before it.
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer isolates the CLEAR mode, so it erases only the rectangle drawn in this layer
        // and not what was drawn beneath the view.
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        // The text paint keeps the CLEAR mode after every draw, so super.onDraw erases the glyph
        // shapes from the rectangle instead of painting them.
        getPaint().setXfermode(xfermode);
        super.onDraw(canvas);
        canvas.restore();
    }
}
