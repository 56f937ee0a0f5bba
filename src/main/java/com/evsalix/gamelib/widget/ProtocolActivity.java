/*
 * Screen that shows an agreement page in a WebView with zoom turned off, choosing the page from an
 * int "protocolType" extra. Type 4 loads a bundled HTML asset and sets the title. Any other type,
 * or no extras at all, leaves the page empty. The back image finishes the activity.
 */
package com.evsalix.gamelib.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.gamelib.R;

/**
 *
 * 协议界面
 */

public class ProtocolActivity extends AppCompatActivity {
    private ImageView imageBack;

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_protocal);
        initViews();
    }

    protected void initViews() {
        imageBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_protocol_title);
        WebView webView = (WebView) findViewById(R.id.webview_protocol);
        WebSettings settings = webView.getSettings();
        // NARROW_COLUMNS fits text columns to the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setBuiltInZoomControls(false);//设置缩放按钮
        settings.setSupportZoom(false);//设置是否允许缩放
        settings.setDisplayZoomControls(false);//设置缩放按钮是否显示

        Bundle bundle = getIntent().getExtras();
        // Without extras this returns before any page loads; the back button still gets its listener.
        if (bundle == null) {
            imageBack.setOnClickListener(v -> onBackClick(v));
            return;
        }
        // Defaults to -1 when the extra is missing, so only an explicit 4 loads a page.
        int type = bundle.getInt("protocolType", -1);
        if (type == 4) {
            webView.loadUrl("file:///android_asset/top-upagreement.html");
            tvTitle.setText("充值服务协议");
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        imageBack.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * 返回
     */
    private void onBackClick(View view) {
        // Closing this activity returns to the one below it on the back stack.
        finish();
    }
}
