/*
 * Tablet password-reset screen: the user enters a phone number, requests a verification code, and
 * submits a new password with that code. Clicks validate the fields locally, then call
 * ChangePasswordPresenter and show a loading indicator. The presenter answers through onMessage or
 * onErrorMessage, and both dismiss the indicator and toast the message. A successful reset while
 * logged in clears the API token, broadcasts LOGOUT_SUCCESS and posts message 1 to RefreshHandler.
 * RefreshHandler then resumes account-dependent fragments, shows a fresh login fragment and
 * removes this one. Without a session the fragment simply removes itself.
 */
package com.evsalix.app.fragment.pad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.ResultCallback;
import com.evsalix.app.presenter.ChangePasswordPresenter;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.widget.CountDownButton;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.PrefStore;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.skyplay.app.R;

import java.util.Objects;

/**
 * Serves as its own click listener and as the presenter's result callback; onClick casts the
 * presenter field to ChangePasswordPresenter, so createPresenter must keep yielding that type.
 */
public class PadForgetPassFragment extends BaseFragment implements View.OnClickListener, ResultCallback.Callback {

    /**
     * Passed to FragmentSwitcher.removeFragment to identify this fragment when it closes itself.
     */
    private static final String TAG = "PadForgetPassFragment";

    private ImageButton backButton;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passInput;
    private CountDownButton codeButton;
    private CheckBox showPassCheck;
    private Button submitButton;

    /**
     * Replaced by a new instance on every initView call; only RefreshHandler shows it, after a
     * reset while logged in.
     */
    private PadLoginFragment loginFragment;

    private RefreshHandler handler = new RefreshHandler(this);


    /**
     * Reads the fragment through target.get() and does nothing once that returns null, so a late
     * message after the fragment is gone has no effect.
     */
    private static class RefreshHandler extends WeakRefHandler<PadForgetPassFragment> {

