/*
 * Runs the pad settings screen: each row click either opens a child fragment inside the
 * fl_pad_setting container through FragmentSwitcher or starts an AccountPresenter request, and the
 * overridden callbacks react to the results with dialogs, toasts and broadcasts. Login state is
 * checked on every resume to decide whether the logout button shows and whether user info is
 * fetched. A SettingsHandler holding the fragment by weak reference carries two message codes back
 * to the UI. Code 1 follows a cache clear. Code 18 follows a successful logout: it re-runs
 * onResume on sibling fragments found by tag and then switches to the login page. The handler is
 * released in onDestroyView and rebuilt in initView when the view is created again.
 */
package com.evsalix.app.fragment.pad;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ClientVersionInfo;
import com.evsalix.app.callback.ClientVersionCallback;
import com.evsalix.app.presenter.AccountPresenter;
import com.evsalix.app.util.AppUtil;
import com.evsalix.app.util.CacheUtil;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.ClickGuard;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.evsalix.gamelib.bean.UserInfo;
import com.skyplay.app.R;

import java.io.File;
import java.util.Objects;

/**
 * Acts as the single click listener for its own rows and receives version-check results through
 * ClientVersionCallback.
 */
public class PadSettingsFragment extends BaseFragment implements View.OnClickListener, ClientVersionCallback.Callback {
    private final static String TAG = PadSettingsFragment.class.getSimpleName();

    private ImageButton backButton;
    private RelativeLayout updateLayout;
    private LinearLayout versionLayout, clearLayout,feedbackLayout,serviceLayout,privacyLayout,decoderLayout;
    private Button logoutButton;
    private TextView versionText;
    private ImageView settingsImage;

    /**
     * Built with the fragment; onDestroyView releases and nulls it, and initView creates a new one
     * when the view is rebuilt.
     */
    private SettingsHandler settingsHandler = new SettingsHandler(this);

    private FrameLayout settingsContainer;

    //二级fragment
    private PadUpdatePassFragment updatePassFragment;
    private PadSuggestFragment suggestFragment;
    private PadLoginFragment loginFragment;
    private UserProtocolFragment protocolFragment;
    private PadDecoderTypeFragment decoderTypeFragment;



    @Override
    protected BasePresenter createPresenter() {
        // onClick, onResume and the dialogs cast this presenter back to AccountPresenter; the
        // return type of newSettingsPresenter keeps any override returning one.
        return newSettingsPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_settings, container, false);
        // initView must run before bindListeners, because the listeners are set on the views
        // initView looks up.
        initView();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After release the field is nulled; onMessage skips posting while it is null, and
        // initView creates a fresh handler if the view comes back.
        if (settingsHandler != null) {
            settingsHandler.release();
            settingsHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onresume");
        // Runs on every resume and also when SettingsHandler calls onResume directly after logout,
        // so the logout button follows the current login state. Logged in: user info is requested
        // and onUserLoaded later decides whether the update row is clickable. Logged out: the
        // update row is made clickable, so it opens loginFragment, and settingsImage is hidden.
        if (isLogin()){
            ((AccountPresenter) presenter).loadUserInfo();
            logoutButton.setVisibility(View.VISIBLE);
        }else{
            logoutButton.setVisibility(View.GONE);
            updateLayout.setClickable(true);
            settingsImage.setVisibility(View.GONE);


        }
    }

