/*
 * Shows a privacy policy page bundled in the app's assets inside a WebView with zooming disabled.
 * A loading indicator starts on create and is dismissed when the page reports 100% progress.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.skyplay.app.R;

public class PrivacyPolicyActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_privacy_policy);
    setupTitle("隐私权政策", 1);
    initView();
    showLoading(false);
  }

  @Override
  protected BasePresenter createPresenter() {
    // No presenter, since the page only loads a local asset.
    return null;
  }

  @Override
  public void onDataLoaded() {

  }

  @Override
  protected void initView() {
    WebView webView = (WebView) findViewById(R.id.wv_privacy_policy);
    WebSettings settings = webView.getSettings();
    // NARROW_COLUMNS fits text to the view width.
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应内容大小
    settings.setBuiltInZoomControls(false);
    settings.setSupportZoom(false);
    settings.setDisplayZoomControls(false);
    webView.loadUrl("file:///android_asset/隐私条款.html");
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only the final progress value of 100 dismisses the indicator.
        if(newProgress == 100){
          dismissLoading();
        }
      }
    });
  }
}
