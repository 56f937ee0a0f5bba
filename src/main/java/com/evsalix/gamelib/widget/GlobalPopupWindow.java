/*
 * Keeps one shared side menu popup with continue, size, quality and feedback buttons whose clicks
 * go to optional listeners. attach must run before show. It stores the activity and anchor,
 * inflates the menu into the caller's PopupWindow, adjusts the continue button from the Config and
 * sizes the window to the full display height. show then applies fullscreen system UI flags to the
 * activity and opens the window at the top-left of the anchor's window. release only clears the
 * static reference, so the next getInstance creates a fresh, unattached object.
 */
package com.evsalix.gamelib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evsalix.gamelib.R;
import com.evsalix.gamelib.bean.Config;

public class GlobalPopupWindow {
    private static GlobalPopupWindow instance = null;
    private OnContinueListener continueListener;
    private OnQualityChangeListener qualityListener;
    private OnSizeChangeListener sizeListener;
    private PopupWindow popupWindow;
    private OnPopupListener popupListener;
    private View anchorView;
    private Activity activity;
    private OnFeedbackClickListener feedbackListener;

    /**
     * Creates the object on the first call and returns that same object until release is called.
     */
    public static GlobalPopupWindow getInstance() {
        if (instance == null) {
            synchronized (GlobalPopupWindow.class) {
                instance = new GlobalPopupWindow();
            }
        }
        return instance;
    }

    private GlobalPopupWindow() {}

    public void release() {
        if(instance != null) {
            instance = null;
        }
    }

    public GlobalPopupWindow attach(Activity activity, final PopupWindow popupWindow, View anchorView, Config config) {
        this.activity = activity;
        this.anchorView = anchorView;
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_global, null);
        final Button buttonContinue = (Button) view.findViewById(R.id.bt_continue_game);
        final Button buttonSize = (Button) view.findViewById(R.id.bt_switch_size);
        final Button buttonQuality = (Button) view.findViewById(R.id.bt_switch_quality);
        final Button buttonFeedback = (Button) view.findViewById(R.id.bt_switch_feedback);
        // Only getIsGameHandle 1 or 0 combined with getGpuServerType 3 or 4 changes the continue
        // button. Type 4 relabels it in both cases; type 3 relabels it for 1 and hides it for 0. A
        // null config or other values keep the layout's text.
        if(config != null) {
            if(config.getIsGameHandle() == 1) {
                if (config.getGpuServerType() == 3) {
                    buttonContinue.setText("按键选项");
                } else if (config.getGpuServerType() == 4) {
                    buttonContinue.setText("回退");
                }
            }else if(config.getIsGameHandle() == 0) {
                if (config.getGpuServerType() == 4) {
                    buttonContinue.setText("回退");
                } else if (config.getGpuServerType() == 3) {
                    buttonContinue.setVisibility(View.GONE);
                }
            }
        }

        buttonContinue.setOnClickListener((View v)->{
            onContinueClick(buttonContinue, v);
        });
        buttonQuality.setOnClickListener((View v)-> {
            onQualityClick(buttonQuality, v);
        });
        buttonSize.setOnClickListener((View v) -> {
            onSizeClick(buttonSize, v);
        });
        buttonFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(feedbackListener != null) {
                    feedbackListener.onFeedbackClick(view);
                }
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕分辨率
        wm.getDefaultDisplay().getRealMetrics(metrics);
        // getRealMetrics reports the whole display, including the areas of the system bars, so the
        // window height covers the full screen once the bars are hidden.
        int screenHeight = metrics.heightPixels;
        this.popupWindow = popupWindow;
        view.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );
        // An UNSPECIFIED measure ignores MATCH_PARENT; this gives the content width used by
        // getContentWidth.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.popupWindow.setContentView(view);
        this.popupWindow.setHeight(screenHeight);
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setFocusable(false);
        this.popupWindow.setTouchable(true);
        // With a background drawable set below, touches outside dismiss the window, while
        // setFocusable(false) leaves key input with the activity.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.PopupWindowFade);
        ColorDrawable cd = new ColorDrawable(0xcecdcd);
        this.popupWindow.setBackgroundDrawable(cd);
        // Turning clipping off lets the full-height window extend over the system bar areas
        // instead of being squeezed into the visible frame.
        this.popupWindow.setClippingEnabled(false);
        this.popupWindow.update();
        // Returns the shared static instance so calls can be chained, e.g. attach(...).show().
        return instance;
    }


    /**
     * Passes the button's Y within its parent, which the listener can use to place related UI
     * beside the button; the quality click does the same.
     */
    private void onContinueClick(Button button, View v) {
        if (continueListener != null) {
            continueListener.onChange(v, button.getY());
        }
    }

    private void onQualityClick(Button button, View v) {
        if (qualityListener != null) {
            qualityListener.onChange(v, button.getY());
        }
    }

    /**
     * Flips the label between the two size texts and reports the label after the flip; a label
     * that matches neither text is left unchanged and reported as it is.
     */
    private void onSizeClick(Button button, View v) {
        if(button.getText().toString().equals("自适应")) {
            button.setText("全屏模式");
        }else if(button.getText().toString().equals("全屏模式")) {
            button.setText("自适应");
        }
        if (sizeListener != null) {
            sizeListener.onChange(v, button.getText().toString());
        }
    }

    /**
     * Shows nothing when attach has not stored an anchor; the returned window is the one given to
     * attach, or null before any attach.
     */
    public PopupWindow show() {
        setFullScreenFlags();
        if (anchorView != null) {
            popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, 0, 0);
        }
        return popupWindow;
    }

    /**
     * From KitKat on, adds FLAG_FULLSCREEN and sticky immersive flags that hide the status and
     * navigation bars; earlier versions get a single setSystemUiVisibility call. It runs on every
     * show, so the activity is fullscreen before the popup opens.
     */
    private void setFullScreenFlags(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }
    /**
     * Reads the width measured in attach; returns 0 when no window has been attached.
     */
    public int getContentWidth() {
        if(popupWindow != null) {
            return popupWindow.getContentView().getMeasuredWidth();
        }
        return 0;
    }

    public void setOnContinueListener(OnContinueListener listener) {
        this.continueListener = listener;
    }

    public void setOnPopupListener(OnPopupListener listener) {
        this.popupListener = listener;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.sizeListener = listener;
    }

    public void setOnQualityChangeListener(OnQualityChangeListener listener) {
        this.qualityListener = listener;
    }

    public void setOnFeedbackClickListener(OnFeedbackClickListener listener) {
        this.feedbackListener = listener;
    }

    public interface OnPopupListener {
    }
        public interface OnQualityChangeListener {
        void onChange(View view, float y);
    }
    public interface OnContinueListener {
        void onChange(View view, float y);
    }
    public interface OnSizeChangeListener {
        void onChange(View view, String y);
    }
    public interface OnFeedbackClickListener {
        void onFeedbackClick(View view);
    }
}
