/*
 * Runs a login screen with account login, two-step registration with an SMS code, and QQ or WeChat
 * sign-in; server calls go through a LoginPresenter2 and results come back through the
 * WXToUsCallback.Callback methods. WeChat either uses the installed app via SendAuth, picked up in
 * onResume from UserStore, or a token, ticket and signature chain that lets IDiffDevOAuth show a
 * QR code and report to onAuthFinish. QQ goes through the Tencent SDK, a profile request and a
 * union id lookup. A code of 2 leads to a captcha dialog and a retry with the typed code. Each
 * success branch stores token and uuid, broadcasts LOGIN_SUCCESS and posts message 3.
 */
package com.evsalix.app.fragment.pad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.QQLoginInfo;
import com.evsalix.app.bean.QQUnionIdInfo;
import com.evsalix.app.bean.QQUserInfo;
import com.evsalix.app.bean.TokenResponse;
import com.evsalix.app.bean.WXToUsInfo;
import com.evsalix.app.bean.WXUserInfo;
import com.evsalix.app.bean.WeChatTokenInfo;
import com.evsalix.app.bean.WxAccessTokenInfo;
import com.evsalix.app.bean.WxTicketInfo;
import com.evsalix.app.callback.WXToUsCallback;
import com.evsalix.app.presenter.LoginPresenter2;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.util.QqLoginHelper;
import com.evsalix.app.util.SignUtils;
import com.evsalix.app.util.UserStore;
import com.evsalix.app.widget.CountDownButton;
import com.evsalix.app.widget.QrDialogs;
import com.evsalix.app.widget.RegisterCodeDialogs;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.PrefStore;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.skyplay.app.R;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves three roles: the view whose result methods LoginPresenter2 calls, the click listener for
 * every button in the layout, and the OAuthListener passed to diffDevOAuth.auth for the QR-code
 * WeChat flow.
 */
public class PadLoginFragment extends BaseFragment implements View.OnClickListener, WXToUsCallback.Callback, OAuthListener {

    /**
     * Also passed to FragmentSwitcher.popTo whenever this screen is left, both from the back
     * button and after a successful login.
     */
    private static final String TAG = "PadLoginFragment";
    private UserProtocolFragment userProtocolFragment;
    private PadForgetPassFragment forgetPassFragment;
    private IDiffDevOAuth diffDevOAuth;
    private IUiListener myUiListener;
    /**
     * Static, so it is created only once in initView while still null; every later instance of
     * this fragment reuses the instance created first.
     */
    private static Tencent qqTencent;
    private IWXAPI wxApi;
    private WXUserInfo wxUserInfo;
    private QQLoginInfo qqLoginInfo;
    private QQUnionIdInfo qqUnionIdInfo;
    private QQUserInfo qqUserInfo;
    /**
     * Set to true only when the installed WeChat app is asked to authorise; onResume clears it and
     * acts on it once, so a later plain resume does not repeat the login call.
     */
    private boolean pendingWxLogin = false;
    //标记微信登录是否已经完成
    private boolean isLoginSuccess = false;

    /**
     * Filled only by the dismiss listener of the QR dialog built in onAuthGotQrcode; onAuthFinish
     * dismisses it when it is non-null.
     */
    private DialogInterface qrDialog;
    /**
     * Holds the fragment through WeakRefHandler, so messages still queued after the fragment is
     * gone are dropped. Message 1 means the WeChat access token request failed, 2 means the SDK
     * ticket request failed, and 3 is posted by every success branch to refresh and leave.
     */
    private static class LoginHandler extends WeakRefHandler<PadLoginFragment> {

