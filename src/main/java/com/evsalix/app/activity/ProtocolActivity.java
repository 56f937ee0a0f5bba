/*
 * Shows one of several bundled HTML documents from the app assets in a WebView, picked by the
 * integer extra "protocolType" (1 to 8), each with its own title. The loading indicator is shown
 * at creation and hidden when the page reports 100% progress. Without extras, initView returns
 * before the progress client is attached, so nothing here hides the indicator.
 */
package com.evsalix.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evsalix.app.R;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;

public class ProtocolActivity extends BaseActivity {
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_protocal);
        // Default title; initView replaces it for each matched protocolType.
        initTitle("用户注册协议", 1);
        showLoading(false);
        initView();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.wv_register_protocol);

        WebSettings webSettings = webView.getSettings();
        // Narrow-column layout with every zoom control and gesture turned off.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        // A missing key reads as -1 and matches no branch; any value outside 1–8 likewise leaves
        // the default title and loads nothing.
        if (bundle.getInt("protocolType", -1) == 1) {
            initTitle("用户注册协议", 1);
            webView.loadUrl("file:///android_asset/protocol.html");
        } else if (bundle.getInt("protocolType", -1) == 2) {
            initTitle("隐私权政策", 1);
            webView.loadUrl("file:///android_asset/隐私条款.html");
        } else if (bundle.getInt("protocolType", -1) == 3) {
            initTitle("用户服务协议", 1);
            webView.loadUrl("file:///android_asset/用户协议.html");
        } else if (bundle.getInt("protocolType", -1) == 4) {
            initTitle("充值服务协议", 1);
            webView.loadUrl("file:///android_asset/top-upagreement.html");
        }else if (bundle.getInt("protocolType", -1) == 5) {
            initTitle("分享任务规则", 1);
            webView.loadUrl("file:///android_asset/share.html");
        }else if (bundle.getInt("protocolType", -1) == 6) {
            initTitle("好友邀请规则", 1);
            webView.loadUrl("file:///android_asset/recruit.html");
        }else if (bundle.getInt("protocolType", -1) == 7) {
            initTitle("商城购卡规则", 1);
            webView.loadUrl("file:///android_asset/card.html");
        }else if (bundle.getInt("protocolType", -1) == 8) {
            initTitle("免费区规则", 1);
            webView.loadUrl("file:///android_asset/freeGame.html");
        }

        // Attached after loadUrl; reaching 100 ends the loading indicator started in onCreate.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    hideLoading();
                }
            }
        });
    }
}
