/*
 * Builds a centered dialog that shows a picture code with an input box, and passes the typed code
 * to a caller-supplied listener. Setters store values on the builder, and createDialog reads the
 * image source once while building the views. The two listeners are read from the builder at tap
 * time, so setting them after createDialog still takes effect.
 */
package com.evsalix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsalix.app.util.DensityUtil;
import com.skyplay.app.R;

public class RegisterCodeDialogs {

    public interface PictureClickListener {
        void onPictureClick(View view);
    }

    public interface CodeConfirmListener {
        void onConfirm(String code);
    }

    public static class RegisterCodeDialogBuilder {

        private Context context;

        private String imageUrl;
        private PictureClickListener pictureClickListener;
        private CodeConfirmListener codeConfirmListener;

        /**
         * A null context leaves the builder empty, and createDialog then returns null.
         */
        public RegisterCodeDialogBuilder(Context context) {
            if (null == context) {
                return;
            }
            this.context = context;
        }

        public RegisterCodeDialogBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public RegisterCodeDialogBuilder setPictureClickListener(PictureClickListener pictureClickListener) {
            this.pictureClickListener = pictureClickListener;
            return this;
        }

        public RegisterCodeDialogBuilder setCodeConfirmListener(CodeConfirmListener codeConfirmListener) {
            this.codeConfirmListener = codeConfirmListener;
            return this;
        }

        public Dialog createDialog() {

            if (null == context) {
                return null;
            }
            final Dialog dialog = new Dialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_register_code, null);

            ImageView pictureImg = view.findViewById(R.id.iv_register_pic);
            ImageView closeImg = view.findViewById(R.id.iv_register_pic_close);
            EditText codeEt = view.findViewById(R.id.et_register_code_ensure);
            Button codeBtn = view.findViewById(R.id.bt_register_code_ensure);
            // A null or empty imageUrl keeps the layout's default picture; otherwise the string
            // goes to DensityUtil.decodeBitmap and the result is shown.
            if (imageUrl != null && !"".equals(imageUrl)) {
                Bitmap bitmap = DensityUtil.decodeBitmap(imageUrl);
                pictureImg.setImageBitmap(bitmap);
            }

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Taps on the picture are only forwarded; the dialog itself does nothing else with
            // them.
            pictureImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pictureClickListener != null) {
                        pictureClickListener.onPictureClick(v);
                    }
                }
            });

            // The typed text, possibly empty, is passed on first, and the dialog closes whether or
            // not a listener is set.
            codeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (codeConfirmListener != null) {
                        codeConfirmListener.onConfirm(codeEt.getText().toString());
                    }
                    dialog.dismiss();
                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            dialog.setCanceledOnTouchOutside(false);
            window.setGravity(Gravity.CENTER);
            window.setContentView(view);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // Keeps the soft keyboard hidden when the dialog opens. Assigning flags replaces all
            // others with just FLAG_DIM_BEHIND, and the transparent background lets the layout's
            // own shape show.
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }

    }
}
