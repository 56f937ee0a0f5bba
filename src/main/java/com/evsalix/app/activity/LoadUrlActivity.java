/*
 * Shows a web page whose address comes from the "url_web" intent extra, keeps link navigation
 * inside the WebView and turns the back key into WebView history navigation. No presenter is
 * created. When the intent has no extras, nothing is loaded and no clients are attached.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.skyplay.app.R;

public class LoadUrlActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_url);
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_load_url);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String url = bundle.getString("url_web");

            webView.loadUrl(url);

            webView.setWebViewClient(new WebViewClient() {
                // Each link is loaded into this same WebView, so navigation stays inside the
                // activity.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 返回true代表你消费了这个事件
                    view.loadUrl(url);
                    return true;
                }
            });

            // JavaScript is turned on only on the path where extras were present.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The loading indicator is dismissed once the page reports full progress.
                    if (newProgress == 100) {
                        dismissLoading();
                    }
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView's own history; only on the first page does it finish
            // the activity.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {

    }
}
