/*
 * Builds an untitled Dialog whose content is an animated loading image on a transparent
 * background. The only setting is whether a touch outside the dialog cancels it. Builder is a
 * shorter alias with the same behavior.
 */
package com.evsalix.gamelib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evsalix.gamelib.R;

public class LoadingDialog {

    public static class LoadingDialogBuilder {
        private Context context;
        /**
         * Passed as the dialog theme. 0 selects the default dialog theme, and no setter changes
         * it.
         */
        private int style = 0;
        private String message = "";
        private boolean cancelable = false;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Only controls cancellation by an outside touch. Back-key cancellation keeps the Dialog
         * default.
         */
        public LoadingDialogBuilder setCancelable(boolean isCancel){
            cancelable = isCancel;
            return this;
        }


        public Dialog create() {
            // Without a context no dialog is built and null is returned, so callers must check for
            // null.
            if (context == null) {
                new Throwable("Dialog context is null");
                return null;
            }

            Dialog dialog = new Dialog(context, style != 0 ? style : 0);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_load_layout, null);

            ImageView imageView = dialogView.findViewById(R.id.image_load);
            // The layout's image background must be an AnimationDrawable or this cast throws. The
            // animation starts before the dialog is shown.
            AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
            animation.start();

            // Window features must be requested before content is set, so this precedes
            // setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            window.setContentView(dialogView);//设置布局
            window.setBackgroundDrawable(context.getDrawable(R.drawable.transparent));
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }

    /**
     * Same behavior as LoadingDialogBuilder under a shorter name.
     */
    public static class Builder extends LoadingDialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }

}
