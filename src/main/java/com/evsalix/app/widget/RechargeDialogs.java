/*
 * Builds a bottom-anchored recharge sheet that lists purchase amounts from the server and starts a
 * WeChat or Alipay payment for the chosen amount. Each network result arrives on an OkHttp
 * callback and becomes a numeric message for RechargeHandler, which does all toasts, adapter
 * updates and dismissals. The constructor fetches the amount list at once. createDialog wires the
 * views and registers a broadcast receiver, and a pay-button tap creates a server order. After the
 * payment app returns, the order is checked with the server, and only a reply containing "success"
 * leads to the success broadcast and a delayed close.
 */
package com.evsalix.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.evsalix.app.adapter.RechargeDenominationAdapter;
import com.evsalix.app.activity.RechargeProtocolActivity;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.util.UserStore;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.bean.AlipayInfo;
import com.evsalix.gamelib.bean.PayListInfo;
import com.evsalix.gamelib.bean.QueryPayInfo;
import com.evsalix.gamelib.bean.WXPayInfo;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.JsonUtils;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.evsalix.gamelib.widget.LoadingDialog;
import com.skyplay.app.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RechargeDialogs {

    private static final String TAG = "i";

    public interface WechatClickListener {
        void onClick3(DialogInterface dialog, int selectedIndex);
    }

    public interface AlipayClickListener {
        void onClick2(DialogInterface dialog, int selectedIndex);
    }

    /**
     * Holds the state of one recharge session: the chosen index, the amount list, the pending
     * orders and the dialog, shared between the click handlers, the OkHttp callbacks and
     * RechargeHandler.
     */
    public static class RechargeDialog {

        private Activity activity;
        /**
         * Created lazily by showLoading and reused afterwards.
         */
        private Dialog loadingDialog;
        /**
         * The dialog returned by createDialog, kept so the handler, the receiver and
         * dismissRunnable can close it; it stays null until createDialog runs, and every dismissal
         * checks for that.
         */
        private DialogInterface dialog;

        /**
         * Optional hooks told of each pay-button tap before the amount check, so they may receive
         * selectedIndex -1.
         */
        private WechatClickListener wechatClickListener;
        private AlipayClickListener alipayClickListener;

        private IWXAPI wxApi;
        /**
         * Built at field initialisation, so it exists before the constructor starts loadPayList
         * and can receive its result.
         */
        private RechargeHandler handler = new RechargeHandler(this);
        private RechargeDenominationAdapter adapter;
        /**
         * Starts as the empty list the adapter is built with; loadPayList swaps in the server
         * list, and message 20 hands that new reference to the adapter.
         */
        private List<PayListInfo.DataBean.GiveLlistBean> giveList = new ArrayList<>();
        /**
         * Position chosen in the adapter; -1 means nothing is picked, and both pay buttons then
         * only show a toast.
         */
        private int selectedIndex = -1;
        /**
         * Set by requestWechatOrder's callback even when the order is rejected; message 32 reads
         * its signing fields and payReceiver's WX_PAY branch reads its timestamp.
         */
        private WXPayInfo wxPayInfo;

        private boolean wxPaySent = false;
        private BroadcastReceiver payReceiver;
        /**
         * Alipay order number saved in requestAlipayOrder; message 17 passes it to queryPayStatus.
         */
        private String outTradeNo;

        /**
         * With a null activity nothing is set up and createDialog later returns null. The amount
         * list request goes out here, before any dialog exists, so its reply may land before or
         * after createDialog; both orders work because the adapter is already built.
         */
        public RechargeDialog(Activity context) {
            if (null == context) {
                return;
            }
            this.activity = context;
            adapter = new RechargeDenominationAdapter(context, giveList);
            loadPayList();
            wxApi = WXAPIFactory.createWXAPI(context, AppConfig.wxAppId);
        }

        /**
         * Returns null without building anything when the constructor got a null activity.
         */
        public Dialog createDialog() {

            if (null == activity) {
                new Throwable("Dialog context is null");
                return null;
            }
            final Dialog dialog = new Dialog(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.dialog_recharge, null);
            ImageView dismissImg = (ImageView) view.findViewById(R.id.iv_recharge_d);
            RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_recharge_d);
            Button wechatPayBtn = (Button) view.findViewById(R.id.bt_recharge_wechat);
            Button alipayBtn = (Button) view.findViewById(R.id.bt_recharge_ali);
            TextView rechargeProtocol = (TextView) view.findViewById(R.id.tv_recharge_protocol);
            // The protocol link shows for one channel value and hides for another; any other
            // channel keeps the layout's own visibility.
            if (AppSettings.getChannel().equals(AppConfig.appName)) {
                rechargeProtocol.setVisibility(View.VISIBLE);
            } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
                rechargeProtocol.setVisibility(View.GONE);
            }

            dismissImg.setOnClickListener(v -> dismissDialog(dialog, v));

            rechargeProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RechargeProtocolActivity.class);
                    activity.startActivity(intent);
                }
            });

            // Two columns with spacing 20; picking a cell only records its index, and the order is
            // placed later by a pay button.
            rv.setLayoutManager(new GridLayoutManager(activity, 2));
            rv.addItemDecoration(new GridSpacingDecoration(activity, 2, 20));
            rv.setAdapter(adapter);
            adapter.setListener(this::setSelectedIndex);

            // Stored before the click and broadcast handlers are wired, because they and
            // RechargeHandler close the sheet through this field.
            this.dialog = dialog;
            wechatPayBtn.setOnClickListener(v -> onWechatClick(dialog, v));
            alipayBtn.setOnClickListener(v -> onAlipayClick(dialog, v));

            // On WX_PAY the server check runs only when UserStore reports code 0 and a WeChat
            // order exists, using that order's timestamp as the query key. TOKEN_INVALID just
            // closes the sheet. Each call to createDialog registers a new receiver on the
            // activity.
            payReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Objects.equals(intent.getAction(), "WX_PAY")) {
                        if (UserStore.getWxPayCode() == 0 && wxPayInfo != null) {
                            queryPayResult(wxPayInfo.getData().getTimestamp());
                        }
                    } else if (Objects.equals(intent.getAction(), "TOKEN_INVALID")) {
                        if (RechargeDialog.this.dialog != null) {
                            RechargeDialog.this.dialog.dismiss();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("WX_PAY");
            filter.addAction("TOKEN_INVALID");
            activity.registerReceiver(payReceiver, filter);

            // requestWindowFeature has to come before the window gets its content; the sheet sits
            // at the bottom at full width and ignores outside taps.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            dialog.setCanceledOnTouchOutside(false);
            window.setGravity(Gravity.BOTTOM);
            window.setContentView(view);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }

        private static void dismissDialog(Dialog dialog, View v) {
            dialog.dismiss();
        }

        private void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        /**
         * The listener runs first, even with nothing picked. With selection 2, the id of giveList
         * item 2 goes to requestWechatOrder; with -1 only the "choose an amount" toast appears.
         */
        private void onWechatClick(Dialog dialog, View v) {
            if (wechatClickListener != null) {
                wechatClickListener.onClick3(dialog, selectedIndex);
            }
            if (selectedIndex == -1) {
                ToastUtils.showShort(activity, "请选择充值金额");
            } else {
                if (giveList != null) {
                    requestWechatOrder(giveList.get(selectedIndex).getId());
                }
            }
        }

        /**
         * Same flow as onWechatClick, ending in requestAlipayOrder.
         */
        private void onAlipayClick(Dialog dialog, View v) {
            if (alipayClickListener != null) {
                alipayClickListener.onClick2(dialog, selectedIndex);
            }
            if (selectedIndex == -1) {
                ToastUtils.showShort(activity, "请选择充值金额");
            } else {
                if (giveList != null) {
                    requestAlipayOrder(giveList.get(selectedIndex).getId());
                }
            }
        }

        /**
         * Sends message 20 for a parsed reply with tokenStatus 0 and code 0, and 33 when the body
         * is not JSON. A network failure or any other reply gives 21, which closes the sheet.
         */
        private void loadPayList() {
            GameApi.getInstance().getPayList(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.sendEmptyMessage(21);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String strJson = response.body().string();

                    // A non-empty token header replaces the session token in both API clients, and
                    // an absent header leaves them unchanged; every callback in this class repeats
                    // this step before looking at the body.
                    String _token = response.header("token", "");
                    if (!Objects.equals(_token, "")) {
                        ApiHttpClient.getInstance().setToken(_token);
                        GameApi.getInstance().setToken(_token);
                    }
                    Log.i(TAG, strJson);

                    // Checked before parsing, so a body that is not JSON gives message 33 instead
                    // of a parse attempt.
                    if (!JsonUtils.isJson(strJson)) {
                        handler.sendEmptyMessage(33);
                        return;
                    }
                    PayListInfo info = JSON.parseObject(strJson, PayListInfo.class);

                    if (info != null) {
                        if (info.getTokenStatus() == 0) {
                            if (info.getCode() == 0) {
                                // Assigned on the OkHttp thread; the adapter only sees the new
                                // list when the handler processes message 20.
                                giveList = info.getData().getGiveLlist();
                                handler.sendEmptyMessage(20);
                            } else {
                                handler.sendEmptyMessage(21);
                            }
                        } else {
                            handler.sendEmptyMessage(21);
                        }
                    } else {
                        handler.sendEmptyMessage(21);
                    }
                }
            });
        }

        /**
         * A network failure gives 24, a non-JSON body gives 33, an accepted order gives 32, and
         * every other reply gives 22.
         */
        private void requestWechatOrder(int moneyId) {
            GameApi.getInstance().weixinPay(moneyId, new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.sendEmptyMessage(24);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String strJson = response.body().string();

                    String _token = response.header("token", "");
                    if (!Objects.equals(_token, "")) {
                        ApiHttpClient.getInstance().setToken(_token);
                        GameApi.getInstance().setToken(_token);
                    }
                    Log.i(TAG, strJson);

                    if (!JsonUtils.isJson(strJson)) {
                        handler.sendEmptyMessage(33);
                        return;
                    }
                    wxPayInfo = JSON.parseObject(strJson, WXPayInfo.class);

                    if (wxPayInfo != null) {
                        if (wxPayInfo.getTokenStatus() == 0) {
                            if (wxPayInfo.getCode() == 0) {
                                handler.sendEmptyMessage(32);
                            } else {
                                handler.sendEmptyMessage(22);
                            }
                        } else {
                            handler.sendEmptyMessage(22);
                        }
                    } else {
                        handler.sendEmptyMessage(22);
                    }
                }
            });
        }

        /**
         * Uses the same outcome codes as requestWechatOrder, except that an accepted order
         * launches the Alipay SDK instead of sending a message.
         */
        private void requestAlipayOrder(int moneyId) {
            GameApi.getInstance().aliPay(moneyId, new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.sendEmptyMessage(24);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String strJson = response.body().string();

                    String _token = response.header("token", "");
                    if (!Objects.equals(_token, "")) {
                        ApiHttpClient.getInstance().setToken(_token);
                        GameApi.getInstance().setToken(_token);
                    }
                    Log.i(TAG, strJson);

                    if (!JsonUtils.isJson(strJson)) {
                        handler.sendEmptyMessage(33);
                        return;
                    }
                    AlipayInfo alipayInfo = JSON.parseObject(strJson, AlipayInfo.class);

                    if (alipayInfo != null) {
                        if (alipayInfo.getTokenStatus() == 0) {
                            if (alipayInfo.getCode() == 0) {
                                // payV2 blocks until the user finishes in Alipay, so it runs on
                                // its own thread, and its result map comes back as message 17.
                                Runnable payRun = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask aliPay = new PayTask(activity);
                                        Map<String, String> result = aliPay
                                            .payV2(alipayInfo.getData().getBody(), true);
                                        Message msg = Message.obtain();
                                        msg.what = 17;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRun, "paythread");
                                payThread.start();
                                outTradeNo = alipayInfo.getData().getQutTradeNo();
                            } else {
                                handler.sendEmptyMessage(22);
                            }
                        } else {
                            handler.sendEmptyMessage(22);
                        }
                    } else {
                        handler.sendEmptyMessage(22);
                    }
                }
            });
        }

        /**
         * Unregisters payReceiver first, so a later WX_PAY broadcast cannot start a second query
         * for the same order. The check is a case-insensitive contains: data such as
         * "TRADE_SUCCESS" gives 23, while null data, other text, a rejected reply or a network
         * failure gives 22.
         */
        private void queryPayResult(String tradeNo) {
            activity.unregisterReceiver(payReceiver);
            GameApi.getInstance().queryWeChatPay(tradeNo, new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.sendEmptyMessage(22);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String strJson = response.body().string();

                    String _token = response.header("token", "");
                    if (!Objects.equals(_token, "")) {
                        ApiHttpClient.getInstance().setToken(_token);
                        GameApi.getInstance().setToken(_token);
                    }
                    Log.i(TAG, strJson);

                    if (!JsonUtils.isJson(strJson)) {
                        handler.sendEmptyMessage(33);
                        return;
                    }

                    QueryPayInfo queryPayInfo = JSON.parseObject(strJson, QueryPayInfo.class);

                    if (queryPayInfo != null) {
                        if (queryPayInfo.getTokenStatus() == 0) {
                            if (queryPayInfo.getCode() == 0) {
                                if (queryPayInfo.getData() != null) {
                                    if (queryPayInfo.getData().toLowerCase()
                                        .contains("success".toLowerCase())) {
                                        handler.sendEmptyMessage(23);
                                    } else {
                                        handler
                                            .sendEmptyMessage(22);
                                    }
                                } else {
                                    handler.sendEmptyMessage(22);
                                }
                            } else {
                                handler.sendEmptyMessage(22);
                            }
                        } else {
                            handler.sendEmptyMessage(22);
                        }
                    } else {
                        handler.sendEmptyMessage(22);
                    }
                }
            });
        }

        /**
         * Alipay counterpart of queryPayResult with the same outcome codes; it leaves payReceiver
         * registered, and message 23 removes it.
         */
        private void queryPayStatus(String outTradeNo) {
            GameApi.getInstance().queryAlipay(outTradeNo, new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.sendEmptyMessage(22);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String strJson = response.body().string();

                    String _token = response.header("token", "");
                    if (!Objects.equals(_token, "")) {
                        ApiHttpClient.getInstance().setToken(_token);
                        GameApi.getInstance().setToken(_token);
                    }
                    Log.i(TAG, strJson);

                    if (!JsonUtils.isJson(strJson)) {
                        handler.sendEmptyMessage(33);
                        return;
                    }

                    QueryPayInfo queryPayInfo = JSON.parseObject(strJson, QueryPayInfo.class);

                    if (queryPayInfo != null) {
                        if (queryPayInfo.getTokenStatus() == 0) {
                            if (queryPayInfo.getCode() == 0) {
                                if (queryPayInfo.getData() != null) {
                                    if (queryPayInfo.getData().toLowerCase()
                                        .contains("success".toLowerCase())) {
                                        handler.sendEmptyMessage(23);
                                    } else {
                                        handler
                                            .sendEmptyMessage(22);
                                    }
                                } else {
                                    handler.sendEmptyMessage(22);
                                }
                            } else {
                                handler.sendEmptyMessage(22);
                            }
                        } else {
                            handler.sendEmptyMessage(22);
                        }
                    } else {
                        handler.sendEmptyMessage(22);
                    }
                }
            });
        }

        /**
         * The cancelable flag only applies when the dialog is first built; later calls reuse it
         * whatever they pass, and skip show when it is already visible.
         */
        public void showLoading(boolean cancelable) {
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity)
                    .setCancelable(cancelable)
                    .create();
            }
            if (loadingDialog != null) {
                synchronized (loadingDialog) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            }
        }

        /**
         * Does nothing until showLoading has created the dialog.
         */
        public void hideLoading() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        /**
         * Runs 3000 ms after message 23 and finishes the success path. It sends REFRESH_PERSONAL
         * through the application context, so it does not depend on the activity's own receivers.
         */
        private Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(activity, "充值成功");
                hideLoading();
                Intent intent = new Intent("REFRESH_PERSONAL");
                ((Activity) activity).getApplicationContext().sendBroadcast(intent);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };

        /**
         * Reaches RechargeDialog only through target.get(); when target or its referent is null,
         * the message is dropped.
         */
        private static class RechargeHandler extends WeakRefHandler<RechargeDialog> {

            public RechargeHandler(RechargeDialog rechargeDialog) {
                super(rechargeDialog);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (target == null) {
                    return;
                }
                RechargeDialog rechargeDialog = target.get();

                if (rechargeDialog != null) {
                    switch (msg.what) {
                        // Alipay SDK result
                        case 17: {
                            // Only resultStatus "9000" leads to the server check with the saved
                            // outTradeNo. Any other status is reported as a payment failure and
                            // closes the sheet.
                            Map<String, String> result = (Map<String, String>) msg.obj;
                            String resultInfo = result.get("result"); // 支付结果
                            String resultStatus = result.get("resultStatus");
                            if (resultStatus.equals("9000")) {
                                rechargeDialog.queryPayStatus(rechargeDialog.outTradeNo);
                            } else {
                                ToastUtils.showShort(rechargeDialog.activity, "支付失败");
                                if (rechargeDialog.dialog != null) {
                                    rechargeDialog.dialog.dismiss();
                                }
                            }
                            break;
                        }
                        // Loading the recharge list failed
                        case 21:
                            ToastUtils.showShort(rechargeDialog.activity, "获取充值比例失败");
                            if (rechargeDialog.dialog != null) {
                                rechargeDialog.dialog.dismiss();
                            }
                            break;
                        // Recharge list loaded
                        case 20:
                            rechargeDialog.adapter.setItems(rechargeDialog.giveList);
                            break;
                        // Payment confirmed by the server
                        case 23:
                            Intent intent1 = new Intent("PHONE_PAY_SUCCESS");
                            rechargeDialog.activity.getApplicationContext()
                                .sendBroadcast(intent1);
                            // On the WeChat path queryPayResult has already unregistered
                            // payReceiver, and unregisterReceiver then throws, so the error is
                            // caught and printed.
                            try {
                                rechargeDialog.activity
                                    .unregisterReceiver(rechargeDialog.payReceiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The sheet stays open under a non-cancelable loading overlay until
                            // dismissRunnable closes it 3000 ms later.
                            rechargeDialog.handler.postDelayed(rechargeDialog.dismissRunnable, 3000);
                            rechargeDialog.showLoading(false);
                            break;
                        // Order request or payment query failed
                        case 22:
                            ToastUtils.showShort(rechargeDialog.activity, "充值失败");
                            if (rechargeDialog.dialog != null) {
                                rechargeDialog.dialog.dismiss();
                            }
                            break;
                        // Network error
                        case 24:
                            ToastUtils.showShort(rechargeDialog.activity, "网络异常");
                            if (rechargeDialog.dialog != null) {
                                rechargeDialog.dialog.dismiss();
                            }
                            break;
                        // WeChat order created, start WeChat payment
                        case 32: {
                            // Needs the WeChat app installed. The request fields come from the
                            // server order, and packageValue is the fixed "Sign=WXPay" value the
                            // WeChat SDK uses for app payment. The WeChat path continues in
                            // payReceiver's WX_PAY branch.
                            if (rechargeDialog.wxApi.isWXAppInstalled()) {
                                PayReq payReq = new PayReq();
                                payReq.appId = rechargeDialog.wxPayInfo.getData().getAppid();
                                payReq.nonceStr = rechargeDialog.wxPayInfo.getData().getNonce_str();
                                payReq.packageValue = "Sign=WXPay";
                                payReq.sign = rechargeDialog.wxPayInfo.getData().getSign();
                                payReq.partnerId = rechargeDialog.wxPayInfo.getData().getPartnerid();
                                payReq.prepayId = rechargeDialog.wxPayInfo.getData().getPrepay_id();
                                payReq.timeStamp = rechargeDialog.wxPayInfo.getData().getTimestamp();
                                rechargeDialog.wxApi.sendReq(payReq);
                                rechargeDialog.wxPaySent = true;
                            } else {
                                ToastUtils.showShort(rechargeDialog.activity, "请先安装微信客户端");
                                if (rechargeDialog.dialog != null) {
                                    rechargeDialog.dialog.dismiss();
                                }
                            }
                        }
                        break;
                        // Response was not valid JSON
                        case 33:
                            ToastUtils.showShort(rechargeDialog.activity, "服务器开小差了");
                            // Only this failure also broadcasts PHONE_PAY_FAIL; codes 21, 22 and
                            // 24 just toast and close.
                            Intent intent3 = new Intent("PHONE_PAY_FAIL");
                            rechargeDialog.activity.getApplicationContext()
                                .sendBroadcast(intent3);
                            if (rechargeDialog.dialog != null) {
                                rechargeDialog.dialog.dismiss();
                            }
                            break;
                    }
                }

            }
        }
    }
}
