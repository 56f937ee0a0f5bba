/*
 * Shows one bundled HTML agreement page in a WebView, chosen by the integer argument protocolType.
 * Values 1 to 4 each pick an asset page and set the matching title. Any other value, or a missing
 * key (read as -1), keeps the default protocol.html page. If there is no arguments bundle at all,
 * no page is loaded. The loading overlay from onCreateView is cleared once the page reports full
 * progress, and the back action removes this fragment through FragmentSwitcher.
 */
package com.evsalix.app.fragment.pad;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.util.FragmentSwitcher;
import com.skyplay.app.R;

import java.util.Objects;

public class UserProtocolFragment extends BaseFragment{
    private static final String TAG = UserProtocolFragment.class.getSimpleName();
    private WebView webView;
    private TextView titleView;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_protocol, container, false);
        initView();
        initLoadCallback();
        showLoading(false);
        return rootView;
    }

    @Override
    protected void initView() {
        webView = rootView.findViewById(R.id.wv_pad_user_protocol);
        titleView = rootView.findViewById(R.id.tv_pad_protocol);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Default page for any protocolType outside 1 to 4, in which case the title from the
            // layout is left unchanged.
            String url = "file:///android_asset/protocol.html";
            // Type 1 loads the same page as the default, but it also sets the title.
            if (bundle.getInt("protocolType", -1)==1) {
                url = "file:///android_asset/protocol.html";
                titleView.setText("用户注册协议");
            } else if (bundle.getInt("protocolType", -1)==2) {
                url = "file:///android_asset/用户协议.html";
                titleView.setText("用户服务协议");
            } else if (bundle.getInt("protocolType", -1)==3) {
                url = "file:///android_asset/隐私条款.html";
                titleView.setText("隐私权政策");
            } else if (bundle.getInt("protocolType", -1)==4) {
                url = "file:///android_asset/top-upagreement.html";
                titleView.setText("充值服务协议");
            }
            setTitle2("");

            WebSettings webSettings = webView.getSettings();
            // 隐藏webview缩放按钮
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // Built-in zoom and support zoom are both turned off, so pinch gestures do not rescale
            // the page.
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
            webSettings.setDisplayZoomControls(false);
            webView.loadUrl(url);
            // The progress callback is the only place the overlay from onCreateView is dismissed.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Intermediate progress values are ignored, so the overlay stays until the
                    // page reports 100.
                    if (newProgress == 100) {
                        //加载完毕
                        dismissLoading();
                    }
                }
            });
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDataLoaded() {

    }

    private void initLoadCallback() {
        // The base class's back action is routed to finishPage, so back removes this fragment from
        // the activity by its TAG.
        setBackListener(() -> finishPage());
    }

    private void finishPage() {
        FragmentSwitcher.removeFragment(Objects.requireNonNull(getActivity()), TAG, 1);
    }
}
