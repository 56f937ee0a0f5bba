/*
 * Wraps the top-up payment calls: a WeChat order by tier id, a WeChat result query by the order
 * time stamp, and an Alipay result query by trade number. Each method passes its single value
 * straight to apiService, with no map.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

/**
 *   充值支付请求类
 */
public class PaymentRequest extends ApiServiceHolder {

    private static PaymentRequest instance;

    public static PaymentRequest getInstance() {
        if(instance == null) {
            instance = new PaymentRequest();
        }
        return instance;
    }

    /**
     * 微信下单，id 为充值档位
     */
    public void weixinPay(int id, SubscribeCallBack callBack) {
        subscribe(apiService.weixinPay(id), callBack);
    }

    /**
     * 用下单时间戳查询微信支付结果
     */
    public void uploadPay(String timeStamp, SubscribeCallBack callBack) {
        subscribe(apiService.uploadPay(timeStamp), callBack);
    }

    /**
     * 用交易号查询支付宝支付结果
     */
    public void queryPay(String outTradeNo, SubscribeCallBack callBack) {
        subscribe(apiService.queryPay(outTradeNo), callBack);
    }
}
