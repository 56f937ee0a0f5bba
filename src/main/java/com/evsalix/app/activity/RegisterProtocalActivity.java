/*
 * Displays the user registration agreement from a bundled HTML asset in a WebView with zooming
 * disabled; RegisterActivity's agreement link opens it. onCreate shows the loading dialog before
 * initView starts the load, and the WebChromeClient closes the dialog when progress reaches 100.
 * createPresenter returns null because the page needs no server data.
 */
package com.evsalix.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.skyplay.app.R;

public class RegisterProtocalActivity extends BaseActivity{

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_protocal);
        setupTitle("用户注册协议", 1);
        showLoading(false);
        initView();
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.wv_register_protocol);
        WebSettings webSettings = webView.getSettings();
        // 基本设置
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom( false );
        webSettings.setDisplayZoomControls( false );

        webView.loadUrl("file:///android_asset/protocol.html");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Intermediate progress values leave the dialog up; only completion dismisses it.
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
