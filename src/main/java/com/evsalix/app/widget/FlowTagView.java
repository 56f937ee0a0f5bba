/*
 * Shows a row-wrapping group of TextView tags, at most one of them selected. The setters only
 * store values; apply rebuilds every tag from them and clears the selection, and a tap selects
 * that tag, repaints all tags and notifies the listener. onMeasure and onLayout use the same
 * wrapping rule, so they must change together.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Single-choice tags laid out in wrapping rows. Configure with the setters, then apply() builds
 * the tags.
 */
public class FlowTagView extends ViewGroup {

    private String[] tags = new String[0];
    private int textSize;
    private int tagHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.GRAY;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int tagPadding;
    /**
     * -1 means no tag is selected; it is the state after each apply.
     */
    private int selectedIndex = -1;
    private OnTagSelectedListener listener;

    public FlowTagView(Context context) {
        super(context);
    }

    public FlowTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagView setTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    /** Text size in pixels. */
    public FlowTagView setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public FlowTagView setTagHeight(int tagHeight) {
        this.tagHeight = tagHeight;
        return this;
    }

    /** normalColor: border and text of an unselected tag; selectedColor: fill of the selected one. */
    public FlowTagView setTagColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        return this;
    }

    public FlowTagView setTagSpacing(int horizontalSpacing, int verticalSpacing, int tagPadding) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.tagPadding = tagPadding;
        return this;
    }

    public FlowTagView setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void apply() {
        // Old tags are removed first, so calling apply again replaces them rather than appending.
        removeAllViews();
        selectedIndex = -1;
        for (int i = 0; i < tags.length; i++) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tags[i]);
            tagView.setGravity(Gravity.CENTER);
            tagView.setPadding(tagPadding, 0, tagPadding, 0);
            // A size of 0 or less keeps the TextView's default text size.
            if (textSize > 0) {
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            final int index = i;
            tagView.setOnClickListener(v -> select(index));
            // Width wraps the text; height is tagHeight, which is WRAP_CONTENT unless set.
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, tagHeight));
        }
        refreshTags();
    }

    private void select(int index) {
        // Tapping the selected tag keeps it selected and still notifies the listener.
        selectedIndex = index;
        refreshTags();
        if (listener != null) {
            listener.onTagSelected(this, index);
        }
    }

    private void refreshTags() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tagView = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            GradientDrawable background = new GradientDrawable();
            // Half the height gives pill-shaped ends; with WRAP_CONTENT the negative height yields
            // square corners.
            background.setCornerRadius(tagHeight > 0 ? tagHeight / 2f : 0);
            // The selected tag is filled and bordered in selectedColor with white text; the others
            // get a normalColor border and text on a clear fill.
            background.setStroke(2, selected ? selectedColor : normalColor);
            background.setColor(selected ? selectedColor : Color.TRANSPARENT);
            tagView.setBackground(background);
            tagView.setTextColor(selected ? Color.WHITE : normalColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A row breaks only after it holds a tag, so a tag wider than the row still gets a row
            // of its own. Example: width 300, tags 120 wide, spacing 10: x goes 0, 130, 260, and
            // the third tag (260 + 120 > 300) starts a new row.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            // x includes the spacing after each tag, so the fit test above counts the gap before
            // the next one.
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row has no spacing below it, and the vertical padding is added once.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // Width is always the full spec size, whatever the tags need.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The same wrap test as onMeasure, offset by the left padding, so the rows here match
            // the measured height.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface OnTagSelectedListener {
        void onTagSelected(FlowTagView view, int position);
    }
}
