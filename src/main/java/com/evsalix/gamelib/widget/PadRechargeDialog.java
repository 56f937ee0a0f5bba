/*
 * Runs the pad recharge flow. It loads coin packages and shows them in a grid dialog. For the
 * chosen package it requests WeChat and Alipay payment codes, draws each as a QR image and polls
 * each payment's status until one reports success. The network callbacks only parse responses,
 * store results in controller fields and send numbered messages. PadRechargeHandler turns those
 * numbers into view updates and follow-up requests. Every response carrying a non-empty token
 * header updates the GameApi token. The constructor starts the list request, and createDialog must
 * have run before that response is handled, because message 20 fills the adapter createDialog
 * makes.
 */
package com.evsalix.gamelib.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.bean.AliPadCodeInfo;
import com.evsalix.gamelib.bean.PayListInfo;
import com.evsalix.gamelib.bean.QueryPayInfo;
import com.evsalix.gamelib.bean.WXPadCodeInfo;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.JsonUtils;
import com.evsalix.gamelib.util.QrCodeUtils;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PadRechargeDialog {
    /**
     * Log tag for the package list response. The payment callbacks log under the literal "TAG".
     */
    private static final String TAG = "i";


    public static class PadRechargeController {

        private Context context;
        private Dialog dialog;
        /**
         * Starts as an empty list and is replaced by reference when the list response arrives. The
         * adapter gets the new list through setItems on message 20.
         */
        private List<PayListInfo.DataBean.GiveLlistBean> giftItems = new ArrayList<>();
        private RechargeAdapter adapter;
        private ImageView wxQrView;
        private ImageView aliQrView;
        /**
         * Holds this controller as its weak target. All callbacks report through it, and
         * paySuccessRunnable is posted on it.
         */
        private PadRechargeHandler handler = new PadRechargeHandler(this);
        /**
         * Written on an OkHttp callback thread and read by the handler to draw the QR image and to
         * poll. A later package selection overwrites it.
         */
        private WXPadCodeInfo wxCodeInfo;
        private AliPadCodeInfo aliCodeInfo;
        private BroadcastReceiver tokenReceiver;
        private Dialog loadingDialog;
        /**
         * Runs 3000 ms after a success message. It hides the loading dialog, broadcasts
         * REFRESH_PERSON and closes the recharge dialog, which also triggers onDialogDismissed.
         */
        private Runnable paySuccessRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(context, "充值成功");
                dismissDialog();
                Intent intent = new Intent("REFRESH_PERSON");
                context.getApplicationContext().sendBroadcast(intent);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };

        /**
         * A null context leaves the controller without a context and without the list request, and
         * createDialog then returns null.
         */
        public PadRechargeController(Context context) {
            if (context == null) {
                return;
            }
            this.context = context;
            fetchGiftList();
        }

        public Dialog createDialog() {
            if (context == null) {
                new Throwable("Dialog context is null");
                return null;
            }
            dialog = new Dialog(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pad_recharge, null);
            ImageView close = dialogView.findViewById(R.id.iv_pad_recharge);
            RecyclerView recyclerView = dialogView.findViewById(R.id.rv_pad_recharge);
            wxQrView = dialogView.findViewById(R.id.iv_pad_recharge_wxpay);
            aliQrView = dialogView.findViewById(R.id.iv_pad_recharge_alipay);
            TextView tvProtocol = dialogView.findViewById(R.id.tv_pad_recharge_protocol);
            // The protocol link is shown for the appName channel and hidden for packageName. Any
            // other channel keeps the visibility set in the layout.
            if (AppSettings.getChannel().equals(AppConfig.appName)) {
                tvProtocol.setVisibility(View.VISIBLE);
            } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
                tvProtocol.setVisibility(View.GONE);
            }

            close.setOnClickListener(v -> onCloseClicked(v));
            tvProtocol.setOnClickListener(v -> onProtocolClicked(v));

            // The adapter starts on the current, usually still empty, list, so nothing is bound or
            // selected until message 20 supplies the packages.
            adapter = new RechargeAdapter(context, giftItems);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.addItemDecoration(new GridDividerDecoration(context, 4, 14));
            recyclerView.setAdapter(adapter);
            // The adapter selects position 0 on its first bind, so the first package's payment
            // codes are requested without a tap.
            adapter.setOnItemSelectedListener(position -> onGiftSelected(position));

            // Closes the recharge dialog when the app broadcasts PAD_TOKEN_INVALID.
            // onDialogDismissed undoes this registration on the same context.
            tokenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Objects.equals(intent.getAction(), "PAD_TOKEN_INVALID")) {
                        if (PadRechargeController.this.dialog != null && PadRechargeController.this.dialog.isShowing()) {
                            PadRechargeController.this.dialog.dismiss();
                        }
                    }
                }
            };
            IntentFilter tokenFilter = new IntentFilter();
            tokenFilter.addAction("PAD_TOKEN_INVALID");
            context.registerReceiver(tokenReceiver, tokenFilter);

            dialog.setOnDismissListener(dialog -> onDialogDismissed(dialog));

            // Window features must be requested before content is set, so this comes ahead of
            // setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            dialog.setCanceledOnTouchOutside(false);
            if (window != null) {
                window.setContentView(dialogView);//设置布局
            }

            // Widens the dialog to the screen width and replaces the default frame background with
            // a transparent one.
            WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setAttributes(params);
            return dialog;
        }

        private void onCloseClicked(View v) {
            dialog.dismiss();
        }

        private void onProtocolClicked(View v) {
            Intent intent = new Intent(context, PadProtocolActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        /**
         * Position -1 means nothing is selected. Otherwise both providers are asked in parallel
         * for a code for that package id, and each answer draws its own QR image and starts its
         * own polling.
         */
        private void onGiftSelected(int position) {
            if (position != -1) {
                int orderId = giftItems.get(position).getId();
                fetchWxPayCode(orderId);
                fetchAliPayCode(orderId);
            }
        }

        /**
         * Releases the handler and unregisters the token receiver registered in createDialog.
         */
        private void onDialogDismissed(DialogInterface dialog) {
            handler.release();
            if (tokenReceiver != null) {
                context.unregisterReceiver(tokenReceiver);
            }
        }

        /**
         * A parsed answer with tokenStatus 0 and code 0 stores the list and sends 20. Any other
         * parsed outcome, or a network failure, sends 21. A non-JSON body sends 33.
         */
        private void fetchGiftList() {
            GameApi.getInstance().getPayList(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.sendEmptyMessage(21);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    // string() reads the whole body, which OkHttp allows only once, so the text is
                    // kept in a local.
                    String result = response.body().string();
                    String resultToken = response.header("token", "");
                    if (!Objects.equals(resultToken, "")) {
                        GameApi.getInstance().setToken(resultToken);
                    }
                    Log.i(TAG, result);
                    if (JsonUtils.isJson(result)) {
                        PayListInfo payListInfo = JSON.parseObject(result, PayListInfo.class);
                        if (payListInfo != null) {
                            if (payListInfo.getTokenStatus() == 0) {
                                if (payListInfo.getCode() == 0) {
                                    giftItems = payListInfo.getData().getGiveLlist();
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
                    } else {
                        handler.sendEmptyMessage(33);
                    }
                }
            });
        }

        /**
         * A code 0 answer is stored in wxCodeInfo and sends 3. A JSON answer with any other code
         * sends nothing and leaves the QR image empty. A network failure sends 1, which the
         * handler ignores. A non-JSON body sends 33.
         */
        private void fetchWxPayCode(int id) {
            GameApi.getInstance().weixinPayForPad(id, new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String qrInfoResult = response.body().string();
                    String resultToken = response.header("token", "");
                    if (!Objects.equals(resultToken, "")) {
                        GameApi.getInstance().setToken(resultToken);
                    }
                    Log.i("TAG", qrInfoResult);
                    if (JsonUtils.isJson(qrInfoResult)) {
                        wxCodeInfo = JSON.parseObject(qrInfoResult, WXPadCodeInfo.class);
                        if (wxCodeInfo != null && wxCodeInfo.getCode() == 0) {
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        handler.sendEmptyMessage(33);
                    }
                }
            });
        }

        /**
         * Mirrors fetchWxPayCode for Alipay: it stores aliCodeInfo and sends 4, sends 2 on network
         * failure and 33 on a non-JSON body.
         */
        private void fetchAliPayCode(int id) {
            GameApi.getInstance().aliPayForPad(id, new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String qrInfoResult = response.body().string();
                    String resultToken = response.header("token", "");
                    if (!Objects.equals(resultToken, "")) {
                        GameApi.getInstance().setToken(resultToken);
                    }
                    Log.i("TAG", qrInfoResult);
                    if (JsonUtils.isJson(qrInfoResult)) {
                        aliCodeInfo = JSON.parseObject(qrInfoResult, AliPadCodeInfo.class);
                        if (aliCodeInfo != null && aliCodeInfo.getCode() == 0) {
                            handler.sendEmptyMessage(4);
                        }
                    } else {
                        handler.sendEmptyMessage(33);
                    }
                }
            });
        }

        /**
         * Sends 7 only when code is 0 and data contains "success" in any case, e.g. "Success".
         * Every other parsed outcome and a network failure send 5, which makes the handler query
         * again at once.
         */
        private void queryWxPayStatus(String number) {
            GameApi.getInstance().queryWeChatPay(number, new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.sendEmptyMessage(5);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String queryResult = response.body().string();
                    String resultToken = response.header("token", "");
                    if (!Objects.equals(resultToken, "")) {
                        GameApi.getInstance().setToken(resultToken);
                    }
                    Log.i("TAG", queryResult);
                    if (JsonUtils.isJson(queryResult)) {
                        QueryPayInfo queryPayInfo = JSON.parseObject(queryResult, QueryPayInfo.class);
                        if (queryPayInfo != null) {
                            //0,请求成功
                            if (queryPayInfo.getCode() == 0) {
                                if (queryPayInfo.getData() != null) {
                                    //支付成功
                                    if (queryPayInfo.getData().toLowerCase().contains("success")) {
                                        handler.sendEmptyMessage(7);
                                    } else {
                                        handler.sendEmptyMessage(5);
                                    }
                                } else {
                                    handler.sendEmptyMessage(5);
                                }
                            } else {
                                handler.sendEmptyMessage(5);
                            }
                        } else {
                            handler.sendEmptyMessage(5);
                        }
                    } else {
                        handler.sendEmptyMessage(33);
                    }
                }
            });
        }

        /**
         * Same as the WeChat query, but a nonzero tokenStatus also counts as not paid. Success
         * sends 8 and other outcomes send 6, which re-queries.
         */
        private void queryAliPayStatus(String number) {
            GameApi.getInstance().queryAlipay(number, new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.sendEmptyMessage(6);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String queryResult = response.body().string();
                    String resultToken = response.header("token", "");
                    if (!Objects.equals(resultToken, "")) {
                        GameApi.getInstance().setToken(resultToken);
                    }
                    Log.i("TAG", queryResult);
                    if (JsonUtils.isJson(queryResult)) {
                        QueryPayInfo queryPayInfo = JSON.parseObject(queryResult, QueryPayInfo.class);
                        if (queryPayInfo != null) {
                            if (queryPayInfo.getTokenStatus() == 0) {
                                if (queryPayInfo.getCode() == 0) {
                                    if (queryPayInfo.getData() != null) {
                                        //支付成功
                                        if (queryPayInfo.getData().toLowerCase().contains("success")) {
                                            handler.sendEmptyMessage(8);
                                        } else {
                                            handler.sendEmptyMessage(6);
                                        }
                                    } else {
                                        handler.sendEmptyMessage(6);
                                    }
                                } else {
                                    handler.sendEmptyMessage(6);
                                }
                            } else {
                                handler.sendEmptyMessage(6);
                            }
                        } else {
                            handler.sendEmptyMessage(6);
                        }
                    } else {
                        handler.sendEmptyMessage(33);
                    }
                }
            });
        }

        /**
         * 显示加載dialog
         */
        public void showDialog(boolean isCancelable) {
            // Created only on the first call, so isCancelable takes effect once and later calls
            // reuse that dialog with its original setting. The builder returns null without a
            // context, hence the second check.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog.LoadingDialogBuilder(context)
                        .setCancelable(isCancelable)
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
         * Hides the loading dialog but keeps it for reuse by the next showDialog.
         */
        public void dismissDialog() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }


        /**
         * Dispatches the callbacks' numbered messages. 3 and 4 draw a QR image and start polling,
         * 5 and 6 poll again, and 7 and 8 report success. 20 and 21 handle the package list, 33
         * handles a non-JSON reply, and 1 and 2 are ignored.
         */
        public static class PadRechargeHandler extends WeakRefHandler<PadRechargeController> {

            public PadRechargeHandler(PadRechargeController refObject) {
                super(refObject);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PadRechargeController controller = null;
                // target is the weak reference kept by WeakRefHandler. Without it there is no
                // controller to act on.
                if (target == null) {
                    return;
                }
                controller = target.get();
                switch (msg.what) {
                    case 1:
                    case 2:
                        break;
                    case 3:
                        if ((controller.wxCodeInfo != null) && (controller.wxCodeInfo.getData() != null)) {
                            // The bitmap is sized to the image view's current width and height, so
                            // the view must already be laid out. Then the first status query for
                            // this order number starts.
                            Bitmap codeBitmap = QrCodeUtils.createQrCode(controller.wxCodeInfo.getData().getCodeUrl(), controller.wxQrView.getWidth(), controller.wxQrView.getHeight());
                            controller.wxQrView.setImageBitmap(codeBitmap);
                            controller.queryWxPayStatus(controller.wxCodeInfo.getData().getOrderNumber());
                        }
                        break;
                    case 4:
                        if ((controller.aliCodeInfo != null) && (controller.aliCodeInfo.getData() != null)) {
                            Bitmap codeBitmap = QrCodeUtils.createQrCode(controller.aliCodeInfo.getData().getQrCode(), controller.aliQrView.getWidth(), controller.aliQrView.getHeight());
                            controller.aliQrView.setImageBitmap(codeBitmap);
                            controller.queryAliPayStatus(controller.aliCodeInfo.getData().getOutTradeNo());
                        }
                        break;
                    case 5:
                        // Queries again for the same order. Each unsuccessful answer sends 5
                        // again, so polling goes on until a success or a non-JSON reply.
                        if ((controller.wxCodeInfo != null) && (controller.wxCodeInfo.getData() != null)) {
                            controller.queryWxPayStatus(controller.wxCodeInfo.getData().getOrderNumber());
                        }
                        break;
                    case 6:
                        if ((controller.aliCodeInfo != null) && (controller.aliCodeInfo.getData() != null)) {
                            controller.queryAliPayStatus(controller.aliCodeInfo.getData().getOutTradeNo());
                        }
                        break;
                    case 7:
                        // Tells the app the payment went through, shows a non-cancelable loading
                        // dialog and delays closing by 3000 ms through paySuccessRunnable.
                        Intent intent = new Intent("PAD_PAY_SUCCESS");
                        controller.context.getApplicationContext().sendBroadcast(intent);
                        controller.showDialog(false);
                        controller.handler.postDelayed(controller.paySuccessRunnable, 3000);
                        break;
                    case 8:
                        // Same handling as 7, for the Alipay order.
                        Intent intent1 = new Intent("PAD_PAY_SUCCESS");
                        controller.context.getApplicationContext().sendBroadcast(intent1);
                        controller.showDialog(false);
                        controller.handler.postDelayed(controller.paySuccessRunnable, 3000);
                        break;
                    // A non-JSON reply from the list, code or status requests shows a toast,
                    // broadcasts PAD_PAY_FAIL and closes the recharge dialog.
                    case 33:
                        ToastUtils.showShort(controller.context, "服务器开小差了");
                        Intent failIntent = new Intent("PAD_PAY_FAIL");
                        controller.context.getApplicationContext().sendBroadcast(failIntent);
                        if (controller.dialog != null) {
                            controller.dialog.dismiss();
                        }
                        break;
                    case 20:
                        // Hands the new list object to the adapter, which must already exist,
                        // meaning createDialog has run.
                        controller.adapter.setItems(controller.giftItems);
                        break;
                    case 21:
                        // The list request failed, so show a toast and close the recharge dialog
                        // if one was created.
                        ToastUtils.showShort(controller.context, "获取充值比例失败");
                        if (controller.dialog != null) {
                            controller.dialog.dismiss();
                        }
                        break;
                }
            }
        }
    }

}
