/*
 * Shows the user's coin and points balances and lets them exchange points, reporting each exchange
 * to analytics. Balances first come from the launching intent's extras. onResume asks the
 * presenter for the exchange quota, which arrives in onQuotaLoaded, and the confirm dialog's
 * exchangePoints call returns through onExchangeResult, which refreshes all three figures. The
 * quota field links the two replies so the points spent can be worked out. A RECORD_LOGOUT
 * broadcast closes the page, and two restricted channels get a disabled exchange button.
 */
package com.evsalix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analysys.AnalysysAgent;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.R;
import com.evsalix.app.contract.WalletContract;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.IntegralExchangeInfo;
import com.evsalix.app.presenter.WalletPresenter;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.ClickGuard;
import com.evsalix.gamelib.util.ToastUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * 我的钱包
 */
public class PersonWalletActivity extends BaseActivity<WalletPresenter> implements View.OnClickListener, WalletContract.WalletView {

    private static final String TAG = PersonWalletActivity.class.getSimpleName();

    private ImageView backImage;
    private RelativeLayout goldLayout;
    private TextView goldText;
    private RelativeLayout integralLayout;
    private TextView integralText;
    private TextView quotaText;
    private EditText pointsInput;
    private Button exchangeButton;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver logoutReceiver;
    /**
     * Remaining exchangeable points from the last quota load or exchange. onExchangeResult uses it
     * to work out how many points were spent.
     */
    private double quota;

    @Override
    protected WalletPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_wallet);
        initViews();
        // bindListeners needs the views found by initViews, so it has to run after it.
        registerLogoutReceiver();
        bindListeners();
        showLoading(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The quota is reloaded on every resume, which also sets the quota field before any
        // exchange.
        presenter.getExchangeQuota();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
        }
    }

    @Override
    protected void initViews() {

        AnalysysAgent.pageView(this,"钱包页");

        backImage = findViewById(R.id.iv_person_wallet_back);
        goldLayout = findViewById(R.id.rl_person_wallet_gold);
        goldText = findViewById(R.id.tv_person_wallet_gold);
        integralLayout = findViewById(R.id.rl_person_wallet_integral);
        integralText = findViewById(R.id.tv_person_wallet_integral);
        quotaText = findViewById(R.id.tv_person_wallet_exchange);
        pointsInput = findViewById(R.id.et_person_wallet);
        exchangeButton = findViewById(R.id.bt_person_wallet);

        // Balances start from the goldNum and integralNum extras, each 0 when missing; without
        // extras the texts keep their layout values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goldText.setText(String.format("%s", bundle.getDouble("goldNum", 0)));
            integralText.setText(String.format(
                    Locale.getDefault(), "%s", bundle.getDouble("integralNum", 0)));
        }
    }

    private void registerLogoutReceiver() {
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A logout broadcast closes the wallet so it is not left open for a signed-out
                // user.
                if (Objects.equals(intent.getAction(), "RECORD_LOGOUT")) {
                    finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECORD_LOGOUT");
        registerReceiver(logoutReceiver, intentFilter);
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        goldLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);

        //部分渠道不开放积分兑换
        if (GWEApplication.channelName.equals(AppConfig.RESTRICTED_CHANNEL)
                || GWEApplication.channelName.equals(AppConfig.SECOND_RESTRICTED_CHANNEL)) {
            exchangeButton.setBackgroundResource(R.drawable.shape_gray_4dp);
            exchangeButton.setClickable(false);
        }
    }

    protected WalletPresenter newPresenter() {
        return new WalletPresenter();
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person_wallet_back://返回
                finish();
                break;

            case R.id.bt_person_wallet://兑换
                // Only an empty field is rejected here; the text is parsed with Double.valueOf
                // when the user confirms.
                if (pointsInput.getText().toString().equals("")) {
                    ToastUtil.showToast(this, "请输入积分数量");
                    return;
                }
                new AlertDialog.Builder(this)
                        .setMessage("是否确认兑换?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only on the positive button; the loading is hidden in
                                // onExchangeResult.
                                presenter.exchangePoints(Double.valueOf(pointsInput.getText().toString()));
                                showLoading(false);
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;

            case R.id.rl_person_wallet_gold://游戏币
                // A logged-in tap opens the coin page, skipping taps that ClickGuard.isFastClick
                // flags for this id with 2000 as its interval; a logged-out tap opens login and
                // closes this page.
                if (isLogin()) {
                    if (!ClickGuard.isFastClick(R.id.rl_person_wallet_gold, 2000)) {
                        ActivityNavigator.startActivity(this, WalletActivity.class);
                    }
                } else {
                    ActivityNavigator.startActivity(this, LoginActivity.class);
                    finish();
                }
                break;

            case R.id.rl_person_wallet_integral://积分
                if (isLogin()) {
                    // Same handling as the coin row, but it opens the points page.
                    if (!ClickGuard.isFastClick(R.id.rl_person_wallet_integral, 2000)) {
                        ActivityNavigator.startActivity(this, IntegralActivity.class);
                    }
                } else {
                    ActivityNavigator.startActivity(this, LoginActivity.class);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onExit() {
        super.onTokenInvalid();
        finish();
    }

    @Override
    public void onQuotaLoaded(int code, String msg, IntegralExchangeInfo data) {
        hideLoading();
        if (code == 0) {
            if (data != null) {
                // Kept so the next exchange result can work out the points used.
                quota = data.getQuota();
                quotaText.setText(String.format(Locale.getDefault(), "剩余可兑换积分：%s", data.getQuota()));
            }
        }
    }

    @Override
    public void onExchangeResult(int code, String msg, IntegralExchangeInfo data) {
        hideLoading();
        // The server message is shown whatever the code.
        ToastUtil.showToast(this, msg);
        Map<String, Object> map = new HashMap<>();

        if (code == 0) {
            if (data != null) {
                map.put("total_points", data.getUserPoints());
                map.put("total_coins", data.getUserCoupons());
                // Points used are the old quota minus the new one, e.g. 500 before and 300 after
                // gives use_points 200; with a stored quota of 0 or less the key is left out.
                if (quota > 0) {
                    map.put("use_points", quota - data.getQuota());
                }
                // Updated after the difference so the next exchange is measured from this value.
                quota = data.getQuota();
                map.put("is_success", true);
                goldText.setText(String.format(Locale.getDefault(), "%s", data.getUserCoupons()));
                integralText.setText(String.format(Locale.getDefault(), "%s", data.getUserPoints()));
                quotaText.setText(String.format(Locale.getDefault(), "剩余可兑换积分：%s", data.getQuota()));
            }
        } else {
            // A failure records the server message as the reason.
            map.put("is_success", false);
            map.put("fail_reason", msg);
        }
        // Tracked for every reply; a success with null data sends an empty map.
        AnalysysAgent.track(this, "use_points", map);
    }

}
