/*
 * Shared base for phone and tablet activities that pair with a presenter. onCreate picks the
 * status bar colour and orientation by device type and builds the presenter. onStart attaches the
 * activity as the presenter's view, and onDestroy tears the presenter down and closes any loading
 * dialog. Subclasses call setupTitle or initTitle once their layout is set, to wire the shared
 * title bar, and may show the reload panel. Token expiry and request errors reported through the
 * BaseView callbacks become broadcasts, a jump to the login screen, or short toasts.
 */
package com.evsalix.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.util.RomUtil;
import com.evsalix.app.util.DeviceUtils;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.gamelib.util.NetworkUtil;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.widget.LoadingDialog;
import com.skyplay.app.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Activity 基类
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {

    /**
     * Created in onCreate but only attached as this view in onStart, so presenter callbacks that
     * reach view before the first onStart find it null.
     */
    protected T presenter;
    protected Activity activity;
    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageView leftButton;
    private ImageView leftWhiteButton;
    private ImageButton rightButton;
    protected View titleLine;
    private Dialog loadingDialog;
    private LinearLayout reloadLayout;
    private Button reloadButton;
    private ReloadListener reloadListener;
    private TitleRightClickListener rightClickListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 不恢复保存的状态
        super.onCreate(savedInstanceState != null ? null : savedInstanceState);
        // Tablets get a fixed colour and landscape that follows the sensor; phones get dark status
        // bar icons on white and a fixed orientation with no sensor rotation.
        if (DeviceUtils.isTablet(this)) {
            //设置状态栏颜色
            tintStatusBar(this, R.color.pad_back);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            applyStatusBarStyle(this.getWindow());
            tintStatusBar(this, R.color.white);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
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
    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * The views are looked up in the current content view, so this must run after the layout is
     * set. type 1 shows only the back arrow, which finishes the activity. type 2 shows only the
     * right button, which forwards to rightClickListener. Any other value leaves both buttons as
     * the layout declares them.
     */
    protected void setupTitle(int titleId, int type) {
        titleBar = (RelativeLayout) findViewById(R.id.titlebar_container);
        titleBar.setBackgroundColor(Color.WHITE);
        titleText = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageView) findViewById(R.id.ib_title_left);
        leftWhiteButton = findViewById(R.id.ib_title_left_white);
        rightButton = (ImageButton) findViewById(R.id.ib_title_right);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(titleId);
        if (type == 1) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (type == 2) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClickListener.onClick();
                }
            });
        }
    }

    /**
     * Same as the resource-id overload but takes a literal string.
     */
    protected void setupTitle(String title, int type) {
        titleBar = (RelativeLayout) findViewById(R.id.titlebar_container);
        titleBar.setBackgroundColor(Color.WHITE);
        titleText = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageView) findViewById(R.id.ib_title_left);
        leftWhiteButton = findViewById(R.id.ib_title_left_white);
        rightButton = (ImageButton) findViewById(R.id.ib_title_right);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        if (type == 1) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (type == 2) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClickListener.onClick();
                }
            });
        }
    }

    /**
     * Thin alias for setupTitle; subclasses may call either name.
     */
    protected void initTitle(int titleId, int type) {
        setupTitle(titleId, type);
    }

    protected void initTitle(String title, int type) {
        setupTitle(title, type);
    }

    //设置标题栏字体颜色
    protected void setTitleColor(int color, boolean hasWhiteLeft) {
        // Needs setupTitle to have run first, since the title views are only looked up there.
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleText.setTextColor(color);
        // With a white back arrow the dark arrow and the divider under the title are hidden, which
        // suits a title drawn over a coloured background.
        if (hasWhiteLeft) {
            leftWhiteButton.setVisibility(View.VISIBLE);
            leftWhiteButton.setOnClickListener((view) -> onBackClick(view));
            leftButton.setVisibility(View.GONE);
            titleLine = findViewById(R.id.v_line_title);
            titleLine.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 为Activity设置StatusBar背景色
     */
    protected void applyStatusBarColor(int color) {
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw behind the status bar while
        // keeping the reported insets steady; below API 21 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 根据android版本设置StatusBar
     */
    public void tintStatusBar(Activity activity, int color) {
        // Runs only on API 23 and up; an exception such as an unknown colour resource is printed
        // and the bar keeps its previous colour.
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
     * 根据所在设备厂商为StatusBar添加前景色
     */
    public int applyStatusBarStyle(Window window) {
        // Returns 3 only when the generic API 23 light-status-bar flag was applied, and 0 on every
        // other path, including the two vendor paths and anything below API 19.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (RomUtil.isMeizu()) {
                setMiuiStatusBarDark(window, true);
            } else if (RomUtil.isMiui()) {
                setMeizuStatusBarDark(window, true);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = 3;
            }
        }
        return result;
    }

    /**
     * 设置魅族手机的StatusBar style
     */
    public static boolean setMeizuStatusBarDark(Window window, boolean darkmode) {
        // Uses reflection, so on a ROM without these fields the lookup throws, the exception is
        // swallowed, and false is returned with the window left unchanged.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag bit is read from a static field, hence the null receiver, and then set
                // or cleared in the per-window flags. For example, with a bit of 4 and current
                // flags of 1, dark mode stores 5 and light mode stores 1.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkmode) {
                    value |= bit;
                } else {
                    value &= (~bit);
                }
                meizuFlags.setInt(lp, value);
                // Writing the field alone does not update the window; setAttributes pushes the
                // modified params back so they take effect.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置Miui手机的StatusBar style
     */
    public static boolean setMiuiStatusBarDark(Window window, boolean darkmode) {
        boolean result = false;
        // On API 23 and up the platform flag is used and translucent status is cleared so that the
        // bar colour can show; this branch sets the light-status-bar flag whatever darkmode holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            result = true;
        } else {
            if (window != null) {
                Class clazz = window.getClass();
                try {
                    int darkModeFlag = 0;
                    // Below API 23 the flag value and the setExtraFlags method are found by
                    // reflection; if either is missing, the exception is swallowed and false is
                    // returned.
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    darkModeFlag = field.getInt(layoutParams);
                    Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                    if (darkmode) {
                        // setExtraFlags takes a value and a mask, so passing the flag for both
                        // turns it on, and passing 0 with the flag as the mask turns it off.
                        setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                    } else {
                        setExtraFlags.invoke(window, 0, darkModeFlag);
                    }
                    result = true;
                } catch (Exception e) {

                }
            }
        }
        return result;
    }

    public void showLoading(boolean cancelable) {
        // The dialog is built lazily, so cancelable only matters on the first call after a
        // dismiss; dismissLoading clears the field, which makes the next call build a fresh dialog
        // with the new setting.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity).setCancelable(cancelable).create();
        // Skips showing twice, and skips an activity already being destroyed, where the dialog
        // window could not be added.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.show();
        }
    }

    /**
     * Needs the layout to contain ll_reload and bt_reload; the button only does something once
     * setReloadListener has supplied a listener.
     */
    protected void initReloadView() {
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
        reloadButton = (Button) findViewById(R.id.bt_reload);
        reloadLayout.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener((view) -> onReloadClick(view));
    }

    private void onReloadClick(View view) {
        if (reloadListener != null)
            reloadListener.reload();
    }

    /**
     * Safe to call before initReloadView, since the layout reference is then still null.
     */
    protected void hideReloadView() {
        if (reloadLayout != null)
            reloadLayout.setVisibility(View.GONE);
    }

    protected void setReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }

    protected boolean isLogin() {
        return ApiHttpClient.getInstance().isLogin();
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoading(cancelable);
    }

    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the view is reattached after the activity comes back from being
        // stopped.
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
        // Clearing the dialog after super.onDestroy also drops the reference, so a later
        // showLoading would build a new dialog.
        dismissLoading();
    }

    @Override
    public void onTokenInvalid() {
        // Two broadcasts go out: one to hide the floating window and one to announce the invalid
        // token. The token is then set to an empty string and the login screen is opened.
        sendBroadcast(new Intent("HIDE_FLOAT"));//发送广播隐藏悬浮窗
        Intent intent = new Intent("TOKEN_INVALID");
        activity.sendBroadcast(intent);
        dismissLoading();
        ApiHttpClient.getInstance().setToken("");
        ActivityNavigator.startActivity(this, LoginActivity.class);
    }

    @Override
    public void showError(String msg) {
        // Checks run in order and the first match wins: a timeout, then no network, then a server
        // 500, then messages prefixed with "9998". Any other message shows nothing.
        if (msg.contains("java.net.SocketTimeoutException")) {
            ToastUtils.showShort(this, "连接超时");
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, "网络连接不可用,请检查网络");
        } else if (msg.contains("HTTP 500 Internal Server Error")) {
            ToastUtils.showShort(this, "服务器内部错误");
        } else if (msg.startsWith("9998")) {
            // replace removes every occurrence of "9998", not only the prefix, so "9998Out of
            // stock" is shown as "Out of stock".
            ToastUtils.showShort(this, msg.replace("9998", ""));
        }
    }

    public interface TitleRightClickListener {
        void onClick();
    }

    public interface ReloadListener {
        void reload();
    }
}
