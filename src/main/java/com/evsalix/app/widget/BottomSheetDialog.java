/*
 * Builds a support-library bottom sheet listing 保密, 男 and 女 plus 取消, and reports the chosen option
 * to an OnSelectListener as its index. The builder only holds the context and listener, and each
 * build call makes a new dialog.
 */
package com.evsalix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet for choosing the sex: 保密 (0), 男 (1), 女 (2), or 取消.
 */
public class BottomSheetDialog {

    public interface OnSelectListener {
        void onSelect(int sex);
    }

    public static class BottomSheetBuilder {

        /**
         * The array index is the value passed to onSelect: 0, 1 or 2.
         */
        private static final String[] OPTIONS = {"保密", "男", "女"};

        private final Context context;
        private OnSelectListener listener;

        public BottomSheetBuilder(Context context) {
            this.context = context;
        }

        public BottomSheetBuilder setOnSelectListener(OnSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog build() {
            android.support.design.widget.BottomSheetDialog dialog =
                    new android.support.design.widget.BottomSheetDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < OPTIONS.length; i++) {
                // Copied to a final local so each lambda keeps its own index.
                final int sex = i;
                content.addView(option(OPTIONS[i], v -> {
                    // The dialog is dismissed before the listener runs, and with no listener a tap
                    // just closes it.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSelect(sex);
                    }
                }));
            }
            // Cancel only dismisses and never calls the listener.
            content.addView(option("取消", v -> dialog.dismiss()));
            dialog.setContentView(content);
            return dialog;
        }

        private TextView option(String text, android.view.View.OnClickListener onClick) {
            // 14 dp in pixels, cut down to an int; for example density 3 gives 42.
            int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
            TextView view = new TextView(context);
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(onClick);
            return view;
        }
    }
}