        public RefreshHandler(PadForgetPassFragment ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PadForgetPassFragment ref = target.get();
            if (ref != null) {
                // Only message 1 is handled; it is sent from onMessage, and any other what value
                // is ignored.
                if (msg.what == 1) {
                    FragmentActivity fragmentActivity = ref.getActivity();
                    if (fragmentActivity != null) {
                        //刷新相关界面（当切换账号时，需要刷新相应界面）
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        // Each tag present in the manager gets onResume called directly so that
                        // fragment reloads; a tag that is absent yields null and is skipped.
                        Fragment personFragment = fragmentManager.findFragmentByTag("PadPersonFragment");
                        Fragment settingsFragment = fragmentManager.findFragmentByTag("PadSettingsFragment");
                        Fragment storeFragment = fragmentManager.findFragmentByTag("PadStoreFragment");
                        Fragment padSearchFragment = fragmentManager.findFragmentByTag("PadSearchFragment");
                        if (settingsFragment != null) {
                            settingsFragment.onResume();
                        }
                        if (personFragment != null) {
                            personFragment.onResume();
                        }
                        if (storeFragment != null) {
                            storeFragment.onResume();
                        }
                        if (padSearchFragment != null) {
                            padSearchFragment.onResume();
                        }

                        // The login fragment is shown first and this fragment is removed
                        // afterwards.
                        FragmentSwitcher.showFragment(fragmentActivity, ref.loginFragment, R.id.fl_pad_forget);
                        FragmentSwitcher.removeFragment(fragmentActivity, TAG, 1);
                    }
                }
            }
        }
    }


    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which a subclass can override.
        return newPresenter();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_forget, container, false);
        // Views must be looked up before initListeners attaches handlers to them, so this order is
        // required.
        initView();
        initListeners();
        return rootView;
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(R.id.ib_pad_forget_back);
        phoneInput = rootView.findViewById(R.id.et_pad_forget_phone);
        codeInput = rootView.findViewById(R.id.et_pad_forget_code);
        passInput = rootView.findViewById(R.id.et_pad_forget_pass);
        codeButton = rootView.findViewById(R.id.bt_pad_forget_code);
        showPassCheck = rootView.findViewById(R.id.cb_pad_forget_see);
        submitButton = rootView.findViewById(R.id.bt_pad_forget_submit);

        // The field initializer already creates the handler; this only rebuilds it if it has been
        // set to null.
        if (handler == null){
            handler = new RefreshHandler(this);
        }
        // A new login fragment is created each time the view is built.
        loginFragment = new PadLoginFragment();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        //手机号失去焦点时校验格式
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This runs only when focus leaves the field. An empty number or one not matching
                // AppConfig.phoneRegex shows a toast but blocks nothing; onClick repeats both
                // checks.
                if (!hasFocus) {
                    if ("".equals(phoneInput.getText().toString())) {
                        ToastUtils.showShort(getContext(), "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    } else {
                        if (!phoneInput.getText().toString().matches(AppConfig.phoneRegex)) {
                            ToastUtils.showShort(getContext(), "\u8bf7\u8f93\u5165\u6b63\u786e\u683c\u5f0f\u7684\u624b\u673a\u53f7\u7801");
                        }
                    }
                }
            }
        });
        showPassCheck.setOnCheckedChangeListener(PadForgetPassFragment.this::onShowPassChanged);
    }

    //是否显示密码
    private void onShowPassChanged(CompoundButton buttonView, boolean isChecked) {
        // The keyboard is hidden first, using the checkbox's window token.
        hideKeyboard(showPassCheck);
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            passInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void hideKeyboard(View view) {
        // requireNonNull throws if the fragment has no activity; a null service only skips the
        // hide.
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected ChangePasswordPresenter newPresenter() {
        return new ChangePasswordPresenter();
    }

    @Override
    public void onClick(View v) {
        // The code and submit cases return early, without a presenter call or loading indicator,
        // as soon as one check fails.
        switch (v.getId()) {
            case R.id.ib_pad_forget_back:
                // Back only closes this fragment and makes no presenter request.
                FragmentSwitcher.removeFragment(Objects.requireNonNull(getActivity()), TAG, 1);
                break;
            case R.id.bt_pad_forget_code:
                //数据校验
                if ("".equals(phoneInput.getText().toString())) {
                    ToastUtils.showShort(getContext(), "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    return;
                }
                // Emptiness is tested before the pattern. For example, an empty field stops at the
                // first toast and never reaches sendVerifyCode.
                if (!phoneInput.getText().toString().matches(AppConfig.phoneRegex)) {
                    ToastUtils.showShort(getContext(), "\u8bf7\u8f93\u5165\u6b63\u786e\u683c\u5f0f\u7684\u624b\u673a\u53f7\u7801");
                    return;
                }

                ((ChangePasswordPresenter) presenter).sendVerifyCode(phoneInput.getText().toString());
                //显示加载
                showLoading(false);
                break;
            case R.id.bt_pad_forget_submit:
                //数据校验
                if ("".equals(phoneInput.getText().toString())) {
                    // Submit checks phone, code and password for emptiness in that order, then the
                    // phone format, so only the first failing field's toast is shown.
                    ToastUtils.showShort(getContext(), "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    return;
                }
                if ("".equals(codeInput.getText().toString())) {
                    ToastUtils.showShort(getContext(), "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                    return;
                }
                if ("".equals(passInput.getText().toString())) {
                    ToastUtils.showShort(getContext(), "\u8bf7\u8f93\u5165\u5bc6\u7801");
                    return;
                }
                if (!phoneInput.getText().toString().matches(AppConfig.phoneRegex)) {
                    ToastUtils.showShort(getContext(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                    return;
                }

                ((ChangePasswordPresenter) presenter).changePassword(phoneInput.getText().toString(), passInput.getText().toString(), codeInput.getText().toString());
                // The presenter receives phone, new password and code in that order; loading stays
                // up until onMessage or onErrorMessage dismisses it.
                showLoading(false);
                break;
            default:
                break;
        }
    }

    /**
     * Every presenter result dismisses loading and toasts the message, but only code 0 changes any
     * state.
     */
    @Override
    public void onMessage(int code, String message) {
        //消除加载条
        dismissLoading();
        //Toast显示信息
        ToastUtils.showShort(getContext(), message);
        // code == 0 is the success case. The phone number is saved in both branches.
        if (code == 0) {
            //判断是否已经登录
            if (isLogin()) {
                PrefStore.putString("phoneNumber", phoneInput.getText().toString());
                //已经登录
                //如果已经登录将用户信息重置
                ApiHttpClient.getInstance().setToken("");

                //发送退出登录广播
                Intent intent1 = new Intent("LOGOUT_SUCCESS");
                // The token is cleared before the broadcast is sent; requireNonNull throws if the
                // fragment has no context.
                Objects.requireNonNull(getContext()).sendBroadcast(intent1);

                //修改密码 返回登录界面
                handler.sendEmptyMessage(1);
            } else {
                PrefStore.putString("phoneNumber", phoneInput.getText().toString());
                // Without a session there is nothing to refresh, so the fragment just removes
                // itself.
                FragmentSwitcher.removeFragment(Objects.requireNonNull(getActivity()), TAG, 1);
            }
        }
    }

    /**
     * Required by the callback interface; this screen has nothing to do here.
     */
    @Override
    public void onDataLoaded() {

    }

    /**
     * Like onMessage, every call dismisses loading and toasts the message.
     */
    @Override
    public void onErrorMessage(int code, String message) {
        //消除加载条
        dismissLoading();
        //Toast显示信息
        ToastUtils.showShort(getContext(), message);
        // Only code == 0 starts the countdown on the code button; other codes leave it as it was.
        if (code == 0) {
            this.codeButton.startCountDown();
        }
    }

}
