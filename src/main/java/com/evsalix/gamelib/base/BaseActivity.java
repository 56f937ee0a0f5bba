/*
 * Base activity that runs each subclass full screen with the navigation bar hidden, keeps one
 * loading dialog for showLoading and hideLoading, and turns request error strings into toasts.
 * onDestroy dismisses any open dialog before the activity goes. Subclasses must supply initData,
 * which this class never calls itself.
 */
package com.evsalix.gamelib.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evsalix.gamelib.utils.NetworkUtils;
import com.evsalix.gamelib.utils.ToastUtil;
import com.evsalix.gamelib.widget.LoadingDialog;

/**
 * @des 基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Built by showLoading only while null and set back to null by hideLoading, so a show after a
     * hide builds a new dialog with the new cancelable flag.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideNavigationBar();
    }

    /**
     * 隐藏底部虚拟导航栏
     */
    private void hideNavigationBar() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sticky immersive mode with a hidden navigation bar lets the bar reappear on an edge
        // swipe and hide again by itself.
        final int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        lp.systemUiVisibility = uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }
        window.setAttributes(lp);
    }

    public void showLoading(boolean isCancelable) {
        if (dialog == null) {
            dialog = new LoadingDialog.LoadingDialogBuilder(this).setCancelable(isCancelable).create();
        }
        // Skips showing once the activity is destroyed, and skips a second show while the dialog
        // is already up.
        if (dialog != null && !dialog.isShowing() && !isDestroyed()) {
            dialog.show();
        }
    }

    public void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Only the first matching case toasts, so a timeout text wins even when the network is down,
     * and a string matching none shows nothing; str must not be null. For "9998abc" the toast
     * reads "abc", because replace drops every "9998", not only the prefix.
     */
    public void checkNetWorkInfo(String str) {
        if (str.contains("java.net.SocketTimeoutException")) {
            ToastUtil.showToast(this, "连接超时");
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, "网络连接不可用,请检查网络");
        } else if (str.contains("HTTP 500 Internal Server Error")) {
            ToastUtil.showToast(this, "服务器内部错误");
        } else if (str.startsWith("9998")) {
            ToastUtil.showToast(this, str.replace("9998", ""));
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    protected abstract void initData();

}
