/*
 * Invite screen: shows the user's own invite code from the "inviteCode" extra with a
 * copy-to-clipboard action, takes a friend's code and submits it through InvitePresenter, and
 * links to the invite rules and history. Each onResume asks the presenter for the invite status,
 * and onInviteStatusLoaded enables or greys out the claim button. onError shows the message and
 * reloads the status when errCode is 0. A receiver for the "INVITE_LOGOUT" broadcast closes the
 * screen; it is registered in onCreate and unregistered in onDestroy. dispatchTouchEvent turns the
 * code field's focusability on for taps inside it and off for taps outside.
 */
package com.evsalix.app.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.app.R;
import com.evsalix.app.contract.InviteContract;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.presenter.InvitePresenter;
import com.evsalix.app.util.ClickUtils;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.gamelib.util.ClickGuard;
import com.evsalix.gamelib.util.ToastUtil;
import com.evsalix.gamelib.tcp.ActivityNavigator;

import java.util.Objects;

public class RecruitActivity extends BaseActivity implements View.OnClickListener, InviteContract.InviteView {
    private static final String simpleClassName = RecruitActivity.class.getSimpleName();

    private ImageView backButton;

    private TextView helpText;

    private TextView inviteCodeText;

    private TextView copyText;

    private EditText inviteCodeInput;

    private Button getButton;

    private TextView historyText;

    /**
     * Created in registerLogoutReceiver and unregistered in onDestroy only if it was created.
     */
    private BroadcastReceiver logoutReceiver;

