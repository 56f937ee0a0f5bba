/*
 * Shows the settings screen: rows open other screens, clear the cache, check for a newer client
 * and log out, each gated by ClickThrottle per view id. Login state decides in onResume whether
 * the password and logout rows show, and for logged-in users AccountPresenter loads user info,
 * whose reply in onUserLoaded may hide the password row. Presenter replies arrive through the
 * ClientVersionCallback.Callback methods. Cache clearing reports back through SettingsHandler,
 * which holds the activity weakly.
 */
package com.evsalix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.ClientVersionInfo;
import com.evsalix.app.callback.ClientVersionCallback;
import com.evsalix.app.presenter.AccountPresenter;
import com.evsalix.app.util.AppUtil;
import com.evsalix.app.util.CacheUtil;
import com.evsalix.app.util.ClickThrottle;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.evsalix.gamelib.bean.UserInfo;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.io.File;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        ClientVersionCallback.Callback {

    /**
     * Keeps only a weak reference to the activity, so a message handled after the activity is gone
     * is dropped instead of touching its views.
     */
    private SettingsHandler handler = new SettingsHandler(this);

    private RelativeLayout updateRow;
    private RelativeLayout decoderRow;
    private TextView versionText;
    private RelativeLayout cacheRow;
    private TextView cacheSizeText;
    private RelativeLayout suggestRow;
    private RelativeLayout userProtocolRow;
    private RelativeLayout policyRow;
    private RelativeLayout versionRow;
    private Button logoutButton;
    private UserInfo userInfo;

    @Override
    protected BasePresenter createPresenter() {
        // createPresenter delegates here, so every AccountPresenter cast in this class refers to
        // this instance.
        return createSettingsPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupTitle(R.string.settings_info, 1);
        initView();
        bindListeners();
        // The spinner shown here for logged-in users waits for onUserLoaded, the reply to the
        // request made in onResume.
        if (isLogin()) {
            showLoading(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The password and logout rows show only when logged in, and user info is reloaded on each
        // resume so that onUserLoaded can refine the password row.
        if (isLogin()) {
            ((AccountPresenter) presenter).loadUserInfo();
            updateRow.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            updateRow.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        updateRow = findViewById(R.id.rl_settings_update);
        decoderRow = findViewById(R.id.rl_settings_decoder);
        versionText = findViewById(R.id.tv_settings_version);
        cacheRow = findViewById(R.id.rl_settings_cache);
        cacheSizeText = findViewById(R.id.tv_settings_cache);
        suggestRow = findViewById(R.id.rl_settings_suggest);
        userProtocolRow = findViewById(R.id.rl_settings_userprotocol);
        policyRow = findViewById(R.id.rl_settings_policy);
        versionRow = findViewById(R.id.rl_settings_version);
        logoutButton = findViewById(R.id.bt_settings_logout);
        versionText.setText("2.6.0");
        // The size is measured from the app cache directory; if measuring throws, the text keeps
        // its layout value.
        File fileDir = new File(getCacheDir().getPath());
        try {
            cacheSizeText.setText(CacheUtil.getCacheSize(fileDir));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A channel equal to appName shows the feedback, protocol and policy rows; one equal to
        // packageName hides them; any other channel leaves the layout's visibility.
        if (AppSettings.getChannel().equals(AppConfig.appName)) {
            suggestRow.setVisibility(View.VISIBLE);
            userProtocolRow.setVisibility(View.VISIBLE);
            policyRow.setVisibility(View.VISIBLE);
        } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
            suggestRow.setVisibility(View.GONE);
            userProtocolRow.setVisibility(View.GONE);
            policyRow.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        updateRow.setOnClickListener(this);
        decoderRow.setOnClickListener(this);
        cacheRow.setOnClickListener(this);
        suggestRow.setOnClickListener(this);
        userProtocolRow.setOnClickListener(this);
        policyRow.setOnClickListener(this);
        versionRow.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    protected AccountPresenter createSettingsPresenter() {
        return new AccountPresenter();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_settings_update: {
                // A tap is ignored when ClickThrottle reports a fast double click on the same view
                // id within the window, 3000 ms here and 1000 ms for the version row.
                if (!ClickThrottle.isFastDoubleClick(R.id.rl_settings_update, 3000L)) {
                    ActivityNavigator.startActivity(this, UpdatePasswordActivity.class);
                }
                break;
            }
            case R.id.rl_settings_decoder: {
                if (!ClickThrottle.isFastDoubleClick(R.id.rl_settings_decoder, 3000L)) {
                    ActivityNavigator.startActivity(this, DecoderActivity.class);
                }
                break;
            }
            case R.id.rl_settings_cache: {
                if (!ClickThrottle.isFastDoubleClick(R.id.rl_settings_cache, 3000L)) {
                    new AlertDialog.Builder(this)
                            .setTitle("是否清除缓存")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CacheUtil.clearCache(getApplicationContext());
                                    // Message 1 tells SettingsHandler to show a toast and reset
                                    // the displayed size once clearCache has returned.
                                    handler.sendEmptyMessage(1);
                                }
                            })
                            .setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .create()
                            .show();
                }
                break;
            }
            case R.id.rl_settings_suggest: {
                // Feedback needs a login; logged-out taps go straight to LoginActivity without
                // throttling.
                if (isLogin()) {
                    if (!ClickThrottle.isFastDoubleClick(R.id.rl_settings_suggest, 3000L)) {
                        ActivityNavigator.startActivity(this, Feedback2Activity.class);
                    }
                } else {
                    ActivityNavigator.startActivity(this, LoginActivity.class);
                }
                break;
            }
            case R.id.rl_settings_userprotocol: {
                if (!ClickThrottle.isFastDoubleClick(R.id.rl_settings_userprotocol, 3000L)) {
                    ActivityNavigator.startActivity(this, UserServeActivity.class);
                }
                break;
            }
            case R.id.rl_settings_policy: {
                if (!ClickThrottle.isFastDoubleClick(R.id.rl_settings_policy, 3000L)) {
                    ActivityNavigator.startActivity(this, PrivacyPolicyActivity.class);
                }
                break;
            }
            case R.id.rl_settings_version: {
                if (!ClickThrottle.isFastDoubleClick(R.id.rl_settings_version, 1000L)) {
                    ((AccountPresenter) presenter).checkVersion(AppConfig.androidPlatformCode);
                    showLoading(false);
                }
                break;
            }
            case R.id.bt_settings_logout: {
                if (!ClickThrottle.isFastDoubleClick(R.id.bt_settings_logout, 3000L)) {
                    // Logout runs only after confirmation; the spinner then waits for onMessage,
                    // whose code 0 ends the session on this screen.
                    new AlertDialog.Builder(this)
                            .setMessage("确定退出登录？")
                            .setPositiveButton("是", (dialog, which) -> {
                                ((AccountPresenter) presenter).logout();
                                showLoading(false);
                            })
                            .setNegativeButton("否", (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .create()
                            .show();
                }
                break;
            }
        }
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onUserLoaded(int code, String message, UserInfo userInfo) {
        dismissLoading();
        switch (code) {
            case 0: {
                this.userInfo = userInfo;
                // Net effect of the checks here and below: the password row stays visible only
                // when getWxUnionId and getQqUnionId both return null, and a non-null value from
                // either hides it.
                if (this.userInfo.getWxUnionId() == null && this.userInfo.getQqUnionId() == null) {
                    updateRow.setVisibility(View.VISIBLE);
                }
                if (this.userInfo.getWxUnionId() != null && this.userInfo.getQqUnionId() == null) {
                    updateRow.setVisibility(View.GONE);
                } else if (this.userInfo.getQqUnionId() != null && this.userInfo.getWxUnionId() == null) {
                    updateRow.setVisibility(View.GONE);
                } else if (this.userInfo.getWxUnionId() != null && this.userInfo.getQqUnionId() != null) {
                    updateRow.setVisibility(View.GONE);
                } else {
                    updateRow.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public void onMessage(int code, String message) {
        // Every message is shown as a toast; code 0 opens LoginActivity, empties the client token,
        // closes this screen and broadcasts HIDE_FLOAT.
        dismissLoading();
        ToastUtils.showShort(this, message);
        switch (code) {
            case 0: {
                ActivityNavigator.startActivity(this, LoginActivity.class);
                ApiHttpClient.getInstance().setToken("");
                finish();
                sendBroadcast(new Intent("HIDE_FLOAT"));
                break;
            }
        }
    }

    @Override
    public void onClientVersion(int code, ClientVersionInfo info) {
        dismissLoading();
        switch (code) {
            case 0: {
                if (info != null) {
                    // The installed version is taken as the number 30 and compared with the
                    // server's clientVersion parsed as an integer. Example: "31" opens the update
                    // dialog; "30" shows the up-to-date toast.
                    int versionCode = 30;
                    if (versionCode < Integer.valueOf(info.getClientVersion())) {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("检测到当前有新版本,是否更新?")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Yes passes the install URL to AppUtil.openInstallUrl; no
                                        // only closes the dialog.
                                        AppUtil.openInstallUrl(SettingsActivity.this, info.getInstallationUrl());
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        ToastUtils.showCustom(this, "已是最新版本");
                    }
                }
                break;
            }

            // Any non-zero code shows the failure toast; code 0 with null info shows nothing.
            default: {
                ToastUtils.showShort(this, "检测版本失败");
            }
        }
    }

    /**
     * Reacts only to what == 1, reading the activity through the weak reference target kept by
     * WeakRefHandler.
     */
    private static class SettingsHandler extends WeakRefHandler<SettingsActivity> {
        public SettingsHandler(SettingsActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingsActivity activity = target.get();

            if (activity != null) {
                if (msg.what == 1) {
                    ToastUtils.showShort(activity, "清理缓存完成");
                    // The size text is set to 0.0KB directly instead of being measured again.
                    activity.cacheSizeText.setText("0.0KB");
                }
            }
        }

    }

}
