/*
 * Finishes a WeChat login inside this Activity, which the WeChat SDK opens with its result.
 * onCreate shows a loading dialog and passes the launch intent to IWXAPI.handleIntent, which calls
 * back onResp. A successful response's auth code is exchanged through ApiHttpClient for a token.
 * The token's access token and openid then fetch the user profile, and both results are stored
 * through UserStore. Every failure path shows a toast, notifies UserStore, hides the shared
 * loading dialog and finishes the Activity.
 */
package com.evsalix.app.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.alibaba.fastjson.JSON;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.bean.WXUserInfo;
import com.evsalix.app.bean.WeChatTokenInfo;
import com.evsalix.app.util.UserStore;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.widget.LoadingDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    /**
     * Created in onCreate; onActivityResult and onNewIntent use it, so they rely on onCreate
     * having run first.
     */
    private IWXAPI wxApi;
    /**
     * Built lazily by showLoadingDialog and then reused, so one dialog instance covers the whole
     * login flow.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before the intent is handled so it stays up through both network round trips;
        // false makes it non-cancelable on this first and only creation.
        showLoadingDialog(false);
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, true);
        wxApi.registerApp(AppConfig.wxAppId);
        // An exception from handleIntent is only printed, so the Activity and its dialog stay open
        // in that case.
        try {
            boolean value = wxApi.handleIntent(getIntent(), this);
            if (!value) {
                // handleIntent返回true才会调用到onReq或onResp的回调
                hideLoadingDialog();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wxApi.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one rather than the
        // launch intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        // The dialog is hidden and the Activity finished right after dispatch, without waiting for
        // any network callbacks that onResp may have started.
        hideLoadingDialog();
        finish();
    }

    /**
     * Requests sent from WeChat to the app are ignored; only responses drive this Activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }


    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(TAG, "errCode:" + baseResp.errCode);
        // In the WeChat SDK an errCode of 0 means success, so any other code, such as a cancel or
        // a denial, takes the failure path.
        if (baseResp.errCode != 0) {
            ToastUtils.showShort(this, "微信授权失败！");
            UserStore.notifyWxLoginFailed();
            hideLoadingDialog();
            finish();
            return;
        }
        // The cast expects every response reaching here to answer a SendAuth request; its code is
        // the single-use input to the token exchange.
        fetchAccessToken(((SendAuth.Resp) baseResp).code);
    }


    private void fetchAccessToken(String code) {
        ApiHttpClient.getInstance().getAccessToken(code, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs callbacks on a background thread, so the toast and finish are moved
                // to the UI thread.
                runOnUiThread(() -> onTokenFailure());
            }

            private void onTokenFailure() {
                ToastUtils.showShort(WXEntryActivity.this, "获取token值失败");
                UserStore.notifyWxLoginFailed();
                hideLoadingDialog();
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the string is kept and parsed from memory.
                String result = response.body().string();
                WeChatTokenInfo tokenInfo = JSON.parseObject(result, WeChatTokenInfo.class);
                // The profile request is only enqueued here, so saveWxToken runs right after,
                // usually before that request completes.
                fetchUserInfo(tokenInfo.getAccess_token(), tokenInfo.getOpenid());
                UserStore.saveWxToken(tokenInfo);
            }
        });
    }

    private void fetchUserInfo(String accessToken, String openId) {
        ApiHttpClient.getInstance().getWxUserInfo(accessToken, openId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> onUserInfoFailure());
            }

            private void onUserInfoFailure() {
                ToastUtils.showShort(WXEntryActivity.this, "获取个人信息失败");
                UserStore.notifyWxUserInfoFailed();
                hideLoadingDialog();
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i(TAG, result);
                UserStore.saveWxUserInfo(JSON.parseObject(result, WXUserInfo.class));
                hideLoadingDialog();
                finish();
            }
        });
    }

    /**
     * cancelable only counts when the dialog is first created; later calls reuse the existing
     * dialog and ignore the flag.
     */
    public void showLoadingDialog(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setCancelable(cancelable)
                    .create();
        }
        if (loadingDialog != null) {
            // The check and show happen under the dialog's lock, and show is skipped if the dialog
            // is already visible, so repeated calls do not show it twice.
            synchronized (loadingDialog) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        }
    }

    /**
     * Does nothing when showLoadingDialog has never been called.
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
