/*
 * Runs a screen that switches between a login form and a registration form, and also signs users
 * in through WeChat or QQ. Account login, registration, verify-code and captcha requests go to a
 * LoginPresenter2, whose results come back through the WXToUsCallback.Callback methods below. Form
 * input is validated here before the presenter is called, and a successful registration logs in
 * straight away with the new phone and password. WeChat login sets a pending flag, leaves for the
 * WeChat app, and continues in onResume from the stored WeChat user. QQ login runs through the
 * Tencent SDK, a profile request and a union-id HTTP call before the presenter's QQ login. Result
 * callbacks either store the token and uuid on ApiHttpClient and GameApi and finish, open
 * BindPhoneActivity, or open an image-captcha dialog.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.activity.BindPhoneActivity;
import com.evsalix.app.activity.ForgetPasswordActivity;
import com.evsalix.app.activity.RegisterProtocalActivity;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.QQLoginInfo;
import com.evsalix.app.bean.QQUnionIdInfo;
import com.evsalix.app.bean.QQUserInfo;
import com.evsalix.app.bean.TokenResponse;
import com.evsalix.app.bean.WXToUsInfo;
import com.evsalix.app.bean.WXUserInfo;
import com.evsalix.app.callback.WXToUsCallback;
import com.evsalix.app.presenter.LoginPresenter2;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.util.QqLoginHelper;
import com.evsalix.app.util.UserStore;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.PrefStore;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import okhttp3.Call;
import com.evsalix.app.callback.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every view wired in initListeners, dispatching by view id in
 * onClick, and as the callback that receives the presenter's results.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, WXToUsCallback.Callback {
    private static final String TAG = "LoginActivity";
    /**
     * Tab labels and the two forms they switch between in onClick; a tab tap leaves one form
     * visible and the other gone.
     */
    private TextView tvLoginSelect, tvRegisterSelect;
    private ScrollView layoutLogin, layoutRegister;

    // Login layout views
    private EditText etLoginAccount, etLoginPassword;
    private View loginProgress;
    private CheckBox cbLoginSee;
    private TextView tvForgetPass;
    private LinearLayout llLoginThird, llLoginThird1;
    private ImageButton ibLoginWechat, ibLoginQq;
    private Button btnLogin;

    // Register layout views
    private EditText etRegisterAccount, etRegisterPassword;
    private CheckBox cbRegisterCansee;
    private LinearLayout llRegister1;
    private EditText etRegisterPhone, etRegisterVerify;
    /**
     * Verify-code button; initListeners controls whether it is clickable, and onErrorMessage
     * starts its countdown on code 0.
     */
    private CountDownButton btnRegisterVerify;
    private Button btnRegisterComplete;
    private TextView tvRegisterTerms;

    /**
     * Set true in onActivityResult when the BindPhoneActivity request code returns; each
     * account-result callback resets it to false before reading it.
     */
    private boolean bindPhoneReturned = false;

    /**
     * Set just before the WeChat auth request is sent and cleared in onResume, so only the first
     * resume after a request starts the server login.
     */
    private boolean wxLoginPending = false;
    private IWXAPI wxApi;
    /**
     * Cached WeChat profile, filled from UserStore in onResume or in onWeChatInfo's captcha
     * branch; its union id, nickname and avatar feed both the plain and the captcha WeChat login
     * calls.
     */
    private WXUserInfo wxUserInfo;
    private Tencent qqApi;
    /**
     * Kept as a field because onActivityResult must hand this same listener to
     * Tencent.onActivityResultData for the QQ login result to reach it.
     */
    private IUiListener qqListener;
    /**
     * Filled in order during the QQ flow: login info first, then the profile, then the union id;
     * the captcha dialog and the bind-phone bundle read them later.
     */
    private QQLoginInfo qqLoginInfo;
    private QQUnionIdInfo qqUnionIdInfo;
    private QQUserInfo qqUserInfo;
    /**
     * Image view inside each captcha dialog, captured on the first tap of the picture; until that
     * tap a new captcha cannot be redrawn into the open dialog.
     */
    private ImageView qqCaptchaImage, wxCaptchaImage;
    /**
     * Non-null once a captcha dialog has been built, which stops the pair callbacks from building
     * another; the code-2 branches reset both dialog and image to null so the next captcha opens a
     * fresh dialog.
     */
    private RegisterCodeDialogs.RegisterCodeDialogBuilder qqCaptchaDialog, wxCaptchaDialog;

    /**
     * Delegates to newPresenter, whose return type guarantees a LoginPresenter2; every
     * (LoginPresenter2) presenter cast in this class depends on that.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupTitle("", 1);
        // The login views are looked up before initView because initView prefills etLoginAccount
        // with the saved phone number.
        etLoginAccount = (EditText) findViewById(R.id.email);
        etLoginPassword = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.email_sign_in_button);
        loginProgress = findViewById(R.id.login_progress);
        initView();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onresume");
        // Clears the flag even when no WeChat user has been stored; in that case no login is sent
        // and the user must tap WeChat again.
        if (wxLoginPending) {
            wxLoginPending = false;
            wxUserInfo = UserStore.getWxUserInfo();
            if (wxUserInfo != null) {
                Log.i(TAG, "uuid:" + ApiHttpClient.UUID + "\tunionid:" + wxUserInfo.getUnionid() + "\tname:" + wxUserInfo.getNickname() + "\tphotoUrl:" + wxUserInfo.getHeadimgurl());
                // Loading is shown before the presenter call; the WeChat result callbacks dismiss
                // it.
                showLoading(false);
                ((LoginPresenter2) presenter).wxLogin("2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE,
                        ApiHttpClient.UUID, wxUserInfo.getUnionid(), wxUserInfo.getNickname(), wxUserInfo.getHeadimgurl());
            }
        }
    }

    @Override
    protected void initView() {
        tvLoginSelect = (TextView) findViewById(R.id.tv_login_select);
        tvRegisterSelect = (TextView) findViewById(R.id.tv_register_select);
        layoutLogin = (ScrollView) findViewById(R.id.layout_login);
        layoutRegister = (ScrollView) findViewById(R.id.layout_register);
        // Login layout
        cbLoginSee = (CheckBox) findViewById(R.id.cb_login_see);
        tvForgetPass = (TextView) findViewById(R.id.tv_forget_pass);
        llLoginThird = (LinearLayout) findViewById(R.id.ll_login_third);
        llLoginThird1 = (LinearLayout) findViewById(R.id.ll_login_third1);
        // Register layout
        llRegister1 = (LinearLayout) findViewById(R.id.ll_register1);
        // WeChat and QQ login entries
        ibLoginWechat = (ImageButton) findViewById(R.id.bt_login_wechat);
        ibLoginQq = (ImageButton) findViewById(R.id.bt_login_qq);
        // Register layout
        etRegisterAccount = (EditText) findViewById(R.id.et_register_account);
        etRegisterPassword = (EditText) findViewById(R.id.et_register_password);
        cbRegisterCansee = (CheckBox) findViewById(R.id.cb_register_cansee);
        etRegisterPhone = (EditText) findViewById(R.id.et_register_phones);
        etRegisterVerify = (EditText) findViewById(R.id.et_register_verify);
        btnRegisterVerify = (CountDownButton) findViewById(R.id.bt_register_verify);
        btnRegisterComplete = (Button) findViewById(R.id.bt_register_complete);
        tvRegisterTerms = (TextView) findViewById(R.id.tv_register_terms);

        // Prefills the account with the value saved under phoneNumber by onToken or onMessage, or
        // an empty string when nothing has been saved.
        etLoginAccount.setText(PrefStore.getString("phoneNumber", ""));
        // Registers the WeChat API with the app id once; onClick later uses it to check that
        // WeChat is installed and to send the auth request.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, true);
        wxApi.registerApp(AppConfig.wxAppId);
        // This Tencent instance receives the access token and open id in loginQq before the QQ
        // profile is fetched.
        qqApi = Tencent.createInstance(AppConfig.tencentAppId, getApplicationContext());

        // Show or hide the third-party login entries depending on the channel.
        if (AppSettings.getChannel().equals(AppConfig.appName)) {
            llLoginThird.setVisibility(View.VISIBLE);
            llLoginThird1.setVisibility(View.VISIBLE);
            llRegister1.setVisibility(View.VISIBLE);
        } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
            llLoginThird.setVisibility(View.GONE);
            llLoginThird1.setVisibility(View.GONE);
            llRegister1.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        tvLoginSelect.setOnClickListener(this);
        tvRegisterSelect.setOnClickListener(this);
        tvForgetPass.setOnClickListener(this);
        ibLoginWechat.setOnClickListener(this);
        ibLoginQq.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegisterVerify.setOnClickListener(this);
        btnRegisterComplete.setOnClickListener(this);
        tvRegisterTerms.setOnClickListener(this);

        // Must follow setOnClickListener, which makes a view clickable again; the verify button
        // stays disabled until a phone number is typed or the account passes the regex check on
        // losing focus.
        btnRegisterVerify.setClickable(false);
        cbRegisterCansee.setOnCheckedChangeListener((compoundButton, b) -> setPasswordVisible(compoundButton, b));
        etRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only enables the button; clearing the phone field afterwards leaves it
                // clickable.
                if (!s.toString().equals("")) {
                    btnRegisterVerify.setClickable(true);
                }
            }
        });
        etRegisterAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs when the account field loses focus: a match with AppConfig.passwordRegex
                // enables the verify button, otherwise the toast and disabling happen only while
                // the register form is visible, so leaving the field on the login form stays
                // silent.
                if (!hasFocus) {
                    if (etRegisterAccount.getText().toString().matches(AppConfig.passwordRegex)) {
                        btnRegisterVerify.setClickable(true);
                    } else if (layoutRegister.getVisibility() == View.VISIBLE) {
                        ToastUtils.showShort(LoginActivity.this, "账号应包含6-12位字母及数字！");
                        btnRegisterVerify.setClickable(false);
                    }
                }
            }
        });
    }

    /**
     * Checked shows the register password in plain text by swapping the transformation method,
     * unchecked masks it again; the login password field is not affected.
     */
    private void setPasswordVisible(CompoundButton compoundButton, boolean b) {
        if (b) {
            etRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Starts the QQ chain: qqApi.login opens QQ authorization, its result returns through
     * onActivityResult into qqListener, onSuccess parses the login JSON and loads the user profile
     * with that token, and the profile callback calls requestQqUnionId. A JSON parse failure at
     * either step only prints the stack trace, so the chain stops without a message to the user.
     */
    private void loginQq() {
        qqListener = new QqLoginHelper() {
            @Override
            protected void onSuccess(Object o) {
                super.onSuccess(o);
                Log.i(TAG, "QQ login complete");
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    qqLoginInfo = new Gson().fromJson(
                            jsonObject.toString(), new TypeToken<QQLoginInfo>() {
                            }.getType());
                    // The SDK call takes the expiry as a string, hence String.valueOf on the
                    // numeric expires_in; token and open id are set first so the QQToken handed to
                    // UserInfo carries them.
                    qqApi.setAccessToken(qqLoginInfo.getAccess_token(), String.valueOf(qqLoginInfo.getExpires_in()));
                    qqApi.setOpenId(qqLoginInfo.getOpenid());
                    QQToken qqToken = qqApi.getQQToken();
                    UserInfo qqInfo = new UserInfo(getApplicationContext(), qqToken);
                    qqInfo.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            try {
                                JSONObject j = new JSONObject(o.toString());
                                qqUserInfo = new Gson().fromJson(
                                        j.toString(), new TypeToken<QQUserInfo>() {
                                        }.getType());

                                // Fall back to the smaller avatar when the larger one is missing.
                                if (qqUserInfo.getFigureurl_qq_2() != null) {
                                    requestQqUnionId(qqLoginInfo.getAccess_token(),
                                            qqUserInfo.getNickname(), qqUserInfo.getFigureurl_qq_2());
                                } else {
                                    requestQqUnionId(qqLoginInfo.getAccess_token(),
                                            qqUserInfo.getNickname(), qqUserInfo.getFigureurl_qq_1());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(UiError uiError) {
                            ToastUtils.showShort(LoginActivity.this, uiError.errorMessage);
                        }

                        @Override
                        public void onCancel() {}
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String s) {
                super.onFailure(s);
                ToastUtils.showShort(LoginActivity.this, s);
            }
        };
        qqApi.login(LoginActivity.this, "all", qqListener);
    }

    /**
     * Fetches the QQ union id with the access token and, on success, passes it with the chosen
     * nickname and avatar to the presenter's qqLogin; a request failure, a body without the
     * wrapper or a parse error each end the flow with a toast.
     */
    private void requestQqUnionId(String accessToken, String nickname, String figureUrl) {
        ApiHttpClient.getInstance().getQQUnionId(accessToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showShort(LoginActivity.this, "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.i(TAG, "uuid:" + ApiHttpClient.UUID + s);
                // The union id arrives wrapped in a JSONP callback; take the JSON between the parentheses.
                int open = s.indexOf("(");
                int close = s.indexOf(")");
                QQUnionIdInfo info = null;
                // For a body cb({"unionid":"a"}), open is 2 and close is 18, so substring(3, 18)
                // yields {"unionid":"a"}; a body without a '(' followed later by ')' leaves info
                // null.
                if (open >= 0 && close > open) {
                    String json = s.substring(open + 1, close);
                    try {
                        info = JSON.parseObject(json, QQUnionIdInfo.class);
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (info == null) {
                    runOnUiThread(() -> ToastUtils.showShort(LoginActivity.this, "请求失败"));
                    return;
                }
                // Stored in the field because the QQ captcha requests, the captcha confirm and the
                // bind-phone bundle all read qqUnionIdInfo later.
                qqUnionIdInfo = info;
                // Posts to the UI thread so the presenter call and the loading indicator run on
                // the main thread.
                runOnUiThread(() -> sendQqLogin(nickname, figureUrl));
            }

            private void sendQqLogin(String nickname, String figureUrl) {
                ((LoginPresenter2) presenter).qqLogin("2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID, qqUnionIdInfo.getUnionid(), nickname, figureUrl);
                showLoading(false);
            }
        });
    }

    /**
     * Dispatches every click wired in initListeners by view id; presenter calls are followed by
     * showLoading, and the matching result callbacks dismiss it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login_qq:
                loginQq();
                break;
            case R.id.bt_login_wechat:
                // Returning here before the pending flag is set means onResume will not try a
                // WeChat login.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showShort(this, "您还未安装微信客户端！");
                    return;
                }
                // Set before sendReq so the resume after returning from WeChat knows to read the
                // stored user info.
                wxLoginPending = true;
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_微信登录";
                wxApi.sendReq(req);
                break;
            case R.id.bt_register_complete:
                // Register checks run in order and stop at the first failure: empty account,
                // password, phone and code, then the account against AppConfig.passwordRegex and
                // the phone against AppConfig.phoneRegex. Example: an empty password together with
                // a malformed phone reports only the missing password; register is called only
                // when all checks pass.
                if (etRegisterAccount.getText().toString().equals("")) {
                    ToastUtils.showShort(LoginActivity.this, "请输入账号");
                } else if (etRegisterPassword.getText().toString().equals("")) {
                    ToastUtils.showShort(LoginActivity.this, "请输入密码");
                } else if (etRegisterPhone.getText().toString().equals("")) {
                    ToastUtils.showShort(LoginActivity.this, "请输入手机号");
                } else if (etRegisterVerify.getText().toString().equals("")) {
                    ToastUtils.showShort(LoginActivity.this, "请输入验证码");
                } else if (!etRegisterAccount.getText().toString().matches(AppConfig.passwordRegex)) {
                    ToastUtils.showShort(LoginActivity.this, "请输入6-12位的账号");
                } else if (!etRegisterPhone.getText().toString().matches(AppConfig.phoneRegex)) {
                    ToastUtils.showShort(LoginActivity.this, "请输入正确格式的手机号码");
                } else {
                    ((LoginPresenter2) presenter).register(etRegisterAccount.getText().toString(), etRegisterPhone.getText().toString(), etRegisterPassword.getText().toString(), etRegisterVerify.getText().toString());
                    showLoading(false);
                }
                break;
            // Sends the code request without checking the phone format; onErrorMessage with code 0
            // then starts the button's countdown.
            case R.id.bt_register_verify:
                ((LoginPresenter2) presenter).sendVerifyCode(etRegisterPhone.getText().toString());
                showLoading(false);
                break;
            case R.id.email_sign_in_button:
                // Checks an empty account, then an empty password, then the account against
                // AppConfig.passwordLengthRegex; the login call passes the same fixed client
                // strings, OS release and ApiHttpClient.UUID as the WeChat and QQ calls.
                if ("".equals(etLoginAccount.getText().toString())) {
                    ToastUtils.showShort(LoginActivity.this, "请输入手机号！");
                } else if ("".equals(etLoginPassword.getText().toString())) {
                    ToastUtils.showShort(LoginActivity.this, "请输入密码！");
                } else if (!etLoginAccount.getText().toString().matches(AppConfig.passwordLengthRegex)) {
                    ToastUtils.showShort(LoginActivity.this, "请输入6-12位字母+数字的账号！");
                } else {
                    ((LoginPresenter2) presenter).login(etLoginAccount.getText().toString(), etLoginPassword.getText().toString(), "2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID);
                    showLoading(false);
                }
                break;
            case R.id.tv_forget_pass:
                ActivityNavigator.startActivity(this, ForgetPasswordActivity.class);
                break;
            // Both tab cases swap the label colours, show the chosen form, hide the other and
            // close the keyboard so it does not stay over the new form.
            case R.id.tv_login_select:
                tvRegisterSelect.setTextColor(getResources().getColor(R.color.product_options_passive));
                tvLoginSelect.setTextColor(getResources().getColor(R.color.black));
                layoutLogin.setVisibility(View.VISIBLE);
                layoutRegister.setVisibility(View.GONE);
                hideKeyboard();
                break;
            case R.id.tv_register_select:
                tvLoginSelect.setTextColor(getResources().getColor(R.color.product_options_passive));
                tvRegisterSelect.setTextColor(getResources().getColor(R.color.black));
                layoutLogin.setVisibility(View.GONE);
                layoutRegister.setVisibility(View.VISIBLE);
                hideKeyboard();
                break;
            case R.id.tv_register_terms:
                ActivityNavigator.startActivity(this, RegisterProtocalActivity.class);
                break;
            default:
                break;
        }
    }

    protected LoginPresenter2 newPresenter() {
        return new LoginPresenter2();
    }

    /**
     * Uses the decor view's window token so the keyboard closes whichever field had focus; a
     * missing InputMethodManager is skipped.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Account-login result. Code 0 with data stores the token and uuid through UserStore, sets
     * them on ApiHttpClient and GameApi, saves the typed account under phoneNumber unless it is
     * empty, and finishes; code 0 without data only shows the message. Any other code clears
     * ApiHttpClient's token but not GameApi's.
     */
    @Override
    public void onToken(int code, String msg, TokenResponse data) {
        dismissLoading();
        ToastUtils.showShort(this, msg);
        if (code == 0) {
            if (data != null) {
                // The token response is rewrapped as a WXToUsInfo, the type passed to
                // UserStore.saveTokenInfo, with only the token and uuid filled.
                WXToUsInfo wxToUsInfo = new WXToUsInfo();
                WXToUsInfo.DataBean dataBean = new WXToUsInfo.DataBean();
                dataBean.setToken(data.getToken());
                dataBean.setUuid(data.getUuid());
                wxToUsInfo.setData(dataBean);
                UserStore.saveTokenInfo(wxToUsInfo);
                ApiHttpClient.getInstance().setToken(data.getToken());
                ApiHttpClient.getInstance().setUuid(data.getUuid());
                GameApi.getInstance().setToken(data.getToken());
                GameApi.getInstance().setUuid(data.getUuid());
                if (!etLoginAccount.getText().toString().equals("")) {
                    PrefStore.putString("phoneNumber", etLoginAccount.getText().toString());
                }
                finish();
            }
        } else {
            ApiHttpClient.getInstance().setToken("");
        }
    }

    /**
     * WeChat login result. Code 0 without data opens BindPhoneActivity with isFromWx 1 under
     * request code 8738, which onActivityResult watches; code 0 with data saves the login info,
     * sets token and uuid on both clients and finishes. Code 2 discards any earlier captcha dialog
     * and requests a WeChat captcha, reloading wxUserInfo from UserStore first when it is not
     * cached; other codes only dismiss loading.
     */
    @Override
    public void onWeChatInfo(int code, WXToUsInfo wxToUsInfo) {
        dismissLoading();
        bindPhoneReturned = false;
        if (code == 0) {
            if (wxToUsInfo.getData() == null) {
                if (!bindPhoneReturned) {
                    Bundle wxBundle = new Bundle();
                    wxBundle.putInt("isFromWx", 1);
                    ActivityNavigator.startActivityForResult(this, BindPhoneActivity.class, 8738, wxBundle);
                }
            } else {
                ApiHttpClient.getInstance().setToken(wxToUsInfo.getData().getToken());
                ApiHttpClient.getInstance().setUuid(wxToUsInfo.getData().getUuid());
                GameApi.getInstance().setToken(wxToUsInfo.getData().getToken());
                GameApi.getInstance().setUuid(wxToUsInfo.getData().getUuid());
                UserStore.saveLoginInfo(wxToUsInfo);
                finish();
            }
        } else if (code == 2) {
            if (wxUserInfo == null) {
                wxUserInfo = UserStore.getWxUserInfo();
            }
            wxCaptchaImage = null;
            wxCaptchaDialog = null;
            ((LoginPresenter2) presenter).requestWxCaptcha(wxUserInfo.getUnionid());
        }
    }

    /**
     * Works on the QQ state: code 0 without data opens BindPhoneActivity with isFromWx 2 and the
     * serialized QQ login and union-id objects, but only when both exist. Code 0 with data stores
     * the session as onWeChatInfo does, and code 2 resets the QQ captcha dialog and requests a new
     * QQ captcha for the union id.
     */
    @Override
    public void onWeChatInfoError(int code, WXToUsInfo wxToUsInfo) {
        dismissLoading();
        bindPhoneReturned = false;
        if (code == 0) {
            if (wxToUsInfo.getData() == null) {
                if (!bindPhoneReturned) {
                    if (qqLoginInfo != null && qqUnionIdInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("isFromWx", 2);
                        bundle.putSerializable("qqLoginInfo", qqLoginInfo);
                        bundle.putSerializable("qqUnionId", qqUnionIdInfo);
                        ActivityNavigator.startActivityForResult(this, BindPhoneActivity.class, 8738, bundle);
                    }
                }
            } else {
                ApiHttpClient.getInstance().setToken(wxToUsInfo.getData().getToken());
                ApiHttpClient.getInstance().setUuid(wxToUsInfo.getData().getUuid());
                GameApi.getInstance().setToken(wxToUsInfo.getData().getToken());
                GameApi.getInstance().setUuid(wxToUsInfo.getData().getUuid());
                UserStore.saveLoginInfo(wxToUsInfo);
                finish();
            }
        } else if (code == 2) {
            qqCaptchaImage = null;
            qqCaptchaDialog = null;
            ((LoginPresenter2) presenter).requestQqCaptcha(qqUnionIdInfo.getUnionid());
        }
    }

    /**
     * Registration result: the message is shown for every code, and on code 0 the new phone is
     * saved under phoneNumber and used with the register password for an immediate account login,
     * without showing loading.
     */
    @Override
    public void onMessage(int code, String msg) {
        dismissLoading();
        ToastUtils.showShort(this, msg);
        if (code == 0) {
            PrefStore.putString("phoneNumber", etRegisterPhone.getText().toString());
            ((LoginPresenter2) presenter).login(etRegisterPhone.getText().toString(), etRegisterPassword.getText().toString(), "2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID);
        }
    }

    @Override
    public void onDataLoaded() {}

    /**
     * Shows the message for every code; only code 0 starts the verify button's countdown.
     */
    @Override
    public void onErrorMessage(int code, String msg) {
        dismissLoading();
        ToastUtils.showShort(this, msg);
        if (code == 0) {
            btnRegisterVerify.startCountDown();
        }
    }

    /**
     * Shows the QQ captcha. The first code-0 call builds and shows a dialog from url; while
     * qqCaptchaDialog is set, later calls only redraw the captured image view from url through
     * DensityUtil.stringToBitmap, which needs a prior tap to have stored that view. Tapping the
     * picture requests a new QQ captcha.
     */
    @Override
    public void onPairMessage(int code, String msg, String url) {
        if (code == 0) {
            if (qqCaptchaImage != null) {
                qqCaptchaImage.setImageBitmap(DensityUtil.stringToBitmap(url));
            }
            if (qqCaptchaDialog == null) {
                qqCaptchaDialog = new RegisterCodeDialogs.RegisterCodeDialogBuilder(LoginActivity.this);
                qqCaptchaDialog.setImageUrl(url)
                        .setPictureClickListener(new RegisterCodeDialogs.PictureClickListener() {
                            @Override
                            public void onPictureClick(View iv) {
                                if (qqCaptchaImage == null) {
                                    qqCaptchaImage = (ImageView) iv;
                                }
                                ((LoginPresenter2) presenter).requestQqCaptcha(qqUnionIdInfo.getUnionid());
                            }
                        })
                        .setCodeConfirmListener(new RegisterCodeDialogs.CodeConfirmListener() {
                            @Override
                            public void onConfirm(String code) {
                                // Sends the entered code with the same avatar choice loginQq made:
                                // the larger QQ avatar when present, else the smaller one.
                                if (qqUserInfo.getFigureurl_qq_2() != null) {
                                    ((LoginPresenter2) presenter).qqLoginWithCode("2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID, qqUnionIdInfo.getUnionid(), qqUserInfo.getNickname(), qqUserInfo.getFigureurl_qq_2(), code);
                                } else {
                                    ((LoginPresenter2) presenter).qqLoginWithCode("2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID, qqUnionIdInfo.getUnionid(), qqUserInfo.getNickname(), qqUserInfo.getFigureurl_qq_1(), code);
                                }
                                showLoading(false);
                            }
                        })
                        .createDialog()
                        .show();
            }
        }
    }

    /**
     * WeChat counterpart of onPairMessage using the wx fields; confirming sends the code and shows
     * loading only while wxUserInfo is set.
     */
    @Override
    public void onErrorPair(int code, String msg, String url) {
        if (code == 0) {
            if (wxCaptchaImage != null) {
                wxCaptchaImage.setImageBitmap(DensityUtil.stringToBitmap(url));
            }
            if (wxCaptchaDialog == null) {
                wxCaptchaDialog = new RegisterCodeDialogs.RegisterCodeDialogBuilder(LoginActivity.this);
                wxCaptchaDialog.setImageUrl(url)
                        .setPictureClickListener(new RegisterCodeDialogs.PictureClickListener() {
                            @Override
                            public void onPictureClick(View iv) {
                                if (wxCaptchaImage == null) {
                                    wxCaptchaImage = (ImageView) iv;
                                }
                                ((LoginPresenter2) presenter).requestWxCaptcha(wxUserInfo.getUnionid());
                            }
                        })
                        .setCodeConfirmListener(new RegisterCodeDialogs.CodeConfirmListener() {
                            @Override
                            public void onConfirm(String code) {
                                if (wxUserInfo != null) {
                                    ((LoginPresenter2) presenter).wxLoginWithCode("2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID, wxUserInfo.getUnionid(), wxUserInfo.getNickname(), wxUserInfo.getHeadimgurl(), code);
                                    showLoading(false);
                                }
                            }
                        })
                        .createDialog()
                        .show();
            }
        }
    }

    /**
     * Code 0 is handled as in onWeChatInfoError, using the QQ login data for the bind-phone
     * bundle; any other code, 2 included, only shows msg and opens no captcha.
     */
    @Override
    public void onWeChatInfoWithMessage(int code, String msg, WXToUsInfo wxToUsInfo) {
        dismissLoading();
        bindPhoneReturned = false;
        if (code == 0) {
            if (wxToUsInfo.getData() == null) {
                if (!bindPhoneReturned) {
                    if (qqLoginInfo != null && qqUnionIdInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("isFromWx", 2);
                        bundle.putSerializable("qqLoginInfo", qqLoginInfo);
                        bundle.putSerializable("qqUnionId", qqUnionIdInfo);
                        ActivityNavigator.startActivityForResult(this, BindPhoneActivity.class, 8738, bundle);
                    }
                }
            } else {
                ApiHttpClient.getInstance().setToken(wxToUsInfo.getData().getToken());
                ApiHttpClient.getInstance().setUuid(wxToUsInfo.getData().getUuid());
                GameApi.getInstance().setToken(wxToUsInfo.getData().getToken());
                GameApi.getInstance().setUuid(wxToUsInfo.getData().getUuid());
                UserStore.saveLoginInfo(wxToUsInfo);
                finish();
            }
        } else {
            ToastUtils.showShort(this, msg);
        }
    }

    /**
     * Code 0 is handled as in onWeChatInfo, opening BindPhoneActivity with isFromWx 1; any other
     * code only shows msg.
     */
    @Override
    public void onErrorWeChatInfo(int code, String msg, WXToUsInfo wxToUsInfo) {
        dismissLoading();
        bindPhoneReturned = false;
        if (code == 0) {
            if (wxToUsInfo.getData() == null) {
                if (!bindPhoneReturned) {
                    Bundle wxBundle = new Bundle();
                    wxBundle.putInt("isFromWx", 1);
                    ActivityNavigator.startActivityForResult(this, BindPhoneActivity.class, 8738, wxBundle);
                }
            } else {
                ApiHttpClient.getInstance().setToken(wxToUsInfo.getData().getToken());
                ApiHttpClient.getInstance().setUuid(wxToUsInfo.getData().getUuid());
                GameApi.getInstance().setToken(wxToUsInfo.getData().getToken());
                GameApi.getInstance().setUuid(wxToUsInfo.getData().getUuid());
                UserStore.saveLoginInfo(wxToUsInfo);
                finish();
            }
        } else {
            ToastUtils.showShort(this, msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tencent.REQUEST_LOGIN results are passed to the Tencent SDK with qqListener, which is
        // what fires its onSuccess or onFailure.
        if (requestCode == Tencent.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 8738 is the request code used by every BindPhoneActivity launch in this class; its
        // return sets bindPhoneReturned after the superclass has seen the result.
        if (requestCode == 8738) {
            bindPhoneReturned = true;
        }
    }
}
