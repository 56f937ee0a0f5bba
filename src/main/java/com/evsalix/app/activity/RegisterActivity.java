/*
 * Registers a new account with a phone number, an SMS code and a password, then logs in
 * automatically. The code button asks TokenPresenter to send a verification code, and the submit
 * button runs local checks before calling requestToken. A successful registration arrives in
 * onMessage, which saves the phone number and starts login. The login answer arrives in onToken,
 * which stores the token and uuid and opens MainActivity. Each presenter call shows the loading
 * dialog, and each callback dismisses it.
 */
package com.evsalix.app.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.TokenResponse;
import com.evsalix.app.bean.WXToUsInfo;
import com.evsalix.app.callback.TokenCallback;
import com.evsalix.app.presenter.TokenPresenter;
import com.evsalix.app.util.UserStore;
import com.evsalix.app.widget.CountDownButton;
import com.evsalix.app.widget.MainActivity;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.PrefStore;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, TokenCallback.Callback {
    //手机号
    private EditText phoneEdit;
    //验证码
    private EditText codeEdit;
    //登录密码
    private EditText passwordEdit;
    /**
     * Repeat of the password; submit refuses to continue unless it equals passwordEdit.
     */
    private EditText ensureEdit;
    /**
     * Agreement to the service terms, which is required before submit.
     */
    private CheckBox agreeBox;
    //用户注册协议
    private TextView userAgreementText;
    //注册按钮
    private Button submitButton;
    //获取验证码
    private CountDownButton codeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setupTitle(R.string.sign_up, 1);
        applyStatusBarColor(0);
        setTitleColor(Color.WHITE, true);
        initView();
        bindListeners();
    }

    @Override
    protected void initView() {
        phoneEdit = findViewById(R.id.et_register_phone);
        codeEdit = findViewById(R.id.et_register_code);
        passwordEdit = findViewById(R.id.et_register_pass);
        ensureEdit = findViewById(R.id.et_register_ensure);
        agreeBox = findViewById(R.id.cb_register);
        userAgreementText = findViewById(R.id.tv_register_user);
        submitButton = findViewById(R.id.bt_register_submit);
        codeButton = findViewById(R.id.bt_register_code);
        // Starts disabled until the phone field gets text; bindListeners repeats this step.
        codeButton.setClickable(false);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        codeButton.setClickable(false);
        userAgreementText.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Enables the code button as soon as the field holds any text; the number's format is
            // not checked at this point.
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    codeButton.setClickable(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sends the phone text as typed; the loading dialog waits for a presenter callback to
            // dismiss it.
            case R.id.bt_register_code:
                ((TokenPresenter) presenter).sendVerifyCode(phoneEdit.getText().toString());
                showLoading(false);
                break;
            case R.id.tv_register_user:
                ActivityNavigator.startActivity(this, RegisterProtocalActivity.class);
                break;
            case R.id.bt_register_submit:
                // Checks run in this order: all four fields non-empty, then the phone matches
                // AppConfig.phoneRegex, then the passwords match, then the agreement box; the
                // first failure shows a toast and stops.
                if (phoneEdit.getText().toString().equals("")) {
                    ToastUtils.showShort(this, "请输入手机号码");
                    return;
                }
                if (codeEdit.getText().toString().equals("")) {
                    ToastUtils.showShort(this, "请输入验证码");
                    return;
                }
                if (passwordEdit.getText().toString().equals("")) {
                    ToastUtils.showShort(this, "请输入密码");
                    return;
                }
                if (ensureEdit.getText().toString().equals("")) {
                    ToastUtils.showShort(this, "请确认密码");
                    return;
                }
                if (!phoneEdit.getText().toString().matches(AppConfig.phoneRegex)) {
                    ToastUtils.showShort(this, "请输入正确格式的手机号码");
                    return;
                }
                // Once this check passes both fields are equal, so passing ensureEdit's text as
                // the password to requestToken sends the same value.
                if (!passwordEdit.getText().toString().equals(ensureEdit.getText().toString())) {
                    ToastUtils.showShort(this, "两次输入的密码不一致");
                    return;
                }
                if (!agreeBox.isChecked()) {
                    ToastUtils.showShort(this, "请先同意服务协议");
                    return;
                }
                ((TokenPresenter) presenter).requestToken(phoneEdit.getText().toString(), ensureEdit.getText().toString(), codeEdit.getText().toString());
                showLoading(false);
                break;
        }
    }

    @Override
    protected TokenPresenter createPresenter() {
        return new TokenPresenter();
    }

    /**
     * 成功后保存手机号并自动登录
     */
    @Override
    public void onMessage(int code, String message) {
        dismissLoading();
        ToastUtils.showShort(this, message);
        if (code == 0) {
            // The login uses the phone and password still in the fields, so they must not be
            // cleared between submit and this callback.
            PrefStore.putString("phoneNumber", phoneEdit.getText().toString());
            ((TokenPresenter) presenter).login(phoneEdit.getText().toString(), passwordEdit.getText().toString(), "2.6.0", "Android Phone", "Android", Build.VERSION.RELEASE, ApiHttpClient.UUID);
        }
    }

    @Override
    public void onErrorMessage(int code, String message) {
        dismissLoading();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * Stores a WXToUsInfo holding only the token and uuid, gives the token to ApiHttpClient for
     * later requests, and replaces this screen with MainActivity.
     */
    @Override
    public void onToken(int code, String message, TokenResponse tokenResponse) {
        dismissLoading();
        ToastUtils.showShort(this, message);
        if (code == 0) {
            // Code 0 with a null response neither navigates nor finishes, so the user stays on
            // this screen.
            if(tokenResponse != null){
                WXToUsInfo userInfo = new WXToUsInfo();
                WXToUsInfo.DataBean dataBean = new WXToUsInfo.DataBean();
                dataBean.setToken(tokenResponse.getToken());
                dataBean.setUuid(tokenResponse.getUuid());
                userInfo.setData(dataBean);
                UserStore.saveUserInfo(userInfo);
                ApiHttpClient.getInstance().setToken(tokenResponse.getToken());
                if (!phoneEdit.getText().toString().equals("")) {
                    PrefStore.putString("phoneNumber", phoneEdit.getText().toString());
                }
                ActivityNavigator.startActivity(this,
                        MainActivity.class);
                finish();
            }
        } else {
            // On login failure the client token is emptied and the screen closes.
            ApiHttpClient.getInstance().setToken("");
            finish();
        }
    }
}