    @Override
    protected BasePresenter createPresenter() {
        // The casts of presenter to InvitePresenter elsewhere rely on this; newPresenter's return
        // type keeps overrides compatible.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit);
        initView();
        registerLogoutReceiver();
        bindListeners();
        // Stays visible until a presenter callback calls hideLoading.
        showLoading(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((InvitePresenter) presenter).loadInviteStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
        }
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.iv_recruit_back);
        helpText = findViewById(R.id.tv_recruit_help);
        inviteCodeText = findViewById(R.id.tv_recruit_code);
        copyText = findViewById(R.id.tv_recruit_copy);
        inviteCodeInput = findViewById(R.id.et_recruit_code);
        getButton = findViewById(R.id.bt_recruit_get);
        historyText = findViewById(R.id.tv_recruit_history);
        // 邀请码输入框默认不获取焦点，以防止键盘弹出
        inviteCodeInput.clearFocus();
        // Focusability is turned back on in dispatchTouchEvent when a tap lands inside the field.
        inviteCodeInput.setFocusable(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Shown and copied as-is; empty when the extra is absent.
            inviteCodeText.setText(bundle.getString("inviteCode", ""));
        }
    }

    private void registerLogoutReceiver() {
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Guards against any other action reaching this receiver.
                if (Objects.equals(intent.getAction(), "INVITE_LOGOUT")) {
                    RecruitActivity.this.finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("INVITE_LOGOUT");
        registerReceiver(logoutReceiver, intentFilter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        helpText.setOnClickListener(this);
        copyText.setOnClickListener(this);
        getButton.setOnClickListener(this);
        historyText.setOnClickListener(this);
        // Hint is cleared and the cursor shown only while the field has focus.
        inviteCodeInput.setOnFocusChangeListener((view, hasFocus) -> onInviteCodeFocusChanged(view, hasFocus));
    }

    private void onInviteCodeFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            inviteCodeInput.setHint("");
            inviteCodeInput.setCursorVisible(true);
        } else {
            inviteCodeInput.setHint(R.string.fill_invite_code);
            inviteCodeInput.setCursorVisible(false);
        }
    }

    protected InvitePresenter newPresenter() {
        return new InvitePresenter();
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN decides focus. Other events go through the window first and then
        // onTouchEvent, which is the usual Activity dispatch path.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutsideInput(ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the keyboard, then makes the field unfocusable so it does not regain
                    // focus on its own.
                    imm.hideSoftInputFromWindow(inviteCodeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (inviteCodeInput != null) {
                        inviteCodeInput.clearFocus();
                        inviteCodeInput.setFocusable(false);
                    }
                }
            } else {
                if (inviteCodeInput != null) {
                    // Both flags are set before requestFocus. Dispatch runs before the child sees
                    // the tap, so the field is already focusable when the touch reaches it.
                    inviteCodeInput.setFocusable(true);
                    inviteCodeInput.setFocusableInTouchMode(true);
                    inviteCodeInput.requestFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private boolean isTouchOutsideInput(MotionEvent ev) {
        // Compares the event coordinates with the field's window position using strict bounds, so
        // the edge counts as outside. Example: field at (40,300) sized 600×100; (50,350) is
        // inside, (40,350) is outside.
        int[] leftTop = {0, 0};
        inviteCodeInput.getLocationInWindow(leftTop);
        int left = leftTop[0], top = leftTop[1];
        int bottom = top + inviteCodeInput.getHeight();
        int right = left + inviteCodeInput.getWidth();
        return !((ev.getX() > left) && (ev.getX() < right)
                && (ev.getY() > top) && (ev.getY() < bottom));
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.iv_recruit_back:
                finish();
                break;
            case R.id.tv_recruit_help:
                // Opens the friend-invite rules (protocolType 6), ignoring repeats within 2
                // seconds.
                if (!ClickUtils.isFastDoubleClick(R.id.iv_share_help, 2000)) {
                    bundle = new Bundle();
                    bundle.putInt("protocolType", 6);
                    ActivityNavigator.startActivity(this, ProtocolActivity.class, bundle);
                }
                break;
            case R.id.tv_recruit_copy:
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever the code label currently shows.
                ClipData mClipData = ClipData.newPlainText("userCode", inviteCodeText.getText().toString());
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                    Log.i(simpleClassName, cm.getPrimaryClip().toString());
                    ToastUtil.showToast(this, "已复制到剪贴板");
                }
                break;
            case R.id.bt_recruit_get:
                // An empty code is rejected before any request, and return skips the loading
                // indicator.
                if (inviteCodeInput.getText().toString().equals("")) {
                    ToastUtil.showToast(this, "请输入邀请码");
                    return;
                }
                ((InvitePresenter) presenter).submitInviteCode(inviteCodeInput.getText().toString());
                // Cleared by onError or onInviteStatusLoaded.
                showLoading(false);
                break;
            case R.id.tv_recruit_history:
                // History needs a login; otherwise the login screen opens instead.
                if (isLogin()) {
                    if (!ClickGuard.isFastDoubleClick(R.id.rl_person_charge, 3000)) {
                        ActivityNavigator.startActivity(this, InviteRecordActivity.class);
                    }
                } else {
                    ActivityNavigator.startActivity(this, LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onForceLogout() {
        // Runs the base token-invalid handling, then closes this screen.
        super.onTokenInvalid();
        finish();
    }

    @Override
    public void onError(int errCode, String message) {
        hideLoading();
        ToastUtil.showToast(this, message);
        // errCode 0 triggers a fresh status load so the claim button reflects the result.
        if (errCode == 0) {
            ((InvitePresenter) presenter).loadInviteStatus();
        }
    }

    @Override
    public void onInviteStatusLoaded(int errCode, String message, boolean hasInvite) {
        hideLoading();
        // A non-zero errCode leaves the button as it was. hasInvite true enables claiming; false
        // greys the button and marks the reward as claimed.
        if (errCode == 0) {
            if (hasInvite) {
                getButton.setText("获取积分");
                getButton.setClickable(true);
                getButton.setBackgroundResource(R.drawable.get_integral);
            } else {
                getButton.setText("好友邀请奖励已领取");
                getButton.setClickable(false);
                getButton.setBackgroundResource(R.drawable.shape_invite_gray_19dp);
            }
        }
    }
}
