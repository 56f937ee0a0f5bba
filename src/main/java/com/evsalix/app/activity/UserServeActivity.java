/*
 * Shows the user service agreement from a local HTML asset in a WebView, keeping the loading
 * indicator up until the page reports full progress. It has no presenter, because createPresenter
 * returns null.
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

public class UserServeActivity extends BaseActivity {

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_serve);
        setupTitle("用户服务协议",1);
        initView();
        showLoading(false);
    }

    @Override
    protected void initView() {
        WebView mWebView = (WebView) findViewById(R.id.wv_user_serve);
        WebSettings webSettings = mWebView.getSettings();
        //设置适应Html5的一些方法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //隐藏原生的缩放控件
        webSettings.setBuiltInZoomControls(false);
        //缩放操作
        webSettings.setSupportZoom(false); //不支持缩放，默认为true。
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        //加载需要显示的网页
        mWebView.loadUrl("file:///android_asset/用户协议.html");
        // dismissLoading fires only when progress reaches 100, so a page that never finishes
        // leaves the indicator shown.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(newProgress==100)
                    dismissLoading();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // The null presenter means nothing in this screen may call presenter.
        return null;
    }

    @Override
    public void onDataLoaded() {

    }
}