    @Override
    protected void initView() {
        backButton = (ImageButton) rootView.findViewById(R.id.ib_pad_setting_back);
        updateLayout = (RelativeLayout) rootView.findViewById(R.id.ll_pad_setting_update);
        versionLayout = (LinearLayout) rootView.findViewById(R.id.ll_pad_setting_version);
        clearLayout = (LinearLayout) rootView.findViewById(R.id.ll_pad_setting_clear);
        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.ll_pad_setting_feedback);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.ll_pad_setting_service);
        privacyLayout = (LinearLayout) rootView.findViewById(R.id.ll_pad_setting_privacy);
        logoutButton = (Button) rootView.findViewById(R.id.bt_pad_setting_logout);
        versionText = (TextView) rootView.findViewById(R.id.tv_pad_setting_version);
        decoderLayout = (LinearLayout) rootView.findViewById(R.id.ll_pad_setting_decoder);
        settingsImage = (ImageView) rootView.findViewById(R.id.iv_pad_settings);
        settingsContainer = (FrameLayout) rootView.findViewById(R.id.fl_pad_setting);
        //二级fragment
        updatePassFragment = new PadUpdatePassFragment();
        // Child pages are created on each view creation and reused for every later tap;
        // protocolFragment serves both the service and privacy rows.
        suggestFragment = new PadSuggestFragment();
        loginFragment = new PadLoginFragment();
        protocolFragment = new UserProtocolFragment();
        decoderTypeFragment = new PadDecoderTypeFragment();
        // The version label uses a fixed string rather than a value read from the installed
        // package.
        versionText.setText(String.format("当前版本 %s", "2.6.0"));
        // context may already be set by the base class, with getContext() as the fallback; the
        // dialogs, cache clearing and broadcasts below read this field.
        if(context ==null){context = getContext();}
        if(settingsHandler ==null){settingsHandler = new SettingsHandler(this);}

        // The channel decides whether the feedback, service and privacy rows show. If it equals
        // AppConfig.appName they are shown, and if it equals AppConfig.packageName they are
        // hidden. Any other channel leaves the visibility set in the layout.
        if (AppSettings.getChannel().equals(AppConfig.appName)) {
            feedbackLayout.setVisibility(View.VISIBLE);
            serviceLayout.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.VISIBLE);

        }else if (AppSettings.getChannel().equals(AppConfig.packageName)){
            feedbackLayout.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);

        }
    }

    private void bindListeners() {
        // All nine clickable views route to onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        decoderLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    protected AccountPresenter newSettingsPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.ib_pad_setting_back:
                // TAG is the simple class name "PadSettingsFragment", the same tag SettingsHandler
                // looks up when it refreshes pages.
                FragmentSwitcher.popToTag(Objects.requireNonNull(getActivity()), PadSettingsFragment.TAG, 1);
                break;
            case R.id.ll_pad_setting_update:
               // Logged-in users get the update page and others are sent to login first; when
               // onUserLoaded has made this row unclickable, this case is not reached.
               if (isLogin()) {
                    FragmentSwitcher.switchFragment(getActivity(), updatePassFragment, R.id.fl_pad_setting);
                } else {
                    FragmentSwitcher.switchFragment(getActivity(), loginFragment, R.id.fl_pad_setting);
                }
                break;
            case R.id.ll_pad_setting_version:
                // A second tap within 1000 ms is ignored, so only one version request and one
                // loading indicator start; onClientVersion dismisses the loading.
                if (ClickGuard.isFastDoubleClick(R.id.ll_pad_setting_version, 1000)) {
                    return;
                }
                ((AccountPresenter) presenter).checkVersion(AppConfig.padPlatformCode);
                showLoading(false);
                break;
            case R.id.ll_pad_setting_clear:
                if (ClickGuard.isFastDoubleClick(R.id.rl_settings_cache, 3000)) {
                    return;
                }
                // The cache size in the dialog title is measured on the app cache directory. If
                // measuring or building the dialog throws, the outer catch logs it and no dialog
                // appears.
                File file = new File(context.getCacheDir().getPath());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                try {
                    builder.setTitle("缓存大小为" + CacheUtil.getCacheSize(file) + ",是否清除缓存?").setPositiveButton("确定",
                            (dialog, which) -> {
                                try {
                                    // After clearing, message 1 makes SettingsHandler show the
                                    // completion toast; if clearing throws, the error is only
                                    // logged and no toast appears.
                                    CacheUtil.clearCache(context.getApplicationContext());
                                    settingsHandler.sendEmptyMessage(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_pad_setting_feedback:
                FragmentSwitcher.switchFragment(getActivity(), suggestFragment, R.id.fl_pad_setting);
                break;
            case R.id.ll_pad_setting_service:
                bundle = new Bundle();
                // protocolType selects what the shared protocolFragment shows: 2 for the service
                // row here, 3 for the privacy row below.
                bundle.putInt("protocolType", 2);
                FragmentSwitcher.switchFragment(getActivity(), protocolFragment, R.id.fl_pad_setting, bundle);
                break;
            case R.id.ll_pad_setting_privacy:
                bundle = new Bundle();
                bundle.putInt("protocolType", 3);
                FragmentSwitcher.switchFragment(getActivity(), protocolFragment, R.id.fl_pad_setting, bundle);
                break;
            case R.id.ll_pad_setting_decoder:
                FragmentSwitcher.switchFragment(getActivity(), decoderTypeFragment, R.id.fl_pad_setting);
                break;
            case R.id.bt_pad_setting_logout:
                if (ClickGuard.isFastDoubleClick(R.id.bt_settings_logout, 3000)) {
                    return;
                }
                // Logout starts only after confirmation. onMessage dismisses the loading shown
                // here and, on status 0, finishes the sign-out.
                new AlertDialog.Builder(Objects.requireNonNull(getContext())).setMessage("确定退出登录？").setPositiveButton("是", (dialog, which) -> {
                    ((AccountPresenter) presenter).logout();
                    showLoading(false);
                }).setNegativeButton("否", (dialog, which) -> dialog.dismiss()).create().show();
                break;
        }
    }

    @Override
    public void onUserLoaded(int status, String error, UserInfo userInfo) {
        // Only status 0 changes anything. If neither getWxUnionId nor getQqUnionId is set, the
        // update row stays clickable and settingsImage stays hidden. If either is set, the row is
        // disabled and settingsImage is shown.
        if(status == 0){
            if(userInfo.getWxUnionId()==null&&userInfo.getQqUnionId()==null){
                updateLayout.setClickable(true);
                settingsImage.setVisibility(View.GONE);

            }else{
                updateLayout.setClickable(false);
                settingsImage.setVisibility(View.VISIBLE);

            }
        }


    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onMessage(int status, String msg) {
        // The message is toasted for every status; only status 0 runs the sign-out steps below.
        dismissLoading();
        ToastUtils.showShort(getContext(), msg);
        if (status == 0) {
            // Clears the stored token with an empty string and broadcasts LOGOUT_SUCCESS. It then
            // asks the handler, with message 18, to refresh the tagged pages and open login, and
            // finally broadcasts HIDE_FLOAT.
            ApiHttpClient.getInstance().setToken("");
            Intent intent = new Intent("LOGOUT_SUCCESS");
            Objects.requireNonNull(getContext()).sendBroadcast(intent);
            if (settingsHandler != null) {
                settingsHandler.sendEmptyMessage(18);
            }
            Intent intent2 = new Intent("HIDE_FLOAT");
            context.sendBroadcast(intent2);

        }
    }

    @Override
    public void onClientVersion(int status, ClientVersionInfo client) {
        dismissLoading();
        if (status == 0) {
            if (client != null) {

                // Integer.valueOf parses the server's client version, so a non-numeric value
                // throws NumberFormatException. A value above 30 prompts an update: for example,
                // 31 opens the dialog whose yes button opens getInstallationUrl, while 30 or lower
                // shows the up-to-date toast. A null client with status 0 shows nothing.
                if (30 < Integer.valueOf(client.getClientVersion())) {
                    new AlertDialog.Builder(context).setTitle("提示").setMessage("检测到当前有新版本,是否更新?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //跳转网页
                            AppUtil.openUrl(context, client.getInstallationUrl());
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    ToastUtils.showCustom(context,"已是最新版本");
                }
            }
        }else {
            ToastUtils.showShort(context,"检测版本失败");
        }
    }

    @Override
    public void onTokenInvalid() {
        dismissLoading();
        // The loading from a pending request is dismissed either way; TOKEN_OFF is broadcast only
        // while isLogin() still reports a session.
        if (isLogin()){
            Intent intent = new Intent("TOKEN_OFF");
            context.sendBroadcast(intent);
        }
    }

    /**
     * handleMessage resolves the fragment through target.get() and does nothing once that returns
     * null, so a pending message cannot act on a collected fragment.
     */
    private static class SettingsHandler extends WeakRefHandler<PadSettingsFragment> {
        SettingsHandler(PadSettingsFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PadSettingsFragment settingsFragment = target.get();
            if (settingsFragment == null) {
                return;
            }
            if (msg.what == 1) {
                ToastUtils.showShort(settingsFragment.context, "清理缓存完成");
            }else if (msg.what == 18) {

                FragmentActivity activity = settingsFragment.getActivity();
                if (activity != null) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    // Each page is looked up by tag, and pages that are missing are skipped.
                    // Calling onResume directly makes the pages that are present re-read login
                    // state, including this settings page, which then hides its logout button.
                    Fragment personFragment = manager.findFragmentByTag("PadPersonFragment");
                    Fragment settingsPage = manager.findFragmentByTag("PadSettingsFragment");
                    Fragment storeFragment = manager.findFragmentByTag("PadStoreFragment");
                    Fragment searchFragment = manager.findFragmentByTag("PadSearchFragment");
                    //通知fragment更新界面
                    if (settingsPage != null) {
                        settingsPage.onResume();
                    }
                    if (personFragment != null) {
                        personFragment.onResume();
                    }
                    if (storeFragment != null) {
                        storeFragment.onResume();
                    }
                    if (searchFragment != null) {
                        searchFragment.onResume();
                    }
                    // Finally shows the login page inside this fragment's own container.
                    FragmentSwitcher.switchFragment(activity,settingsFragment.loginFragment,R.id.fl_pad_setting);
                }
            }
        }
    }


}
