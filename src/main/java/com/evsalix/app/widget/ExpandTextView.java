/*
 * Measures text with a StaticLayout of the width given to initWidth and, when it needs more lines
 * than the collapsed limit, shows a shortened version with an ellipsis and a coloured 展开 tail. A
 * click then toggles to the full text with a 收起 tail and back. setCloseText should follow
 * initWidth and setMaxLines, because both feed the measurement.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * Text collapsed to maxLines with a "展开" tail when it is longer; a tap toggles between the
 * collapsed text and the full text with a "收起" tail. initWidth gives the width used to measure.
 */
public class ExpandTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "...";
    private static final String EXPAND = "展开";
    private static final String CLOSE = "收起";

    private int textWidth;
    /**
     * The collapsed limit; it stays MAX_VALUE until setMaxLines is called, so nothing collapses
     * before then.
     */
    private int collapsedLines = Integer.MAX_VALUE;
    private CharSequence fullText = "";
    private boolean expanded = false;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initWidth(int width) {
        textWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        collapsedLines = maxLines;
        super.setMaxLines(maxLines);
    }

    public void setCloseText(CharSequence text) {
        fullText = text == null ? "" : text;
        expanded = false;
        Layout layout = measure(fullText);
        // Without a width, or when the text fits, plain text is shown and clicking does nothing.
        if (textWidth <= 0 || layout.getLineCount() <= collapsedLines) {
            setOnClickListener(null);
            setText(fullText);
            return;
        }
        setOnClickListener(v -> toggle());
        showCollapsed(layout);
    }

    private void toggle() {
        expanded = !expanded;
        if (expanded) {
            // super.setMaxLines changes the view's limit without overwriting collapsedLines, which
            // the collapsed state needs again.
            super.setMaxLines(Integer.MAX_VALUE);
            setText(withTail(fullText, CLOSE));
        } else {
            super.setMaxLines(collapsedLines);
            showCollapsed(measure(fullText));
        }
    }

    /**
     * Cuts the text at the end of the last visible line, then drops characters until the
     * ellipsis and the tail fit in that many lines.
     */
    private void showCollapsed(Layout layout) {
        int end = layout.getLineEnd(collapsedLines - 1);
        CharSequence shown = withTail(fullText.subSequence(0, end) + ELLIPSIS, EXPAND);
        while (end > 0 && measure(shown).getLineCount() > collapsedLines) {
            end--;
            shown = withTail(fullText.subSequence(0, end) + ELLIPSIS, EXPAND);
        }
        setText(shown);
    }

    private CharSequence withTail(CharSequence text, String tail) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(tail);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#faab00")),
                builder.length() - tail.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private Layout measure(CharSequence text) {
        // Clamped to at least 1 so StaticLayout always gets a positive width.
        int width = Math.max(textWidth - getPaddingLeft() - getPaddingRight(), 1);
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
