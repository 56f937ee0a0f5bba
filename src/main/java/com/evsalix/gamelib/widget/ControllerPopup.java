/*
 * Wraps a PopupWindow holding a small panel with a settings button and a close button, and
 * forwards each click to an optional listener. The constructor builds the window and inflates,
 * wires and measures the content once. Because of that early measure, getContentWidth can return
 * the panel's natural width before the window is shown, e.g. to compute an x offset for show. The
 * window has a transparent background, takes no focus, stays open on outside touches and is not
 * clipped to the screen. show does nothing while the window is already visible.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.evsalix.gamelib.R;

public class ControllerPopup {

    private PopupWindow popupWindow;
    private Context context;
    private View contentView;
    private OnCloseClickListener closeClickListener;
    private OnSettingClickListener settingClickListener;

    public ControllerPopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the size comes from the explicit WRAP_CONTENT layout params
        // set below.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_controller, null);
        ImageButton btnOpen = (ImageButton) view.findViewById(R.id.iv_pop_setting);
        ImageButton btnClose = (ImageButton) view.findViewById(R.id.iv_pop_close);
        contentView = view;

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingClickListener != null) {
                    settingClickListener.onSettingClick(view);
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeClickListener != null) {
                    closeClickListener.onCloseClick(view);
                }
            }
        });
        contentView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        // UNSPECIFIED lets the panel take its natural size; this measured width is the value
        // getContentWidth returns.
        this.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        if (popupWindow != null){
            popupWindow.setContentView(contentView);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setClippingEnabled(false);
        }
    }

    /**
     * Returns 0 only if no content was inflated; the width is read through the window's content
     * view, which is the view measured in initView.
     */
    public int getContentWidth() {
        if(contentView != null) {
            return popupWindow.getContentView().getMeasuredWidth();
        }
        return 0;
    }

    public void show(View parent, int gravity, int x, int y) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns the window built in the constructor; a new window without content is created only if
     * the field is null.
     */
    public PopupWindow getPopupWindow() {
        if(popupWindow == null) {
            popupWindow = new PopupWindow(context);
        }
        return popupWindow;
    }

    public void setOnSettingClickListener(OnSettingClickListener listener) {
        this.settingClickListener = listener;
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.closeClickListener = listener;
    }

    public interface OnSettingClickListener {
        void onSettingClick(View view);
    }

    public interface OnCloseClickListener {
        void onCloseClick(View view);
    }
}
