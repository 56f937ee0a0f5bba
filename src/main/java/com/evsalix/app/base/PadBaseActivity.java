/*
 * Base for tablet-style activities built on FragmentActivity. onCreate tints the status bar and
 * builds the presenter, onStart attaches it as the view, and onDestroy cleans up the presenter and
 * any loading dialog. getResources is overridden to hold font scaling at 1. Token expiry leads to
 * the login screen, and request errors become short toasts.
 */
package com.evsalix.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.util.DisplayUtil;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.gamelib.util.NetworkUtil;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

/**
 **************************************************
 * @说明 Activity 基类
 **************************************************
 */
public abstract class PadBaseActivity<T extends BasePresenter> extends FragmentActivity implements BaseView {

    protected T presenter;
    protected Activity activity;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 不恢复保存的状态
        super.onCreate(savedInstanceState != null ? null : savedInstanceState);
        //设置状态栏颜色
        tintStatusBar(this, R.color.pad_back);
        // Forces sensor-driven landscape only on API 26 exactly and only when DisplayUtil does not
        // report a pad; every other case keeps the manifest orientation.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O && !DisplayUtil.isPad(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity = this;
        presenter = createPresenter();
    }

    /**
     * 创建Presenter
     */
    protected abstract T createPresenter();

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 根据android版本设置StatusBar
     */
    public void tintStatusBar(Activity activity, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(color));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports the login state held by the ApiHttpClient singleton.
     */
    protected boolean isLogin() {
        return ApiHttpClient.getInstance().isLogin();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 固定字体缩放比例
    @Override
    public Resources getResources() {

        Resources res = super.getResources();

        android.content.res.Configuration config = res.getConfiguration();

        config.fontScale = 1;//1 设置正常字体大小的倍数
        res.updateConfiguration(null, null);
        return res;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the view is reattached after the activity is restarted.
        if (presenter != null)
            presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // The presenter's own cleanup runs before detachView clears its view and disposes its
        // requests.
        if (presenter != null) {
            presenter.onDestroy();

            presenter.detachView();
        }
        super.onDestroy();
        dismissLoading();
    }

    @Override
    public void onTokenInvalid() {
        sendBroadcast(new Intent("HIDE_FLOAT"));//发送广播隐藏悬浮窗
        dismissLoading();
        // isLogin is checked before the token is set to an empty string, so the expiry toast
        // depends on the login state at the moment the token failed.
        if (isLogin()) {
            ToastUtils.showShort(this, "账号已失效，请重新登录");
        }
        ApiHttpClient.getInstance().setToken("");
        ActivityNavigator.startActivity(this, LoginActivity.class);
    }

    @Override
    public void showError(String msg) {
        // Checks run in order and the first match wins: timeout, no network, server 500, then the
        // "9998" prefix, whose every occurrence is removed before showing. Any other message shows
        // nothing.
        if (msg.contains("java.net.SocketTimeoutException")) {
            ToastUtils.showShort(this, "连接超时");
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, "网络连接不可用,请检查网络");
        } else if (msg.contains("HTTP 500 Internal Server Error")) {
            ToastUtils.showShort(this, "服务器内部错误");
        } else if (msg.startsWith("9998")) {
            ToastUtils.showShort(this, msg.replace("9998", ""));
        }
    }
}
