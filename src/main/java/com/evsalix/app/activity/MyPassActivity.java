/*
 * Lets the user type a pass phrase and submit it through PassPresenter; onPasswordResult hides the
 * loading and shows the reply's message whatever the code.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evsalix.app.R;
import com.evsalix.app.contract.PassContract;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.presenter.PassPresenter;
import com.evsalix.gamelib.util.ToastUtil;

/**
 * 我的口令
 */
public class MyPassActivity extends BaseActivity<PassPresenter> implements PassContract.PassView {

    private EditText passwordInput;
    private Button submitButton;

    @Override
    protected PassPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pass);
        initViews();
        bindListeners();
        initTitle(R.string.my_password, 1);
    }

    @Override
    protected void initViews() {
        passwordInput = findViewById(R.id.et_my_pass);
        submitButton = findViewById(R.id.bt_my_pass);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; whitespace is submitted as typed.
                if (passwordInput.getText().toString().equals("")){
                    ToastUtil.showMessage(MyPassActivity.this, "请输入口令");
                    return;
                }
                presenter.submitPassword(passwordInput.getText().toString());
                // This loading is hidden in onPasswordResult.
                showLoading(false);
            }
        });
    }

    protected PassPresenter newPresenter() {
        return new PassPresenter();
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPasswordResult(int code, String msg) {
        hideLoading();
        // The server message is shown for success and failure codes alike.
        ToastUtil.showMessage(this, msg);
    }

    @Override
    public void onExit() {
        super.onTokenInvalid();
        finish();
    }

}
