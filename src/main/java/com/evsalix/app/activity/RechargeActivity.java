/*
 * Lets the user buy points through WeChat Pay. onResume asks PayPresenter for the price tiers and
 * the point ratio, onPayList fills the three-column grid, and the adapter's selection listener
 * records the tapped tier. The recharge button then asks the presenter to create an order for that
 * tier. onWeiXinPay hands the returned signed order to the WeChat client and marks a payment as
 * pending. When the activity resumes after the WeChat screen, the pending flag triggers one result
 * query, and onPairMessage closes the page on success.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evsalix.app.adapter.ChargeOptionAdapter;
import com.evsalix.app.callback.PayCallback;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.PayListInfo;
import com.evsalix.app.bean.WeiXinPayInfo;
import com.evsalix.app.presenter.PayPresenter;
import com.evsalix.app.util.UserStore;
import com.evsalix.app.widget.GridSpacingDecoration;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, PayCallback.Callback {
    public static final String TAG = "RechargeActivity";
    /**
     * Must be checked before an order is created; onClick refuses the recharge while it is
     * unchecked.
     */
    private CheckBox protocolCheckBox;
    //充值按钮
    private Button rechargeButton;
    //我的账户余额
    private TextView remainsText;
    //充值金额
    private TextView moneyText;
    //充值列表
    private RecyclerView chooseList;
    //充值列表适配器
    private ChargeOptionAdapter rechargeAdapter;

    //充值档次列表
    private List<PayListInfo.GiveLlistBean> giveList = new ArrayList<>();
    //微信API
    private IWXAPI wxApi;
    //微信支付信息
    private WeiXinPayInfo payInfo;
    //是否待支付
    private boolean pendingPay = false;
    //当前选中的档次
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setupTitle(R.string.recharge_points, 1);
        initView();
        bindListeners();
    }

    /**
     * Runs on first show and again on return from the WeChat client, so the tier list is reloaded
     * each time and any payment started in onWeiXinPay is checked here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((PayPresenter) presenter).loadPayRatio();
        showLoading(false);
        if (pendingPay) {
            // Cleared before querying so that a later resume, such as after backgrounding the app,
            // does not query the same order again.
            pendingPay = false;
            // The query is keyed by the timestamp of the order stored in onWeiXinPay; it runs only
            // when UserStore reports state 0 and an order has been stored.
            if (UserStore.getUserState() == 0 && payInfo != null) {
                ((PayPresenter) presenter).queryPayResult(payInfo.getTimestamp());
            }
        }
    }

    @Override
    protected void initView() {
        protocolCheckBox = findViewById(R.id.cb_recharge);
        rechargeButton = findViewById(R.id.bt_recharge);
        remainsText = findViewById(R.id.tv_recharge_me);
        moneyText = findViewById(R.id.tv_point_money);
        chooseList = findViewById(R.id.rv_recharge_choose);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Balance passed by the caller under "remains"; a missing key yields 0, which is shown
            // as "0.0点" because a double is concatenated.
            double score = bundle.getDouble("remains", 0);
            remainsText.setText(score + "点");
        }

        //获取微信实例对象
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);
        // The adapter starts with the empty giveList; onPayList later supplies the real tiers
        // through setItems.
        rechargeAdapter = new ChargeOptionAdapter(RechargeActivity.this, giveList);
        chooseList.setLayoutManager(new GridLayoutManager(this, 3));
        chooseList.addItemDecoration(new GridSpacingDecoration(this, 3, 12));
        chooseList.setAdapter(rechargeAdapter);
    }

    private void bindListeners() {
        rechargeButton.setOnClickListener(this);
        rechargeAdapter.setListener(new ChargeOptionAdapter.OnOptionSelectedListener() {
            @Override
            public void itemSelected(int position) {
                setSelectedIndex(position);
            }
        });
    }

    /**
     * Stores the adapter position; onClick uses it as an index into the current giveList.
     */
    private void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    @Override
    protected PayPresenter createPresenter() {
        return new PayPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_recharge:
                // -1 is the initial value and means no tier has been tapped yet.
                if (selectedIndex == -1) {
                    ToastUtils.showShort(this, "请选择充值金额");
                    return;
                }
                if (!protocolCheckBox.isChecked()) {
                    ToastUtils.showShort(this, "请先选择支付方式");
                    return;
                }
                ((PayPresenter) presenter).createWeixinPay(giveList.get(selectedIndex).getId());
                // Loading stays up until a presenter callback such as onWeiXinPay or onMessage
                // dismisses it.
                showLoading(false);
                break;
        }
    }


    /**
     * 请求微信支付返回结果
     */
    @Override
    public void onWeiXinPay(int code, WeiXinPayInfo payInfo) {
        dismissLoading();
        // Only code 0 goes on to payment; any other code just dismisses the loading dialog.
        if (code == 0) {
            if (isWxInstalled()) {
                PayReq request = new PayReq();
                request.appId = payInfo.getAppid();
                request.nonceStr = payInfo.getNonce_str();
                // Fixed package value the WeChat SDK expects for app payments; the other fields
                // are copied unchanged from the server's signed order.
                request.packageValue = "Sign=WXPay";
                request.sign = payInfo.getSign();
                request.partnerId = payInfo.getPartnerid();
                request.prepayId = payInfo.getPrepay_id();
                request.timeStamp = payInfo.getTimestamp();
                wxApi.sendReq(request);
                // Stored after sendReq so that onResume can query this order's result by its
                // timestamp.
                this.payInfo = payInfo;
                pendingPay = true;
            } else {
                ToastUtils.showShort(this, "请先安装微信客户端");
            }
        }
    }

    /**
     * 检查微信客户端存在
     */
    private boolean isWxInstalled() {
        boolean isInstalled = wxApi.isWXAppInstalled();
        return isInstalled;
    }

    /**
     * 请求充值档次返回数据
     */
    @Override
    public void onPayList(int code, PayListInfo payListInfo) {
        dismissLoading();
        if (code == 0) {
            // The ratio comes from the server; for example, a value of 10 shows "1元=10点".
            moneyText.setText("请选择充值金额（1元=" + payListInfo.getNum() + "点）");
            // Replaces the list reference so that onClick indexes the same list the adapter now
            // shows.
            giveList = payListInfo.getGiveLlist();
            rechargeAdapter.setItems(giveList);
        }
    }

    /**
     *  返回消息
     */
    @Override
    public void onMessage(int code, String message) {
        dismissLoading();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onPairMessage(int code, String message, String pay_status) {
        dismissLoading();
        // Code 0 means the payment is confirmed, so the page closes; any other code keeps the page
        // open so the user can try again.
        if (code == 0) {
            ToastUtils.showShort(this, "支付成功！");
            finish();
        } else {
            ToastUtils.showShort(this, "支付失败！");
        }
    }
}
