/*
 * Screen for changing the password. It has two fields with checkboxes that show or mask their
 * text, and an update handler that checks both fields are filled before passing them to the
 * presenter. onMessage shows the returned message and closes the screen only on status 0.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.callback.MessageCallback;
import com.evsalix.app.presenter.SecurityPresenter;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

public class UpdatePasswordActivity extends BaseActivity<SecurityPresenter> implements MessageCallback.Callback {

    private EditText originPassword;//原始密码
    private EditText newPassword;//新的密码
    private Button ensureButton;//确认按钮
    private CheckBox originVisibleCheck;
    private CheckBox newVisibleCheck;

    @Override
    protected SecurityPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        setupTitle("",1);
        initView();
        bindListeners();
    }

    @Override
    protected void initView() {
        originPassword = (EditText) findViewById(R.id.et_update_origin);
        newPassword = (EditText) findViewById(R.id.et_update_new);
        ensureButton = (Button)findViewById(R.id.bt_update_ensure);
        originVisibleCheck = (CheckBox) findViewById(R.id.cb_pass_cansee);
        newVisibleCheck = (CheckBox) findViewById(R.id.cb_newpass_cansee);
    }
    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Each checkbox controls only its own field: checked shows plain text, unchecked masks it
        // again.
        originVisibleCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setOriginPasswordVisible(buttonView,isChecked);
        });
        newVisibleCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setNewPasswordVisible(buttonView,isChecked);
        });
    }

    /**
     * 设置原始密码变得可见或不可见
     */
    private void setOriginPasswordVisible(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            originPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            originPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 设置新密码变得可见或不可见
     */
    private void setNewPasswordVisible(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 修改密码
     */
    public void update(View view) {
        // Only empty text is rejected, so whitespace passes and the two values are not compared.
        // Each check returns after its toast, so at most one toast shows and no request is sent.
        if(originPassword.getText().toString().equals("")) {
            ToastUtils.showShort(this,"请输入当前密码");
            return;
        }
        if(newPassword.getText().toString().equals("")) {
            ToastUtils.showShort(this,"请输入新密码");
            return;
        }
        showLoading(false);
        presenter.updatePassword(originPassword.getText().toString(),newPassword.getText().toString());
    }

    protected SecurityPresenter newPresenter() {
        return new SecurityPresenter();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onMessage(int status, String msg) {
        // The message toast shows for every status; on a non-zero status the screen stays open
        // with the fields as typed.
        dismissLoading();
        ToastUtils.showShort(this,msg);
        if(status==0) {
            finish();
        }
    }
}
