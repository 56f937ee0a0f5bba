/*
 * Backs the mall screen: loading the card offers, creating an Alipay or WeChat Pay order for a
 * chosen card, and querying the payment outcome. Order creation and the status query are separate
 * calls, so the view starts payment with the order data and later asks for the result. Both query
 * methods share PayResultCallBack, which hands the view a status string. An expired token leads to
 * view.onExit.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.AliPayInfo;
import com.evsalix.app.bean.CardPayInfo;
import com.evsalix.app.bean.WeiXinPayInfo;
import com.evsalix.app.contract.MallContract;
import com.evsalix.app.request.MallRequest;
import com.evsalix.app.request.PaymentRequest;

import org.json.JSONObject;

/**
 * 商城：包段卡信息、支付宝/微信下单与支付结果查询
 */
public class MallPresenter extends BasePresenter<MallContract.MallView> {

    @Override
    protected void onTokenExpired() {
        if (view != null)
            view.onExit();
    }

    public void getCardInfo() {
        MallRequest.getInstance().getCardList(new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                CardPayInfo cardPayInfo = parseData(json, CardPayInfo.class);
                // Card data is forwarded with the code; on an error code it may be null after
                // parsing.
                if (view != null)
                    view.onCardInfoLoaded(code, message, cardPayInfo);
            }

            @Override
            protected void onFailure(String failureInfo) {
                super.onFailure(failureInfo);
                // A transport failure arrives as code 1 with null card info, after the base
                // handling runs.
                if (view != null)
                    view.onCardInfoLoaded(1, failureInfo, null);
            }
        });
    }

    public void createAliPayOrder(int cardId) {
        // Transport failures are left to the base callback alone; the view gets no onAliPayInfo
        // call for them.
        MallRequest.getInstance().cardAliPay(cardId, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                AliPayInfo aliPayInfo = parseData(json, AliPayInfo.class);
                if (view != null)
                    view.onAliPayInfo(code, message, aliPayInfo);
            }
        });
    }

    public void createWxPayOrder(int cardId) {
        // As with Alipay, only replies reach the view; a transport failure produces no onWxPayInfo
        // call.
        MallRequest.getInstance().cardWeixinPay(cardId, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                WeiXinPayInfo weiXinPayInfo = parseData(json, WeiXinPayInfo.class);
                if (view != null)
                    view.onWxPayInfo(code, message, weiXinPayInfo);
            }
        });
    }

    /**
     * 用交易号查询支付宝订单，data 为交易状态
     */
    public void queryAliPayResult(String tradeNo) {
        // The Alipay status query is keyed by the trade number.
        PaymentRequest.getInstance().queryPay(tradeNo, new PayResultCallBack());
    }

    /**
     * 用下单时间戳查询微信订单，data 为交易状态
     */
    public void queryWxPayResult(String timestamp) {
        // The WeChat status query is keyed by the timestamp string instead of a trade number.
        PaymentRequest.getInstance().uploadPay(timestamp, new PayResultCallBack());
    }

    /**
     * Shared by both queries, so the view handles Alipay and WeChat results through the one
     * onPayResult.
     */
    private class PayResultCallBack extends ResultCallBack {
        @Override
        protected void onResult(int code, String message, JSONObject json) {
            if (view != null)
                view.onPayResult(code, message, json.optString("data"));
        }

        @Override
        protected void onFailure(String failureInfo) {
            if (view != null)
                view.onPayResult(1, failureInfo, "");
        }
    }
}
