/*
 * Resets a forgotten password in two steps: request an SMS code for a phone number, then send
 * phone, code and new password through ChangePasswordPresenter. The code button can be clicked
 * only while the phone text matches AppConfig.phoneRegex. Its countdown starts only when the send
 * result, delivered through onErrorMessage, has code 0. The reset result arrives in onMessage,
 * which on success stores the phone number in PrefStore and closes the screen.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.ResultCallback;
import com.evsalix.app.presenter.ChangePasswordPresenter;
import com.evsalix.app.widget.CountDownButton;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.PrefStore;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

/**
 * 忘记密码
 */

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, ResultCallback.Callback {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private CheckBox showPasswordBox;
    private Button submitButton;
    private CountDownButton codeButton;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        setupTitle("", 1);

        initView();
        initListeners();
    }

    @Override
    protected void initView() {
        phoneInput = (EditText) findViewById(R.id.et_forget_phone);
        codeInput = (EditText) findViewById(R.id.et_forget_code);
        passwordInput = (EditText) findViewById(R.id.et_forget_password);
        showPasswordBox = (CheckBox) findViewById(R.id.cb_forget);
        submitButton = (Button) findViewById(R.id.bt_forget_submit);
        codeButton = (CountDownButton) findViewById(R.id.bt_forget_code);
        // Disabled until the phone watcher sees a valid number.
        codeButton.setClickable(false);
    }

    private void initListeners() {
        submitButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        // Only afterTextChanged acts; the other two callbacks are empty.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //手机号有效才能点击获取验证码按钮
                if (!s.toString().equals("") && s.toString().matches(AppConfig.phoneRegex)) {
                    codeButton.setClickable(true);
                } else {
                    codeButton.setClickable(false);
                }
            }
        });
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The phone is checked again at click time, giving a specific toast for an empty or
            // badly formed number.
            case R.id.bt_forget_code:
                if ("".equals(phoneInput.getText().toString())) {
                    ToastUtils.showShort(this, "请输入手机号码");
                    return;
                }
                if (!phoneInput.getText().toString().matches(AppConfig.phoneRegex)) {
                    ToastUtils.showShort(this, "请输入正确格式的手机号码");
                    return;
                }
                ((ChangePasswordPresenter) presenter).sendVerifyCode(phoneInput.getText().toString());
                break;

            // Checks run in order of empty phone, empty code, empty password, then phone format;
            // the first failure shows its toast and stops.
            case R.id.bt_forget_submit:
                if ("".equals(phoneInput.getText().toString())) {
                    ToastUtils.showShort(this, "请输入手机号码");
                    return;
                }
                if ("".equals(codeInput.getText().toString())) {
                    ToastUtils.showShort(this, "请输入验证码");
                    return;
                }
                if ("".equals(passwordInput.getText().toString())) {
                    ToastUtils.showShort(this, "请输入密码");
                    return;
                }
                if (!phoneInput.getText().toString().matches(AppConfig.phoneRegex)) {
                    ToastUtils.showShort(this, "请输入正确的手机号码");
                    return;
                }
                ((ChangePasswordPresenter) presenter).changePassword(phoneInput.getText().toString(), passwordInput.getText().toString(), codeInput.getText().toString());
                // Loading stays up until onMessage dismisses it.
                showLoading(false);
                break;
        }
    }

    protected ChangePasswordPresenter newPresenter() {
        return new ChangePasswordPresenter();
    }

    /**
     * The toast shows the server message in both cases; on code 0 the phone is saved under
     * "phoneNumber" and the screen closes.
     */
    @Override
    public void onMessage(int errCode, String errMsg) {
        dismissLoading();
        ToastUtils.showShort(this, errMsg);
        if (errCode == 0) {
            PrefStore.putString("phoneNumber", phoneInput.getText().toString());
            finish();
        }
    }

    /**
     * Carries the result of sendVerifyCode; the countdown starts only on code 0, so a failed send
     * leaves the button ready for another try.
     */
    @Override
    public void onErrorMessage(int errCode, String errMsg) {
        dismissLoading();
        ToastUtils.showShort(this, errMsg);
        if (errCode == 0) {
            codeButton.startCountDown();
        }
    }

    /**
     * Nothing to do when data loads.
     */
    @Override
    public void onDataLoaded() {
    }
}
