/*
 * Builds a centered update prompt whose close control and dismissal depend on a force flag. In
 * forced mode the close image is hidden and the back key and outside taps cannot close the dialog.
 * Pressing update then swaps the button for a message text instead of closing. Otherwise both
 * update and close dismiss the dialog.
 */
package com.evsalix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skyplay.app.R;

public class UpdateDialogs {

    public interface UpdateListener {
        void update();
    }

    public static class UpdateDialogBuilder {

        private Context context;
        private UpdateListener updateListener;

        private boolean forceUpdate = false;

        /**
         * A null context leaves the builder empty, and createDialog then returns null.
         */
        public UpdateDialogBuilder(Context context) {
            if (null == context) {
                return;
            }
            this.context = context;
        }

        /**
         * Read by createDialog for the close image and cancelability, and again on each update
         * tap, so it has to be set before createDialog for both to agree.
         */
        public UpdateDialogBuilder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public UpdateDialogBuilder setUpdateListener(UpdateListener updateListener) {
            this.updateListener = updateListener;
            return this;
        }

        public Dialog createDialog() {

            if (null == context) {
                new Throwable("Dialog context is null");
                return null;
            }
            final Dialog dialog = new Dialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_update, null);

            Button updateBtn = (Button) view.findViewById(R.id.bt_update_now);
            ImageView dismissImg = (ImageView) view.findViewById(R.id.iv_update_close);
            TextView updateTxt = (TextView) view.findViewById(R.id.tv_update_msg);

            if (forceUpdate) {
                dismissImg.setVisibility(View.GONE);
                dialog.setCancelable(false);
            } else {
                dismissImg.setVisibility(View.VISIBLE);
            }

            dismissImg.setOnClickListener(v -> dismissDialog(dialog, v));
            updateBtn.setOnClickListener(v -> onUpdateClick(dialog, updateBtn, updateTxt, v));

            // requestWindowFeature has to come before the window gets its content; the transparent
            // background lets the layout's own shape show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            dialog.setCanceledOnTouchOutside(false);
            window.setGravity(Gravity.CENTER);
            window.setContentView(view);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }

        private static void dismissDialog(Dialog dialog, View view) {
            dialog.dismiss();
        }

        /**
         * The listener runs first in both modes. In forced mode the dialog stays open with the
         * button hidden, so it cannot be tapped again.
         */
        private void onUpdateClick(Dialog dialog, Button updateBtn, TextView updateTxt, View view) {
            if (updateListener != null) {
                updateListener.update();
            }
            if (!forceUpdate) {
                dialog.dismiss();
            } else {
                updateBtn.setVisibility(View.GONE);
                updateTxt.setVisibility(View.VISIBLE);
            }
        }

    }
}
