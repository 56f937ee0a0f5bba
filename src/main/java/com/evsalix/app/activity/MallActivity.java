/*
 * Shows purchasable cards in a three-column grid and charges the selected one through Alipay or
 * WeChat Pay, then reports the outcome to analytics. The presenter's getCardInfo, called on resume
 * and on pull-to-refresh, feeds onCardInfoLoaded, which replaces cards. A tap on a card sets
 * selectedIndex, and the pay buttons use that index to ask the presenter for an order. An Alipay
 * order runs PayTask on a worker thread and returns through PayResultHandler; a WeChat order is
 * sent with IWXAPI and its outcome arrives as a "WX_PAY" broadcast. Both paths then ask the
 * presenter to query the order, and onPayResult reads selectedIndex and payMethod to label the
 * charge.
 */
package com.evsalix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.analysys.AnalysysAgent;
import com.evsalix.app.R;
import com.evsalix.app.contract.MallContract;
import com.evsalix.app.adapter.MallCardAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.AliPayInfo;
import com.evsalix.app.bean.CardPayInfo;
import com.evsalix.app.bean.WeiXinPayInfo;
import com.evsalix.app.presenter.MallPresenter;
import com.evsalix.app.util.AppState;
import com.evsalix.app.util.ClickUtils;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.ChannelUtil;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.DateUtil;
import com.evsalix.gamelib.util.ToastUtil;
import com.evsalix.gamelib.util.WeakHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 商城页面
 */
public class MallActivity extends BaseActivity<MallPresenter> implements View.OnClickListener, MallContract.MallView {

    private static final String TAG = MallActivity.class.getSimpleName();

    private ImageView backImage;
    private SwipeRefreshLayout refreshLayout;
    private ImageView helpImage;
    private TextView deadlineText;
    private RecyclerView cardRecycler;
    private Button alipayButton;
    private Button wxPayButton;
    private TextView protocolText;
    private TextView recordText;

    private MallCardAdapter cardAdapter;
    /**
     * Card list shown by cardAdapter; onCardInfoLoaded replaces this reference with the server
     * list, and selectedIndex is an index into it.
     */
    private List<CardPayInfo.CardsBean> cards = new ArrayList<>();
    /**
     * -1 means nothing is selected; the pay buttons stop while it is -1, and onPayResult then
     * leaves out the card details.
     */
    private int selectedIndex = -1;//记录选中的卡片下标
    /**
     * Set from the Alipay order reply and passed to queryAliPayResult when the SDK returns status
     * 9000.
     */
    private String tradeNo;//支付宝交易号
    /**
     * 1 for Alipay and 2 for WeChat, set when an order is requested; onPayResult turns it into the
     * method label sent to analytics, and it stays -1 until the first pay tap.
     */
    private int payMethod = -1;//支付方式
    /**
     * Last card info reply with code 0; its channel list decides whether paying is open. While it
     * is null the channel check is skipped.
     */
    private CardPayInfo cardPayInfo;//卡片信息

    //微信支付
    private IWXAPI wxApi;
    /**
     * Listens for the WX_PAY broadcast; registered in initViews and released in onDestroy.
     */
    private BroadcastReceiver resultReceiver;
    /**
     * Reply from the WeChat order request, kept so the broadcast receiver can query that order by
     * its timestamp; while it is null the receiver does nothing.
     */
    private WeiXinPayInfo weiXinPayInfo;

    //支付宝结果处理
    private PayResultHandler payHandler = new PayResultHandler(this);

    @Override
    protected MallPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        initViews();
        bindListeners();
        // The loading shown here is hidden by onCardInfoLoaded when the first getCardInfo reply
        // arrives.
        showLoading(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards are reloaded on every resume, so coming back from login or another page shows
        // current data.
        presenter.getCardInfo();
        // The card expiry line is only shown to a logged-in user.
        if (isLogin()){
            deadlineText.setVisibility(View.VISIBLE);
        }else {
            deadlineText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in initViews has to be unregistered here, or the system keeps a
        // reference to this activity after it is destroyed.
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
    }

    @Override
    protected void initViews() {
        AnalysysAgent.pageView(this,"商城页");

        backImage = findViewById(R.id.iv_mall_back);
        refreshLayout = findViewById(R.id.swipe_mall);
        helpImage = findViewById(R.id.iv_mall_help);
        deadlineText = findViewById(R.id.tv_mall_deadline);
        recordText = findViewById(R.id.tv_mall_record);
        cardRecycler = findViewById(R.id.rv_mall_card1);
        alipayButton = findViewById(R.id.bt_mall_alipay);
        wxPayButton = findViewById(R.id.bt_mall_wxpay);
        protocolText = findViewById(R.id.tv_mall_protocol);

        //部分渠道不显示支付宝
        if (ChannelUtil.getChannel(this).equals(AppConfig.RESTRICTED_CHANNEL) || ChannelUtil.getChannel(this).equals(AppConfig.SECOND_RESTRICTED_CHANNEL)) {
            alipayButton.setVisibility(View.GONE);
        }
        // The adapter starts with the empty list; onCardInfoLoaded later pushes the server list
        // through setData.
        cardAdapter = new MallCardAdapter(this, cards);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        cardRecycler.setLayoutManager(layoutManager);
        cardRecycler.setAdapter(cardAdapter);

        //微信支付
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);

        //微信支付结果广播
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a WeChat result of 0 stored in AppState, together with a known order, leads
                // to the query; any other value is ignored here without a toast.
                if (Objects.equals(intent.getAction(), "WX_PAY")) {
                    if (AppState.getWxPayResult() == 0 && weiXinPayInfo != null) {
                        //用时间戳查询订单状态
                        presenter.queryWxPayResult(weiXinPayInfo.getTimestamp());
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_PAY");
        registerReceiver(resultReceiver, intentFilter);
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        wxPayButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        recordText.setOnClickListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_light));
        // The spinner started by a pull is stopped in onCardInfoLoaded.
        refreshLayout.setOnRefreshListener(() -> refreshData());

        cardAdapter.setOnCardSelectListener(new MallCardAdapter.CardSelectListener() {
            @Override
            public void onCardSelected(int index) {
                // Only the index is stored; the card itself is read from cards when an order is
                // created.
                MallActivity.this.selectedIndex = index;
            }
        });
    }

