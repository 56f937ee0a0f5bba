/*
 * A text span that paints its text in a color resource with no underline and passes clicks on to
 * an optional listener.
 */
package com.evsalix.app.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * TextView 某字段 高亮 并 点击事件
 */

public class ColorClickableSpan extends ClickableSpan {
    View.OnClickListener clickListener;

    private Context context;
    private int textColor;
    public ColorClickableSpan(Context context, View.OnClickListener clickListener, int textColor) {
        super();
        this.clickListener = clickListener;
        this.context = context;
        this.textColor = textColor;
    }

    /**
     * 设置字体颜色和是否设置下划线，也可以设置字体的背景色
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // textColor is a color resource id, not an ARGB value. It is looked up through the stored
        // Context on every redraw.
        ds.setColor(context.getResources().getColor(textColor));
        ds.setUnderlineText(false);
    }


    @Override
    public void onClick(View view) {
        // If the listener is null, the span is still colored but clicking it does nothing.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }
}
