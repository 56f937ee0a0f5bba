/*
 * Runs the payment screen's server calls: loading recharge options, creating a WeiXin order from
 * an order id, and checking a payment by order number. Each method sends one request through a
 * request singleton, re-reads the reply with org.json and forwards the result to the PayCallback
 * view. loadPayRatio and createWeixinPay map data with Gson only when code is 0. On transport
 * failure every method sends code 1 with an empty or fixed value, dismisses loading and shows the
 * error text. No paging or other state is kept besides the inherited view.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.PayListInfo;
import com.evsalix.app.bean.WeiXinPayInfo;
import com.evsalix.app.callback.PayCallback;
import com.evsalix.app.request.PaymentRequest;
import com.evsalix.app.request.UserCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter extends BasePresenter<PayCallback.Callback> {

    public void loadPayRatio() {
        UserCenter.getInstance().loadPayList(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getInt("code") == 0) {
                        Gson gson = new Gson();
                        // Maps only the data field, into this package's PayListInfo. Any non-zero
                        // code sends an empty PayListInfo with that code.
                        PayListInfo payListInfo = gson.fromJson(jsonObject.getString("data"), new TypeToken<PayListInfo>() {
                        }.getType());
                        if (view != null) {
                            view.onPayList(0, payListInfo);
                        }
                    } else {
                        PayListInfo payListInfo = new PayListInfo();
                        if (view != null) {
                            view.onPayList(jsonObject.getInt("code"), payListInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                if (view != null) {
                    // Failure goes to onMessage with code 1 instead of onPayList, so no
                    // PayListInfo reaches the view.
                    view.onMessage(1, "获取充值比例失败");
                }
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(errorMsg);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * 生成微信订单的具体实现步骤
     */
    public void createWeixinPay(int orderId) {
        PaymentRequest.getInstance().weixinPay(orderId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getInt("code") == 0) {
                        if (jsonObject.get("data") != null) {
                            Gson gson = new Gson();
                            WeiXinPayInfo weiXinPayInfo = gson.fromJson(jsonObject.getString("data"), new TypeToken<WeiXinPayInfo>() {
                            }.getType());
                            if (view != null) {
                                view.onWeiXinPay(0, weiXinPayInfo);
                            }
                        }
                    } else {
                        // A non-zero code sends an empty WeiXinPayInfo, so the view always gets a
                        // non-null object with the server code.
                        WeiXinPayInfo weiXinPayInfo = new WeiXinPayInfo();
                        if (view != null) {
                            view.onWeiXinPay(jsonObject.getInt("code"), weiXinPayInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                WeiXinPayInfo weiXinPayInfo = new WeiXinPayInfo();
                if (view != null) {
                    // Transport failure reuses onWeiXinPay with code 1, so the view tells it from
                    // success only by the code.
                    view.onWeiXinPay(1, weiXinPayInfo);
                }
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(errorMsg);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * 查询支付结果的具体实现步骤
     */
    public void queryPayResult(String orderNo) {
        // Calls uploadPay, the same call as MainPresenter.queryPayResultSilently. Unlike that
        // method, it also dismisses loading and shows the error on failure.
        PaymentRequest.getInstance().uploadPay(orderNo, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (view != null) {
                        view.onPairMessage(jsonObject.getInt("code"), jsonObject.getString("message"), jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                if (view != null) {
                    view.onPairMessage(1, "查询支付结果失败", "");
                }
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(errorMsg);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }
}
