/*
 * Displays the recharge service agreement from a bundled HTML asset in a WebView, with zooming
 * turned off. The loading dialog shown in onCreate stays up until the WebChromeClient reports 100
 * percent progress. No presenter is created because the page needs no server data.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.skyplay.app.R;

public class RechargeProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_protocol);
        setupTitle("充值服务协议", 1);
        // Shown before initView starts the load; the progress callback installed in initView
        // dismisses it.
        showLoading(false);
        initView();
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.wv_recharge_protocol);
        WebSettings webSettings = webView.getSettings();
        // 基本设置
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom( false );
        webSettings.setDisplayZoomControls( false );
        webView.loadUrl("file:///android_asset/top-upagreement.html");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // onProgressChanged fires repeatedly; only the final value of 100 closes the
                // dialog.
                if (progress == 100) {
                    dismissLoading();
                }
            }
        });
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
