/*
 * Runs the wallet screen's two requests: loading the points-exchange quota and exchanging points
 * for coins. Both return an IntegralExchangeInfo that goes to the view with the reply code and
 * message. Failures are reported as code 1 with null info. An expired token leads to view.onExit.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.IntegralExchangeInfo;
import com.evsalix.app.contract.WalletContract;
import com.evsalix.app.request.WelfareRequest;

import org.json.JSONObject;

/**
 * 钱包：积分兑换额度与积分兑换游戏币
 */
public class WalletPresenter extends BasePresenter<WalletContract.WalletView> {

    @Override
    protected void onTokenExpired() {
        if (view != null)
            view.onExit();
    }

    public void getExchangeQuota() {
        WelfareRequest.getInstance().getExchangeQuota(new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                IntegralExchangeInfo exchangeInfo = parseData(json, IntegralExchangeInfo.class);
                // The quota is forwarded with the code and may be null when the reply carries no
                // usable data.
                if (view != null)
                    view.onQuotaLoaded(code, message, exchangeInfo);
            }

            @Override
            protected void onFailure(String failureInfo) {
                super.onFailure(failureInfo);
                // After the base failure handling, the view gets code 1 and null quota info.
                if (view != null)
                    view.onQuotaLoaded(1, failureInfo, null);
            }
        });
    }

    /**
     * The boxed Double is passed to the request unchanged.
     */
    public void exchangePoints(Double integral) {
        WelfareRequest.getInstance().exchangeIntegral(integral, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                IntegralExchangeInfo exchangeInfo = parseData(json, IntegralExchangeInfo.class);
                // The exchange reply is parsed with the same IntegralExchangeInfo type as the
                // quota, so the view can refresh the quota from it.
                if (view != null)
                    view.onExchangeResult(code, message, exchangeInfo);
            }

            @Override
            protected void onFailure(String failureInfo) {
                // A failure is reported as code 1 with null info; unlike getExchangeQuota, the
                // base failure handling is not called.
                if (view != null)
                    view.onExchangeResult(1, failureInfo, null);
            }
        });
    }
}
