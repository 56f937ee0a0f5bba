/*
 * Lets a user who signed in through WeChat or QQ bind a phone number to that account. initView
 * reads the login source and, for QQ, the union id from the intent extras, then creates the QQ SDK
 * instance. initListeners must run after it, because it uses that instance to fetch the QQ profile
 * in the background. The code button validates the phone number and asks the presenter to send a
 * code. The onAuthResult callback records that a code was sent and whether a password is needed.
 * The submit button then calls the WeChat or QQ bind request, and onWeChatInfo stores the returned
 * token and opens the main screen.
 */
package com.evsalix.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.QQUnionIdInfo;
import com.evsalix.app.bean.QQUserInfo;
import com.evsalix.app.bean.WXToUsInfo;
import com.evsalix.app.bean.WXUserInfo;
import com.evsalix.app.callback.WeChatCallback;
import com.evsalix.app.presenter.LoginPresenter;
import com.evsalix.app.util.UserStore;
import com.evsalix.app.widget.CountDownButton;
import com.evsalix.app.widget.MainActivity;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.PrefStore;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, WeChatCallback.Callback {


    private Tencent tencent;
    private QQUnionIdInfo qqUnionIdInfo;
    private QQUserInfo qqUserInfo;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private Button submitButton;
    private RelativeLayout passwordLayout;
    private CountDownButton codeButton;
    /**
     * Gates submission: set true only by a successful onAuthResult, and reset to false once
     * onWeChatInfo reports success.
     */
    private boolean codeSent = false;
    /**
     * Taken from the "isFromWx" extra: 1 selects the WeChat bind branch, 2 the QQ branch, and the
     * default 0 selects neither, so submit then sends nothing.
     */
    private int loginSource;
    /**
     * Mirrors the password row's visibility; when true, submit also rejects an empty password.
     */
    private boolean needPassword = false;


    @Override
    protected BasePresenter createPresenter() {
        // onClick casts the presenter to LoginPresenter, so any override of newPresenter must
        // still return one.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setupTitle(R.string.bind_phone, 1);
        // Order matters: initListeners reads the views and the tencent field that initView
        // assigns, and would throw on null otherwise.
        initView();
        initListeners();
    }

    @Override
    protected void initView() {
        phoneInput = (EditText) findViewById(R.id.et_bind_phone);
        codeInput = (EditText) findViewById(R.id.et_bind_code);
        passwordInput = (EditText) findViewById(R.id.et_bind_password);
        submitButton = (Button) findViewById(R.id.bt_bind_submit);
        codeButton = (CountDownButton) findViewById(R.id.bt_bind_code);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_bind_password);

        // The code button starts unclickable and is enabled by the phone field's watcher; once
        // enabled it stays enabled, so onClick still checks for an empty phone.
        codeButton.setClickable(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extra gives 0, leaving qqUnionIdInfo null, which later blocks the QQ bind.
            loginSource = bundle.getInt("isFromWx", 0);
            // 2 marks a QQ login
            if (loginSource == 2) {
                qqUnionIdInfo = (QQUnionIdInfo) bundle.getSerializable("qqUnionId");
            }
        }
        if (tencent == null) {
            tencent = Tencent.createInstance(AppConfig.tencentAppId, getApplicationContext());
        }
    }


    private void initListeners() {
        submitButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().equals("")) {
                    codeButton.setClickable(true);
                }
            }
        });
        // The QQ profile request runs whatever the login source is; the QQ submit branch waits on
        // its result through the qqUserInfo null check.
        QQToken token = tencent.getQQToken();
        UserInfo info = new UserInfo(getApplicationContext(), token);
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {

                try {
                    JSONObject json = new JSONObject(o.toString());
                    // The JSON string is reparsed by Gson into QQUserInfo; if JSONException is
                    // thrown, qqUserInfo stays null and QQ binding cannot proceed.
                    qqUserInfo = new Gson().fromJson(json.toString(), new TypeToken<QQUserInfo>(){}.getType());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showShort(BindPhoneActivity.this, uiError.errorMessage);

            }

            @Override
            public void onCancel() {

            }
        });
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_bind_code:
                // Empty input is checked before the regex so the user gets the specific prompt; a
                // loading indicator is shown until a callback calls dismissLoading.
                if ("".equals(phoneInput.getText().toString())) {
                    ToastUtils.showShort(this, "请输入手机号");
                } else if (!phoneInput.getText().toString().matches(AppConfig.phoneRegex)) {
                    ToastUtils.showShort(this, "请输入正确格式的手机号码！");
                } else {
                    ((LoginPresenter) presenter).sendVerifyCode(phoneInput.getText().toString());
                    showLoading(false);
                }
                break;
            case R.id.bt_bind_submit:
                // Checks run in order: empty phone, empty code, empty password (only when
                // needPassword), then phone format; the first failure shows its toast and stops.
                if ("".equals(phoneInput.getText().toString())) {
                    ToastUtils.showShort(this, "请输入手机号");
                } else if ("".equals(codeInput.getText().toString())) {
                    ToastUtils.showShort(this, "请输入验证码");
                } else if (needPassword && "".equals(passwordInput.getText().toString())) {
                    ToastUtils.showShort(this, "请输入密码");
                } else if (!phoneInput.getText().toString().matches(AppConfig.phoneRegex)) {
                    ToastUtils.showShort(this, "请输入正确格式的手机号码！");
                } else {
                    // The WeChat request needs the WXUserInfo cached in PrefStore under
                    // "wxUserInfo"; if none is stored, this block does nothing.
                    WXUserInfo info = PrefStore.getObject("wxUserInfo", WXUserInfo.class);
                    if (info != null) {
                        if (codeSent) {
                            if (loginSource == 1) {
                                ((LoginPresenter) presenter).bindWechatPhone(phoneInput.getText().toString(), codeInput.getText().toString(), info.getUnionid(), info.getNickname(), info.getHeadimgurl(), "2.6.0", "Android Phone", "Android",
                                                Build.VERSION.RELEASE, ApiHttpClient.UUID, passwordInput.getText().toString());
                                showLoading(false);

                            }
                        } else {
                            ToastUtils.showShort(this, "请先获取验证码");
                        }
                    }
                    // Runs independently of the WeChat block above; it binds only when the source
                    // is 2 and both the union id and the fetched QQ profile are present.
                    if (codeSent) {
                        if (loginSource == 2 &&  qqUserInfo != null && qqUnionIdInfo != null) {
                            ((LoginPresenter) presenter).bindQqPhone(phoneInput.getText().toString(), codeInput.getText().toString(), qqUnionIdInfo.getUnionid(), qqUserInfo.getNickname(), qqUserInfo.getFigureurl_qq_2(), "2.6.0", "Android Phone", "Android",
                                    Build.VERSION.RELEASE, ApiHttpClient.UUID, passwordInput.getText().toString());
                            showLoading(false);

                        }
                    } else {
                        ToastUtils.showShort(this, "请先获取验证码");
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onAuthResult(int resultCode, String msg, String isSet) {
        dismissLoading();
        // On result code 0 a code counts as sent; isSet decides whether a password is also
        // required.
        if (resultCode == 0) {
            codeSent = true;
            ToastUtils.showShort(this, msg);
            // Objects.equals makes a null isSet count as "not 0", so a null value shows the
            // password row.
            if (!Objects.equals(isSet, "0")) {
                passwordLayout.setVisibility(View.VISIBLE);
                needPassword = true;
            } else {
                passwordLayout.setVisibility(View.GONE);
                needPassword = false;
            }
        } else {
            // On failure only needPassword is cleared; codeSent and the row's visibility keep
            // their previous values.
            needPassword = false;
        }
    }

    @Override
    public void onWeChatInfo(WXToUsInfo info) {
        dismissLoading();
        ToastUtils.showShort(this, info.getMessage());
        // The server message is always toasted. The token is saved and the main screen opened only
        // when the code is 0 and data is present.
        if (info.getCode() == 0) {
            if (info.getData() != null) {
                ApiHttpClient.getInstance().setToken(info.getData().getToken());
                UserStore.saveUserInfo(info);
                ActivityNavigator.startActivity(this, MainActivity.class);
                finish();
                finishActivity(8738);
            }
            codeSent = false;
        } else {
            // After a failed bind, codeSent stays true so the user can retry with the same code.
            codeSent = true;
        }
    }
}
