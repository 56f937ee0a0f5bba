/*
 * Builds a dark translucent tooltip as a PopupWindow. build() stacks a small triangle view above a
 * rounded text bubble in a vertical LinearLayout, and fills both with the same colour so they read
 * as one shape. The setters only store values, so they must be called before build(), which reads
 * them once. build() measures the content and keeps the window it returns: getWidth() can then
 * report the bubble width for positioning before it is shown, and dismiss() can close it. A second
 * build() on the same builder first dismisses the previous window.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Guide bubble with an arrow on top pointing at the anchor. position: 0 arrow at the start,
 * 1 centred, 2 at the end; margin: the arrow's distance from that edge in pixels.
 */
public class TipPopup {

    public static class Builder {

        /**
         * Shared by the arrow paint and the bubble background, so both share the same
         * translucency.
         */
        private static final int BUBBLE_COLOR = Color.parseColor("#cc000000");

        private final Context context;
        private int textId;
        private int position;
        private int margin;
        /**
         * The window from the latest build(). It is null until the first build, and getWidth() and
         * dismiss() act on it.
         */
        private PopupWindow popup;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setText(int textId) {
            this.textId = textId;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public PopupWindow build() {
            float density = context.getResources().getDisplayMetrics().density;
            // Arrow size is fixed in dp and floored to whole pixels; for example, density 2.5
            // gives a 30 by 15 pixel triangle.
            int arrowWidth = (int) (12 * density);
            int arrowHeight = (int) (6 * density);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);

            Path path = new Path();
            // Triangle points run bottom-left, top-centre apex, bottom-right, so the point faces
            // up.
            path.moveTo(0, arrowHeight);
            path.lineTo(arrowWidth / 2f, 0);
            path.lineTo(arrowWidth, arrowHeight);
            path.close();
            // The standard size equals the view size set below, so the path is drawn unscaled.
            ShapeDrawable arrowDrawable = new ShapeDrawable(new PathShape(path, arrowWidth, arrowHeight));
            arrowDrawable.getPaint().setColor(BUBBLE_COLOR);
            View arrow = new View(context);
            arrow.setBackground(arrowDrawable);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);
            // Any position other than 0 or 1 falls to Gravity.END. The margin is applied only for
            // 0 and 2, so a centred arrow ignores it.
            arrowParams.gravity = position == 0 ? Gravity.START : position == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.END;
            if (position == 0) {
                arrowParams.leftMargin = margin;
            } else if (position == 2) {
                arrowParams.rightMargin = margin;
            }
            content.addView(arrow, arrowParams);

            TextView text = new TextView(context);
            text.setText(textId);
            text.setTextColor(Color.WHITE);
            int padding = (int) (10 * density);
            // Horizontal padding is twice the vertical padding, e.g. 20 and 10 pixels at density
            // 2.
            text.setPadding(padding, padding / 2, padding, padding / 2);
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(BUBBLE_COLOR);
            bubble.setCornerRadius(4 * density);
            text.setBackground(bubble);
            content.addView(text);

            // Measured here so getWidth can place the popup before it is shown.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            if (popup != null) {
                popup.dismiss();
            }
            popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            // A tap on the bubble closes whichever window the popup field holds at that moment.
            content.setOnClickListener(v -> popup.dismiss());
            return popup;
        }

        /** Width of the built bubble, 0 before build(). */
        public int getWidth() {
            return popup == null ? 0 : popup.getContentView().getMeasuredWidth();
        }

        public void dismiss() {
            if (popup != null) {
                popup.dismiss();
            }
        }
    }
}
