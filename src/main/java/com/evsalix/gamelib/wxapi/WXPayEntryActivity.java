/*
 * Receives payment results from the WeChat SDK, which dispatches the launching intent to onResp.
 * For a payment response, onResp shows a toast when the code is non-zero, stores the raw result
 * code, broadcasts WX_PAY and closes the activity.
 */
package com.evsalix.gamelib.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evsalix.gamelib.R;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果 回调
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // The API object is created before handleIntent and onNewIntent reuses it, so onCreate
        // must have run first.
        api = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest delivery when the activity is reused rather
        // than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

        // Responses of any other type are ignored, and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String resultInfo = "";
            // Example: errCode -2 maps to the cancel text, while -1 and any unlisted code, such as
            // -3, map to the failure text.
            switch (resp.errCode) {
                case 0:
                    resultInfo = "支付成功！";
                    break;
                case -1:
                    resultInfo = "支付失败！";
                    break;
                case -2:
                    resultInfo = "支付取消！";
                    break;
                default:
                    resultInfo = "支付失败！";
                    break;
            }

            // Success is silent here; only non-zero codes show a toast.
            if (resp.errCode != 0) {
                ToastUtils.showShort(this, resultInfo);
            }

            // The raw code is stored, not the text, so readers must compare against 0, -1 and -2
            // themselves; open recharge screens hear of it through the WX_PAY broadcast.
            AppSettings.setWxPayResult(resp.errCode);
            sendBroadcast(new Intent("WX_PAY"));
            finish();
        }
    }
}