        LoginHandler(PadLoginFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PadLoginFragment fragment = target.get();
            // target is the weak reference kept by WeakRefHandler; once the fragment has been
            // collected the message has no effect.
            if (fragment == null) return;
            // Codes 1 and 2 come from the network callbacks of requestWxAccessToken and
            // requestWxSdkTicket; routing them here gets the loading dismissal and toast onto the
            // handler's looper.
            if (msg.what == 1) {
                fragment.dismissLoading();
                ToastUtils.showShort(fragment.context, "获取access token失败");
            } else if (msg.what == 2) {
                fragment.dismissLoading();
                ToastUtils.showShort(fragment.context, "获取sdk ticket失败");
            } else if (msg.what == 3) {
                // 登录成功后刷新各页面并返回
                FragmentActivity activity = fragment.getActivity();
                // getActivity returns null once the fragment is detached; then no sibling is
                // refreshed and nothing is popped.
                if (activity != null) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    // Siblings are found by tag, so these strings must match the tags they were
                    // added with; a missing one is simply skipped.
                    Fragment padPersonFragment = fragmentManager.findFragmentByTag("PadPersonFragment");
                    Fragment padStoreFragment = fragmentManager.findFragmentByTag("PadStoreFragment");
                    Fragment padSearchFragment = fragmentManager.findFragmentByTag("PadSearchFragment");
                    Fragment padSettingsFragment = fragmentManager.findFragmentByTag("PadSettingsFragment");
                    // Calls onResume directly on each found sibling so their resume logic runs
                    // again now that a token has been set.
                    if (padPersonFragment != null) {
                        padPersonFragment.onResume();
                    }
                    if (padStoreFragment != null) {
                        padStoreFragment.onResume();
                    }
                    if (padSearchFragment != null) {
                        padSearchFragment.onResume();
                    }
                    if (padSettingsFragment != null) {
                        padSettingsFragment.onResume();
                    }

                    // Leaves the login screen by popping with this fragment's TAG, the same call
                    // the back button uses.
                    FragmentSwitcher.popTo(activity, PadLoginFragment.TAG, 1);
                }
            }
        }
    }
    /**
     * Created with the fragment instance, so all three message codes act on this fragment while it
     * is still reachable.
     */
    private LoginHandler handler = new LoginHandler(this);
    private FrameLayout flContainer;
    private LinearLayout llLoginLayout;
    private LinearLayout llRegisterLayout1;
    private LinearLayout llRegisterLayout2;
    private LinearLayout llThirdLoginLayout;
    private TextView tvTitle, tvForget, tvTerms;
    private Button btLogin, btRegister;
    private CountDownButton btSendCode;
    private ImageButton ibBack, ibQq, ibWechat;
    private EditText etAccount, etPassword, etRegisterAccount, etRegisterPassword, etRegisterPhone, etRegisterCode;
    private CheckBox cbSeePassword;

    private ImageView qqQrImage;
    /**
     * A null builder makes the next successful QQ captcha response build and show a new dialog; a
     * non-null builder means only the captured image is refreshed.
     */
    private RegisterCodeDialogs.RegisterCodeDialogBuilder qqQrCodeDialogBuilder;

    /**
     * Captured from the first click on the WeChat captcha picture, then used to swap in the new
     * image when a fresh captcha arrives.
     */
    private ImageView wxQrImage;
    private RegisterCodeDialogs.RegisterCodeDialogBuilder wxQrCodeDialogBuilder;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which can be overridden; every presenter call in this class
        // casts presenter to LoginPresenter2, so a replacement must be one.
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain every id read in initView; initView runs before bindListeners
        // because the listeners are attached to the fields it fills.
        rootView = inflater.inflate(R.layout.fragment_pad_login, container, false);
        initView();
        bindListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        // Clears isLoginSuccess so that onAuthFinish in a later QR attempt is not skipped, then
        // clears the password and registration inputs while keeping the account text.
        super.onResume();
        // 每次resume时重置登录成功标记，防止第二次登录被拦截
        isLoginSuccess = false;

        etPassword.setText("");
        etRegisterPhone.setText("");
        etRegisterCode.setText("");
        etRegisterAccount.setText("");
        etRegisterPassword.setText("");

        // If WeChat was opened from the button, the user saved in UserStore is read back; when
        // none is stored nothing happens and no loading is shown.
        if (pendingWxLogin) {
            pendingWxLogin = false;
            wxUserInfo = UserStore.loadUser();
            if (wxUserInfo != null) {
                Log.i(TAG, "unionid:" + wxUserInfo.getUnionid() + "\tname:" + wxUserInfo.getNickname() + "\tphotoUrl:" + wxUserInfo.getHeadimgurl());
                // Loading is shown here and dismissed by whichever presenter result method answers
                // the wxLogin call.
                showLoading(false);
                ((LoginPresenter2) presenter).wxLogin("2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID, wxUserInfo.getUnionid(), wxUserInfo.getNickname(), wxUserInfo.getHeadimgurl());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.i(TAG, "onpause");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // diffDevOAuth is set in initView; listeners are removed before stopAuth so a destroyed
        // fragment receives no further QR callbacks.
        if (diffDevOAuth != null) {
            diffDevOAuth.removeAllListeners();
            diffDevOAuth.stopAuth();
        }
        Log.i(TAG, "ondestroy");
    }

    @Override
    protected void initView() {
        ibBack = rootView.findViewById(R.id.ib_pad_login_back);
        tvTitle = rootView.findViewById(R.id.tv_pad_login_title);

        llThirdLoginLayout = rootView.findViewById(R.id.ll_pad_login_third);
        ibQq = rootView.findViewById(R.id.ib_pad_login_qq);
        ibWechat = rootView.findViewById(R.id.ib_pad_login_wechat);

        llLoginLayout = rootView.findViewById(R.id.layout_pad_login);
        etAccount = rootView.findViewById(R.id.et_pad_login_account);
        etPassword = rootView.findViewById(R.id.et_pad_login_password);
        tvForget = rootView.findViewById(R.id.tv_pad_login_forget);

        llRegisterLayout1 = rootView.findViewById(R.id.layout_pad_register1);
        etRegisterAccount = rootView.findViewById(R.id.et_pad_register_account);
        etRegisterPassword = rootView.findViewById(R.id.et_pad_register_password);
        cbSeePassword = rootView.findViewById(R.id.cb_pad_register_see);
        llRegisterLayout2 = rootView.findViewById(R.id.layout_pad_register2);
        etRegisterPhone = rootView.findViewById(R.id.et_pad_register_phone);
        etRegisterCode = rootView.findViewById(R.id.et_pad_register_code);
        btSendCode = rootView.findViewById(R.id.bt_pad_register_code);
        tvTerms = rootView.findViewById(R.id.tv_pad_register_terms);

        btRegister = rootView.findViewById(R.id.bt_pad_login_register);
        btLogin = rootView.findViewById(R.id.bt_pad_login);
        flContainer = rootView.findViewById(R.id.fl_pad_login);

        // BaseFragment's context may be unset at this point; falling back to getContext gives the
        // SDK setup below a usable context.
        if (context == null) {
            context = getContext();
        }
        // The login tab starts selected; onClick reads btLogin.isSelected to tell a tab switch
        // from a login submit.
        btLogin.setSelected(true);
        // Both child screens are created once per view and reused for every click that opens them.
        forgetPassFragment = new PadForgetPassFragment();
        userProtocolFragment = new UserProtocolFragment();

        // 初始化QQ、微信登录SDK
        diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        // Only the first fragment instance creates the shared Tencent object; later ones keep
        // using it.
        if (qqTencent == null) {
            qqTencent = Tencent.createInstance(AppConfig.tencentAppId, context); // appid
        }
        // The WeChat API object is created and registered with the app id before isWXAppInstalled
        // or sendReq are used in onClick.
        wxApi = WXAPIFactory.createWXAPI(context, AppConfig.wxAppId, true);
        // 将应用的appId注册到微信
        wxApi.registerApp(AppConfig.wxAppId);
        // 预先载入上次的登录数据
        etAccount.setText(PrefStore.getString("phoneNumber", ""));

        // The third-party row is shown only when the channel equals AppConfig.appName and hidden
        // only when it equals AppConfig.packageName; any other channel keeps the layout's own
        // visibility.
        if (AppSettings.getChannel().equals((AppConfig.appName))) {
            llThirdLoginLayout.setVisibility(View.VISIBLE);
        } else if (AppSettings.getChannel().equals((AppConfig.packageName))) {
            llThirdLoginLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // 点击事件
        ibBack.setOnClickListener(this);
        ibQq.setOnClickListener(this);
        ibWechat.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        btSendCode.setOnClickListener(this);
        btRegister.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tvTerms.setOnClickListener(this);
        // Toggling the checkbox switches the registration password between plain and masked text
        // through onPasswordVisibilityChanged.
        cbSeePassword.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibilityChanged(buttonView, isChecked));
        // QQ登录监听
        myUiListener = new QqLoginHelper() {

            @Override
            protected void doComplete(Object o) {
                super.doComplete(o);
                // The SDK result is cast to JSONObject and mapped by Gson onto QQLoginInfo, which
                // is kept in a field for later steps.
                JSONObject response = (JSONObject) o;
                qqLoginInfo = new Gson().fromJson(response.toString(), new TypeToken<QQLoginInfo>() {
                }.getType());
                // Token and openid are set on the shared Tencent before getQQToken so the profile
                // request below carries them; expires_in is passed as a string.
                qqTencent.setAccessToken(qqLoginInfo.getAccess_token(), String.valueOf(qqLoginInfo.getExpires_in()));
                qqTencent.setOpenId(qqLoginInfo.getOpenid());
                com.tencent.connect.auth.QQToken qqToken = qqTencent.getQQToken(); // 获取qq的token值信息
                com.tencent.connect.UserInfo userInfo = new com.tencent.connect.UserInfo(context.getApplicationContext(), qqToken); // 实例化用户信息

                // The login only continues through this second listener, which receives the QQ
                // profile.
                userInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        try {
                            JSONObject response = new JSONObject(o.toString());
                            qqUserInfo = new Gson().fromJson(response.toString(), new TypeToken<QQUserInfo>() {
                            }.getType());
                            // Prefers figureurl_qq_2 as the avatar and falls back to
                            // figureurl_qq_1 when it is null; onPairMessage makes the same choice.
                            if (qqUserInfo.getFigureurl_qq_2() != null) {
                                fetchQqUnionId(qqLoginInfo.getAccess_token(), qqUserInfo.getNickname(), qqUserInfo.getFigureurl_qq_2());
                            } else {
                                fetchQqUnionId(qqLoginInfo.getAccess_token(), qqUserInfo.getNickname(), qqUserInfo.getFigureurl_qq_1());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // Profile request errors are shown as a toast and the chain stops.
                        ToastUtils.showShort(context, uiError.errorMessage);
                    }

                });
            }

            @Override
            protected void doError(String uiError) {
                super.doError(uiError);
                // Login errors reported by QqLoginHelper end the attempt with a toast.
                ToastUtils.showShort(context, uiError);
            }
        };
    }

    /**
     * 密码可见性切换
     */
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        // The keyboard is hidden first so the change in masking is visible.
        hideKeyboard(cbSeePassword);
        if (isChecked) {
            // HideReturnsTransformationMethod shows the password as typed;
            // PasswordTransformationMethod masks it again.
            etRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(View v) {
        // requireNonNull throws if the fragment is no longer attached to an activity.
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * QQ登录
     */
    private void loginWithQq() {
        // Both branches use scope "all" and the same listener; only the last argument differs,
        // false when QQ is installed and true when it is not.
        if (qqTencent.isQQInstalled(context.getApplicationContext())) {
            Log.i(TAG, "已安装QQ");
            qqTencent.login(this, "all", myUiListener, false);// all表示获取所有权限
        } else {
            qqTencent.login(this, "all", myUiListener, true);// all表示获取所有权限
        }
    }

    /**
     * 获取QQ unionid
     */
    private void fetchQqUnionId(String access_token, final String nickname, final String photoUrl) {
        // Asks for the QQ union id with the access token; the nickname and avatar are carried
        // through to the presenter call.
        ApiHttpClient.getInstance().getQQUnionId(access_token, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                ToastUtils.showShort(context, "请求失败");
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The body is read once as a string; it cannot be read a second time.
                final String result = response.body().string();
                Log.i(TAG, result);
                // The JSON sits between the first '(' and the first ')'. For "cb({\"a\":1})" left
                // is 2 and right is 10, so substring(3, 10) yields {"a":1}.
                int left = result.indexOf("(");
                int right = result.indexOf(")");
                // A body without a parenthesis pair in the right order ends the chain with a toast
                // posted to the UI thread.
                if (left < 0 || right <= left) {
                    Objects.requireNonNull(getActivity()).runOnUiThread(() -> ToastUtils.showShort(context, "请求失败"));
                    return;
                }
                String unionIdJson = result.substring(left + 1, right);
                // Kept in a field because onWeChatInfoError and the QQ captcha dialog later read
                // its union id.
                qqUnionIdInfo = JSON.parseObject(unionIdJson, QQUnionIdInfo.class);
                // The presenter call is made on the UI thread; requireNonNull throws if the
                // fragment has been detached by then.
                Objects.requireNonNull(getActivity()).runOnUiThread(() -> bindQq(nickname, photoUrl));
            }

            // Sends the QQ identity to the server; the errorCode 2 branch of onWeChatInfoError
            // asks for a captcha with the union id stored above.
            private void bindQq(final String nickname, final String photoUrl) {
                ((LoginPresenter2) presenter).qqLogin("2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID, qqUnionIdInfo.getUnionid(), nickname, photoUrl);
                showLoading(false);
            }
        });
    }

    protected LoginPresenter2 newPresenter() {
        // Override point for createPresenter; the returned object must stay a LoginPresenter2
        // because of the casts elsewhere.
        return new LoginPresenter2();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_pad_login:
                // A tap while the register tab is active only switches back to the login tab and
                // returns; a tap while the login tab is already selected submits.
                boolean switchedToLoginTab = !btLogin.isSelected();
                btLogin.setSelected(true);
                tvTitle.setText("登录");
                btRegister.setSelected(false);
                btRegister.setText("注册");
                llLoginLayout.setVisibility(View.VISIBLE);
                llRegisterLayout1.setVisibility(View.GONE);
                llRegisterLayout2.setVisibility(View.GONE);
                if (switchedToLoginTab) {
                    return;
                }
                // Checks run in order: empty account, empty password, then the account pattern;
                // the password format is not checked here.
                if ("".equals(etAccount.getText().toString())) {
                    ToastUtils.showShort(context, "请输入账户/手机号码！");
                    return;
                }

                if ("".equals(etPassword.getText().toString())) {
                    ToastUtils.showShort(context, "请输入密码！");
                    return;
                }

                // The account text must match AppConfig.passwordLengthRegex before any request is
                // sent.
                if (!etAccount.getText().toString().matches(AppConfig.passwordLengthRegex)) {
                    ToastUtils.showShort(context, "请输入6-12位字母+数字的账号！");
                    return;
                }
                ((LoginPresenter2) presenter).login(etAccount.getText().toString(), etPassword.getText().toString(), "2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID);
                // Loading is shown after the login request and dismissed by the presenter's result
                // method.
                showLoading(false);
                break;

            case R.id.bt_pad_login_register:
                // Works as a three-step state machine keyed on the button label: "注册" opens page
                // one, "下一步" validates it and opens page two, "完成" validates and registers. The
                // label strings must match the setText values exactly, including the resets in the
                // login branch and onMessage.
                btRegister.setSelected(true);
                tvTitle.setText("注册");
                if (btRegister.getText().toString().equals("注册")) {
                    btLogin.setSelected(false);
                    btRegister.setText("下一步");
                    llLoginLayout.setVisibility(View.GONE);
                    llRegisterLayout1.setVisibility(View.VISIBLE);
                    llRegisterLayout2.setVisibility(View.GONE);
                } else if (btRegister.getText().toString().equals("下一步")) {
                    // A failed check returns after the title and selection were already changed,
                    // so the user stays on page one.
                    if (etRegisterAccount.getText().toString().equals("")) {
                        ToastUtils.showShort(context, "请输入账号");
                        return;
                    }
                    if (etRegisterPassword.getText().toString().equals("")) {
                        ToastUtils.showShort(context, "请输入密码");
                        return;
                    }
                    // The registration account is checked against AppConfig.passwordRegex, not the
                    // pattern used at login.
                    if (!etRegisterAccount.getText().toString().matches(AppConfig.passwordRegex)) {
                        ToastUtils.showShort(context, "请输入6-12位的账号");
                        return;
                    }
                    btRegister.setText("完成");
                    llLoginLayout.setVisibility(View.GONE);
                    llRegisterLayout1.setVisibility(View.GONE);
                    llRegisterLayout2.setVisibility(View.VISIBLE);

                } else if (btRegister.getText().toString().equals("完成")) {
                    if (etRegisterPhone.getText().toString().equals("")) {
                        ToastUtils.showShort(context, "请输入手机号");
                        return;
                    }
                    if (etRegisterCode.getText().toString().equals("")) {
                        ToastUtils.showShort(context, "请输入验证码");
                        return;
                    }
                    // The phone number must match AppConfig.phoneRegex; an empty field is rejected
                    // first with its own message.
                    if (!etRegisterPhone.getText().toString().matches(AppConfig.phoneRegex)) {
                        ToastUtils.showShort(context, "请输入正确格式的手机号码");
                        return;
                    }
                    ((LoginPresenter2) presenter).register(etRegisterAccount.getText().toString(), etRegisterPhone.getText().toString(), etRegisterPassword.getText().toString(), etRegisterCode.getText().toString());
                    showLoading(false);
                }
                break;

            case R.id.bt_pad_register_code:
                // Same phone checks as the registration step; the countdown starts only in
                // onErrorMessage with code 0, so a failed send leaves the button usable.
                if (etRegisterPhone.getText().toString().equals("")) {
                    ToastUtils.showShort(context, "请输入手机号");
                    return;
                }
                if (!etRegisterPhone.getText().toString().matches(AppConfig.phoneRegex)) {
                    ToastUtils.showShort(context, "请输入正确格式的手机号");
                    return;
                }
                ((LoginPresenter2) presenter).sendVerifyCode(etRegisterPhone.getText().toString());
                showLoading(false);
                break;

            case R.id.ib_pad_login_back:
                // Leaves this screen without logging in, using the same pop as a successful login.
                FragmentSwitcher.popTo(Objects.requireNonNull(getActivity()), TAG, 1);
                break;

            case R.id.ib_pad_login_wechat:
                // Without the WeChat app, any earlier QR session is stopped before a new token,
                // ticket and signature chain starts.
                if (!wxApi.isWXAppInstalled()) {
                    // 未安装微信时改用扫码授权
                    diffDevOAuth.stopAuth();
                    requestWxAccessToken();
                    showLoading(false);
                } else {
                    // 安装微信用微信SDK
                    pendingWxLogin = true;
                    // The app result is not handled here; pendingWxLogin makes onResume read the
                    // stored user when the fragment comes back.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_微信登录";
                    wxApi.sendReq(req);
                }
                break;

            case R.id.ib_pad_login_qq:
                // 登录调起前检测qq打开与否
                loginWithQq();
                break;

            case R.id.tv_pad_login_forget:
                // The forgot-password screen is placed in fl_pad_login, the container inside this
                // layout.
                FragmentSwitcher.replace(getActivity(), forgetPassFragment, R.id.fl_pad_login);
                break;

            case R.id.tv_pad_register_terms:
                Bundle bundle = new Bundle();
                // protocolType 1 is the only argument given to UserProtocolFragment.
                bundle.putInt("protocolType", 1);
                FragmentSwitcher.replace(getActivity(), userProtocolFragment, R.id.fl_pad_login, bundle);
                break;
        }
    }

    /**
     * 微信登录之获取access token
     */
    private void requestWxAccessToken() {
        // First step of the QR flow: this overload takes no code. Any failure posts message 1 so
        // the handler dismisses loading and shows a toast.
        ApiHttpClient.getInstance().getAccessToken(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // Only a body containing access_token moves on; an error body or unparsable
                    // JSON posts message 1.
                    if (resultObject.has("access_token")) {
                        WxAccessTokenInfo accessTokenInfo = new Gson().fromJson(resultObject.toString(), new TypeToken<WxAccessTokenInfo>() {
                        }.getType());
                        // Chains straight into the ticket request from the response callback.
                        requestWxSdkTicket(accessTokenInfo.getAccess_token());
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 微信登录之获取SDK ticket
     */
    private void requestWxSdkTicket(String accessToken) {
        // Second step of the QR flow; every failure, including a missing ticket key, posts message
        // 2.
        ApiHttpClient.getInstance().getSdkTicket(accessToken, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject resultObject = new JSONObject(result);
                    if (resultObject.has("ticket")) {
                        WxTicketInfo ticketInfo = new Gson().fromJson(resultObject.toString(), new TypeToken<WxTicketInfo>() {
                        }.getType());

                        // The nonce and timestamp are generated once and passed to both the
                        // signature and auth, so the two must use the same values.
                        final String noncestr = generateNonceStr();
                        final String timestamp = generateTimestamp();
                        // Keys appear in alphabetical order joined by '&', e.g.
                        // "appid=A&noncestr=N&sdk_ticket=K&timestamp=S"; SignUtils.sha1Hex then
                        // turns this string into the hex signature.
                        String signatureStr = "appid=" + AppConfig.wxAppId + "&noncestr=" + noncestr + "&sdk_ticket=" + ticketInfo.getTicket() + "&timestamp=" + timestamp;
                        String signature = SignUtils.sha1Hex(signatureStr);
                        // From here the SDK reports the QR image through onAuthGotQrcode and the
                        // outcome through onAuthFinish on this fragment.
                        diffDevOAuth.auth(AppConfig.wxAppId, "snsapi_userinfo", noncestr, timestamp, signature, PadLoginFragment.this);

                    } else {
                        handler.sendEmptyMessage(2);
                    }

                } catch (JSONException | NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    public void onToken(int status, String msg, TokenResponse tokenResponse) {
        // The server message is always shown. Status 0 with a non-null token logs in; status 0
        // with a null token does nothing more; any other status resets only ApiHttpClient's token
        // to "".
        dismissLoading();
        ToastUtils.showShort(context, msg);
        if (status == 0) {
            if (tokenResponse != null) {
                // Wraps the token and uuid in a WXToUsInfo so UserStore.saveLoginInfo stores them
                // in the same shape as the third-party logins.
                WXToUsInfo data = new WXToUsInfo();
                WXToUsInfo.DataBean dataBean = new WXToUsInfo.DataBean();
                dataBean.setToken(tokenResponse.getToken());
                dataBean.setUuid(tokenResponse.getUuid());
                data.setData(dataBean);
                UserStore.saveLoginInfo(data);
                // Both HTTP clients get the token and uuid, so later requests from either carry
                // the new login.
                ApiHttpClient.getInstance().setToken(tokenResponse.getToken());
                ApiHttpClient.getInstance().setUuid(tokenResponse.getUuid());
                GameApi.getInstance().setToken(tokenResponse.getToken());
                GameApi.getInstance().setUuid(tokenResponse.getUuid());
                // The account is remembered only when non-empty; initView reads it back to prefill
                // the next login.
                if (!etAccount.getText().toString().equals("")) {
                    PrefStore.putString("phoneNumber", etAccount.getText().toString());
                }

                // Other components listening for LOGIN_SUCCESS are told here; message 3 then
                // refreshes the sibling screens and pops this one.
                Intent intent = new Intent("LOGIN_SUCCESS");
                context.sendBroadcast(intent);

                // 登录成功后返回
                handler.sendEmptyMessage(3);
            }
        } else {
            ApiHttpClient.getInstance().setToken("");
        }
    }

    @Override
    public void onWeChatInfo(int status, WXToUsInfo wxToUsInfo) {
        // Status 0 logs in and sets isLoginSuccess so a late onAuthFinish does not start a second
        // token fetch. Status 2 needs wxUserInfo; any other status only dismisses loading.
        dismissLoading();
        if (status == 0) {
            //标记登录已完成
            isLoginSuccess = true;
            ApiHttpClient.getInstance().setToken(wxToUsInfo.getData().getToken());
            ApiHttpClient.getInstance().setUuid(wxToUsInfo.getData().getUuid());
            GameApi.getInstance().setToken(wxToUsInfo.getData().getToken());
            GameApi.getInstance().setUuid(wxToUsInfo.getData().getUuid());
            UserStore.saveUser(wxToUsInfo);

            Intent intent = new Intent("LOGIN_SUCCESS");
            context.sendBroadcast(intent);
            handler.sendEmptyMessage(3);
        } else if (status == 2) {
            // Clearing the cached image and builder makes the next onErrorPair build a fresh
            // captcha dialog rather than update an old one.
            if (wxUserInfo != null) {
                // 弹窗重新绑定
                // 每次赋值为空
                wxQrImage = null;
                wxQrCodeDialogBuilder = null;
                ((LoginPresenter2) presenter).requestWxCaptcha(wxUserInfo.getUnionid());
            }
        }
    }

    @Override
    public void onWeChatInfoError(int errorCode, WXToUsInfo wxToUsInfo) {
        // Code 0 logs in like onWeChatInfo but does not set isLoginSuccess; code 2 asks for a QQ
        // captcha and needs qqUnionIdInfo from fetchQqUnionId.
        dismissLoading();
        if (errorCode == 0) {
            ApiHttpClient.getInstance().setToken(wxToUsInfo.getData().getToken());
            ApiHttpClient.getInstance().setUuid(wxToUsInfo.getData().getUuid());
            GameApi.getInstance().setToken(wxToUsInfo.getData().getToken());
            GameApi.getInstance().setUuid(wxToUsInfo.getData().getUuid());
            UserStore.saveUser(wxToUsInfo);

            Intent intent = new Intent("LOGIN_SUCCESS");
            context.sendBroadcast(intent);
            handler.sendEmptyMessage(3);
        } else if (errorCode == 2) {
            //清空缓存的ImageView和弹窗，重新绑定
            qqQrImage = null;
            // Clearing the builder lets onPairMessage build a new dialog for this captcha request.
            qqQrCodeDialogBuilder = null;
            ((LoginPresenter2) presenter).requestQqCaptcha(qqUnionIdInfo.getUnionid());
        }
    }

    /**
     * 注册结果回调，成功后切回登录界面
     */
    @Override
    public void onMessage(int status, String message) {
        // On status 0 the registered phone becomes the remembered "phoneNumber", the tabs and
        // register label are reset, and all registration inputs are cleared.
        dismissLoading();
        ToastUtils.showShort(context, message);
        if (status == 0) {
            PrefStore.putString("phoneNumber", etRegisterPhone.getText().toString());
            btLogin.setSelected(true);
            tvTitle.setText("登录");
            btRegister.setSelected(false);
            btRegister.setText("注册");
            llLoginLayout.setVisibility(View.VISIBLE);
            llRegisterLayout1.setVisibility(View.GONE);
            llRegisterLayout2.setVisibility(View.GONE);
            etRegisterPhone.setText("");
            etRegisterPassword.setText("");
            etRegisterCode.setText("");
            etRegisterAccount.setText("");
        }
    }

    /**
     * 获取验证码成功后开始倒计时
     */
    @Override
    public void onErrorMessage(int errorCode, String msg) {
        // The message is shown whatever the code; only code 0 starts the countdown.
        dismissLoading();
        ToastUtils.showShort(context, msg);
        if (errorCode == 0) {
            btSendCode.startCountDown();
        }
    }

    /**
     * QQ重新扫码登录捆绑关系
     */
    @Override
    public void onPairMessage(int errorCode, String message, String fileImage) {
        // Only code 0 is handled; other codes are ignored without a toast. The first response
        // builds and shows the dialog; later ones only replace the image once a click has captured
        // it.
        if (errorCode == 0) {
            if (qqQrImage != null) {
                qqQrImage.setImageBitmap(DensityUtil.toBitmap(fileImage));
            }
            if (qqQrCodeDialogBuilder == null) {
                qqQrCodeDialogBuilder = new RegisterCodeDialogs.RegisterCodeDialogBuilder(context);
                qqQrCodeDialogBuilder.setImageUrl(fileImage)
                        .setPictureClickListener(new RegisterCodeDialogs.PictureClickListener() {
                            @Override
                            public void onPictureClick(View v) {
                                // The clicked picture is kept as qqQrImage, and the new captcha it
                                // requests comes back to this method, which then updates that
                                // view.
                                if (qqQrImage == null) {
                                    qqQrImage = (ImageView) v;
                                }
                                ((LoginPresenter2) presenter).requestQqCaptcha(qqUnionIdInfo.getUnionid());
                            }
                        }).setCodeConfirmListener(new RegisterCodeDialogs.CodeConfirmListener() {
                    @Override
                    public void onConfirm(String code) {
                        // Uses the same avatar choice as the first QQ login and adds the typed
                        // code.
                        if (qqUserInfo.getFigureurl_qq_2() != null) {
                            ((LoginPresenter2) presenter).qqLoginWithCode("2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID, qqUnionIdInfo.getUnionid(), qqUserInfo.getNickname(), qqUserInfo.getFigureurl_qq_2(), code);
                        } else {
                            ((LoginPresenter2) presenter).qqLoginWithCode("2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID, qqUnionIdInfo.getUnionid(), qqUserInfo.getNickname(), qqUserInfo.getFigureurl_qq_1(), code);
                        }
                    }
                }).createDialog().show();
            }
        }
    }

    /**
     * 微信重新扫码登录捆绑关系
     */
    @Override
    public void onErrorPair(int errorCode, String message, String fileImage) {
        // Same flow as onPairMessage for WeChat: build the dialog once, then refresh the captured
        // image on later responses.
        if (errorCode == 0) {
            if (wxQrImage != null) {
                wxQrImage.setImageBitmap(DensityUtil.toBitmap(fileImage));
            }

            if (wxQrCodeDialogBuilder == null) {
                wxQrCodeDialogBuilder = new RegisterCodeDialogs.RegisterCodeDialogBuilder(context);
                wxQrCodeDialogBuilder.setImageUrl(fileImage)
                        .setPictureClickListener(new RegisterCodeDialogs.PictureClickListener() {
                            @Override
                            public void onPictureClick(View v) {
                                if (wxQrImage == null) {
                                    wxQrImage = (ImageView) v;
                                }
                                ((LoginPresenter2) presenter).requestWxCaptcha(wxUserInfo.getUnionid());
                            }
                        }).setCodeConfirmListener(new RegisterCodeDialogs.CodeConfirmListener() {
                    @Override
                    public void onConfirm(String code) {
                        // The code is sent only while wxUserInfo is set; otherwise the confirm
                        // does nothing.
                        if (wxUserInfo != null) {
                            ((LoginPresenter2) presenter).wxLoginWithCode("2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID, wxUserInfo.getUnionid(), wxUserInfo.getNickname(), wxUserInfo.getHeadimgurl(), code);
                        }
                    }
                }).createDialog().show();
            }
        }
    }

    @Override
    public void onWeChatInfoWithMessage(int errorCode, String message, WXToUsInfo wxToUsInfo) {
        // Code 0 logs in without setting isLoginSuccess; any other code shows the server message.
        dismissLoading();
        if (errorCode == 0) {
            ApiHttpClient.getInstance().setToken(wxToUsInfo.getData().getToken());
            ApiHttpClient.getInstance().setUuid(wxToUsInfo.getData().getUuid());
            GameApi.getInstance().setToken(wxToUsInfo.getData().getToken());
            GameApi.getInstance().setUuid(wxToUsInfo.getData().getUuid());
            UserStore.saveUser(wxToUsInfo);
            Intent intent = new Intent("LOGIN_SUCCESS");
            context.sendBroadcast(intent);
            handler.sendEmptyMessage(3);
        } else {
            ToastUtils.showShort(context, message);
            return;
        }

    }

    @Override
    public void onErrorWeChatInfo(int errorCode, String message, WXToUsInfo wxToUsInfo) {
        dismissLoading();
        if (errorCode == 0) {
            // Any other code shows the server message and leaves the login screen open.
            isLoginSuccess = true;//登录成功，避免onAuthFinish再次发送请求
            ApiHttpClient.getInstance().setToken(wxToUsInfo.getData().getToken());
            ApiHttpClient.getInstance().setUuid(wxToUsInfo.getData().getUuid());
            GameApi.getInstance().setToken(wxToUsInfo.getData().getToken());
            GameApi.getInstance().setUuid(wxToUsInfo.getData().getUuid());
            UserStore.saveUser(wxToUsInfo);
            Intent intent = new Intent("LOGIN_SUCCESS");
            context.sendBroadcast(intent);
            handler.sendEmptyMessage(3);
        } else {
            ToastUtils.showShort(context, message);
            return;
        }
    }

    private void setQrDialog(DialogInterface dialog) {
        // Called only from the QR dialog's dismiss listener.
        qrDialog = dialog;
    }

    //没有微信，使用SDK扫码登录
    @Override
    public void onAuthGotQrcode(String s, byte[] bytes) {
        // The QR image bytes are decoded; if decoding fails the method returns and the loading
        // stays visible.
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        if (bmp == null) {
            Log.e(TAG, "onAuthGotQrcode, decode bitmap is null");
            return;
        }
        // Loading is dismissed only once a QR image can be shown.
        dismissLoading();
        new QrDialogs.QrDialogBuilder(context)
                .setTitle("微信扫码登录")
                .setImage(bmp)
                .setDismissListener(dialog -> setQrDialog(dialog))
                .create()
                .show();
    }

    //微信SDK回调
    @Override
    public void onAuthFinish(OAuthErrCode oAuthErrCode, String s) {
        // Any stored QR dialog is closed first, whatever the result.
        if (qrDialog != null) {
            qrDialog.dismiss();
        }
        String msg = null;
        // Each known code maps to a Chinese message; a code not listed leaves msg null.
        switch (oAuthErrCode) {
            case WechatAuth_Err_OK:
                msg = "登录成功";
                // On OK, s is the authorisation code; the token fetch starts only when no login
                // has already finished, which stops a second request.
                if (!isLoginSuccess) {
                    showLoading(false);
                    fetchWxAccessToken(s);
                }
                break;
            case WechatAuth_Err_NormalErr:
                msg = "登录出错";
                break;
            case WechatAuth_Err_NetworkErr:
                msg = "网络错误";
                break;
            case WechatAuth_Err_JsonDecodeErr:
                msg = "解析出错";
                break;
            case WechatAuth_Err_Cancel:
                msg = "用户取消";
                break;
            case WechatAuth_Err_Timeout:
                msg = "登录超时";
                break;
        }

        // OK is not toasted here; other results show their mapped message.
        if (oAuthErrCode != OAuthErrCode.WechatAuth_Err_OK) {
            ToastUtils.showShort(context, msg);
        }
    }

    @Override
    public void onQrcodeScanned() {
    }

    private void fetchWxAccessToken(String code) {
        // Exchanges the authorisation code for a token and chains to fetchWxUserInfo with its
        // access token and openid.
        ApiHttpClient.getInstance().getAccessToken(code, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure shows a toast and dismisses loading, ending the chain.
                ToastUtils.showShort(context, "获取token值失败");
                dismissLoading();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                final String result = response.body().string();
                WeChatTokenInfo wxTokenInfo = JSON.parseObject(result, WeChatTokenInfo.class);
                fetchWxUserInfo(wxTokenInfo.getAccess_token(), wxTokenInfo.getOpenid());
            }
        });
    }

    private void fetchWxUserInfo(String access_token, String openid) {
        // The parsed user stays in wxUserInfo, which the status 2 captcha request and the captcha
        // confirm use later.
        ApiHttpClient.getInstance().getWxUserInfo(access_token, openid, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                ToastUtils.showShort(context, "获取个人信息失败");
                // A failed profile request also clears the stored user, so onResume cannot pick up
                // stale data.
                UserStore.clearUser();
                dismissLoading();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.i(TAG, result);
                wxUserInfo = JSON.parseObject(result, WXUserInfo.class);
                ((LoginPresenter2) presenter).wxLogin("2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID, wxUserInfo.getUnionid(), wxUserInfo.getNickname(), wxUserInfo.getHeadimgurl());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only QQ login results are routed to myUiListener; all other requests go straight to
        // super.
        if (requestCode == Tencent.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, myUiListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "come in");
    }

    private String generateNonceStr() {
        // Just use UUID as nonce
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String generateTimestamp() {
        // Milliseconds since the epoch, as a decimal string.
        return System.currentTimeMillis() + "";
    }

    @Override
    public void onDataLoaded() {

    }
}