    private void refreshData() {
        //下拉刷新，重新获取卡片信息
        presenter.getCardInfo();
    }

    protected MallPresenter newPresenter() {
        return new MallPresenter();
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onClick(View v) {
        Bundle bundle;

        switch (v.getId()) {
            case R.id.iv_mall_back://返回
                finish();
                break;

            // Help and protocol open the same ProtocolActivity and differ only in the protocolType
            // extra.
            case R.id.iv_mall_help://帮助
                bundle = new Bundle();
                bundle.putInt("protocolType", 7);
                ActivityNavigator.startActivity(MallActivity.this, ProtocolActivity.class, bundle);
                break;

            case R.id.tv_mall_protocol://协议
                bundle = new Bundle();
                bundle.putInt("protocolType", 4);
                ActivityNavigator.startActivity(MallActivity.this, ProtocolActivity.class, bundle);
                break;

            case R.id.tv_mall_record://消费记录
                // A logged-out tap opens login and stops; a logged-in tap opens the records page,
                // skipping taps that ClickUtils.isFastClick flags for this id with 2000 as its
                // interval.
                if (!isLogin()) {
                    ActivityNavigator.startActivity(MallActivity.this, LoginActivity.class);
                    return;
                }
                if (!ClickUtils.isFastClick(R.id.tv_mall_record, 2000)) {
                    ActivityNavigator.startActivity(MallActivity.this, MallConsumeActivity.class);
                }
                break;

            case R.id.bt_mall_alipay://支付宝
                if (!isLogin()) {
                    ActivityNavigator.startActivity(MallActivity.this, LoginActivity.class);
                    return;
                }
                // Checks run in order: logged in, a card selected, an open payment channel; only
                // when all pass is an order requested.
                if (selectedIndex == -1) {
                    ToastUtil.showToast(this, "请选择一张卡片支付");
                    return;
                }
                // If no card info has loaded yet this check is skipped and the order is still
                // requested.
                if (cardPayInfo != null) {
                    if (cardPayInfo.getChannellist().size() == 0) {
                        ToastUtil.showToast(this, "暂未开放充值渠道");
                        return;
                    }
                }
                // The order is keyed by the selected card's id; the loading shown next is hidden
                // in onAliPayInfo, and payMethod 1 labels the later result.
                presenter.createAliPayOrder(cards.get(selectedIndex).getId());
                showLoading(false);
                payMethod = 1;
                break;

            case R.id.bt_mall_wxpay://微信
                if (!isLogin()) {
                    ActivityNavigator.startActivity(MallActivity.this, LoginActivity.class);
                    return;
                }
                if (selectedIndex == -1) {
                    ToastUtil.showToast(this, "请选择一张卡片支付");
                    return;
                }
                if (cardPayInfo != null) {
                    if (cardPayInfo.getChannellist().size() == 0) {
                        ToastUtil.showToast(this, "暂未开放充值渠道");
                        return;
                    }
                }
                // Same checks as Alipay; the reply comes to onWxPayInfo, and payMethod 2 labels
                // the later result.
                presenter.createWxPayOrder(cards.get(selectedIndex).getId());
                showLoading(false);
                payMethod = 2;
                break;

            default:
                break;
        }
    }

    @Override
    public void onCardInfoLoaded(int code, String msg, CardPayInfo data) {
        // Loading and the refresh spinner stop whatever the code, so a failed load does not leave
        // them running.
        hideLoading();
        refreshLayout.setRefreshing(false);
        if (code == 0) {
            if (data != null) {
                cardPayInfo = data;

                // A validity time of 0 leaves the previous deadline text unchanged.
                if (data.getCardValidTime() != 0) {
                    deadlineText.setText(String.format("包段卡 %s 到期", DateUtil.formatDate(data.getCardValidTime())));
                }

                cards = data.getCards();
                // Drops a selection that no longer fits the new list, e.g. index 4 with a
                // three-card reply becomes -1; a null list also clears it.
                if (cards == null || selectedIndex >= cards.size()) {
                    selectedIndex = -1;
                }
                cardAdapter.setData(cards);
            }
        }
    }

    @Override
    public void onAliPayInfo(int code, String msg, AliPayInfo aliPayInfo) {
        hideLoading();
        if (code == 0) {
            if (aliPayInfo != null) {
                // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread
                // instead of the UI thread.
                Runnable payRunnable = () -> startAliPay(aliPayInfo);
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                // Kept for the status query that PayResultHandler makes when the SDK returns 9000.
                tradeNo = aliPayInfo.getQutTradeNo();
            }
        }
    }

    /**
     * Runs on the worker thread and wraps the SDK's result map in a Message whose what is 17, the
     * value PayResultHandler checks, then posts it to payHandler.
     */
    private void startAliPay(AliPayInfo aliPayInfo) {
        PayTask alipay = new PayTask(MallActivity.this);
        Map<String, String> result = alipay.payV2(aliPayInfo.getBody(), true);
        Message msg = new Message();
        msg.what = 17;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    @Override
    public void onWxPayInfo(int code, String msg, WeiXinPayInfo data) {
        hideLoading();
        if (code == 0) {
            if (data != null) {
                // Stored before WeChat is launched so the WX_PAY receiver can query this order
                // later.
                this.weiXinPayInfo = data;
                // Without the WeChat app the order info is kept, but no request is sent and only a
                // toast appears.
                if (wxApi.isWXAppInstalled()) {
                    //拉起微信支付
                    PayReq request = new PayReq();
                    //应用ID
                    request.appId = weiXinPayInfo.getAppid();
                    //随机字符串
                    request.nonceStr = weiXinPayInfo.getNonce_str();
                    //固定值，无需修改
                    request.packageValue = "Sign=WXPay";
                    //微信签名
                    request.sign = weiXinPayInfo.getSign();
                    //微信商户号
                    request.partnerId = weiXinPayInfo.getPartnerid();
                    //预支付订单号
                    request.prepayId = weiXinPayInfo.getPrepay_id();
                    //时间戳
                    request.timeStamp = weiXinPayInfo.getTimestamp();
                    // The payment outcome does not come back here; it arrives later through the
                    // WX_PAY broadcast.
                    wxApi.sendReq(request);
                } else {
                    ToastUtil.showToast(this, "请先安装微信客户端");
                }
            }
        }
    }

    @Override
    public void onPayResult(int code, String msg, String tradeStatus) {
        hideLoading();
        Map<String, Object> map = new HashMap<>();
        // Card fields and method are added only while a card is selected, e.g. with selectedIndex
        // 1 they come from cards.get(1), and payMethod 1 or 2 picks the method label.
        if (cards != null && selectedIndex != -1) {
            map.put("card_type", cards.get(selectedIndex).getName());
            map.put("card_price", cards.get(selectedIndex).getPrice());
            map.put("card_discount", cards.get(selectedIndex).getDiscount());
            map.put("card_charge_amount", cards.get(selectedIndex).getTotalPrice());
            if (payMethod == 1) {
                map.put("card_charge_method", "支付宝");
            } else if (payMethod == 2) {
                map.put("card_charge_method", "微信");
            }
        }

        if (code == 0) {
            // Success is any status that contains "success" once lowercased, e.g. "TRADE_SUCCESS";
            // any other status, or a nonzero code, counts as a failure.
            if (tradeStatus.toLowerCase().contains("success")) {
                map.put("is_success", true);
                ToastUtil.showToast(this, "支付成功！");
                //刷新卡片信息
                presenter.getCardInfo();
            } else {
                map.put("is_success", false);
                ToastUtil.showToast(this, "支付失败！");
            }
        } else {
            map.put("is_success", false);
            ToastUtil.showToast(this, "支付失败！");
        }

        // The event is tracked on every call, with is_success set by the branches above.
        AnalysysAgent.track(this, "card_charge", map);

    }

    @Override
    public void onExit() {
        // The base class handles the expired token, then this page closes.
        super.onTokenInvalid();
        finish();
    }

    /**
     * Receives the Alipay result posted by startAliPay; it reaches the activity only through
     * weakReference, so nothing happens once the activity has been collected.
     */
    private static class PayResultHandler extends WeakHandler<MallActivity> {

        PayResultHandler(MallActivity context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MallActivity gameLoadingActivity = weakReference.get();
            if (gameLoadingActivity == null) {
                return;
            }

            if (msg.what == 17) {
                Map<String, String> resultInfo = (Map<String, String>) msg.obj;
                String resultStatus = resultInfo.get("resultStatus");
                // 9000 makes the presenter query the order by tradeNo; 6001 shows a cancel toast;
                // any other status shows a failure toast and no query is made.
                if (resultStatus.equals("9000")) {
                    gameLoadingActivity.presenter.queryAliPayResult(gameLoadingActivity.tradeNo);
                } else {
                    if (resultStatus.equals("6001")) {
                        ToastUtil.showToast(gameLoadingActivity, "支付取消");
                    } else {
                        ToastUtil.showToast(gameLoadingActivity, "支付失败");
                    }
                }
            }

        }
    }

}
