/*
 * Base for fragments backed by a presenter. onViewCreated builds the presenter and attaches the
 * fragment as its view, and onDestroy disposes its requests and detaches it. Subclasses set
 * rootView to their inflated layout before using the pad title, reload panel or loading dialog
 * helpers. Token expiry and request errors arrive through the BaseView callbacks and lead to a
 * broadcast, the login screen or a toast.
 */
package com.evsalix.app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.gamelib.util.NetworkUtil;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.widget.LoadingDialog;
import com.skyplay.app.R;

/**
 **************************************************
 * @说明 Fragment 基类
 **************************************************
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {

    protected Dialog loadingDialog;
    protected T presenter;
    protected Context context;
    protected View rootView;
    protected View view;
    private TextView titleText;
    private ImageButton backButton;
    private BackListener backListener;
    private ReloadListener reloadListener;
    private LinearLayout reloadLayout;
    private Button reloadButton;

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        context = getActivity();
        // A new presenter is created each time a view is created, so a fragment whose view is
        // rebuilt gets a fresh presenter and loses the old one's paging state.
        presenter = createPresenter();
        if (presenter != null)
            presenter.attachView(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 创建Presenter
     */
    protected abstract T createPresenter();

    /**
     * 初始化界面
     */
    protected void initView() {
    }

    protected void initViews() {
    }

    /**
     * Reads tv_pad_title and ib_pad_back from rootView. The back button forwards to backListener,
     * which setBackListener must supply before the user taps it.
     */
    protected void setTitle2(String title) {
        titleText = (TextView) rootView.findViewById(R.id.tv_pad_title);
        backButton = (ImageButton) rootView.findViewById(R.id.ib_pad_back);
        titleText.setText(title);
        backButton.setOnClickListener((view) -> onBackClick(view));
    }

    private void onBackClick(View view) {
        backListener.backClicked();
    }

    /**
     * Needs rootView to contain ll_reload and bt_reload; taps do nothing until setReloadListener
     * supplies a listener.
     */
    protected void initReloadView() {
        reloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_reload);
        reloadButton = (Button) rootView.findViewById(R.id.bt_reload);
        reloadLayout.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener((view) -> onReloadClick(view));
    }

    private void onReloadClick(View view) {
        if (reloadListener != null)
            reloadListener.reload();
    }

    protected void hideReloadView() {
        if (reloadLayout != null)
            reloadLayout.setVisibility(View.GONE);
    }

    protected void setReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }

    protected void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    protected boolean isLogin() {
        return ApiHttpClient.getInstance().isLogin();
    }

    protected boolean isLoggedIn() {
        return isLogin();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showLoading(boolean cancelable) {
        // Does nothing while the fragment is not added, because context may not be valid then. The
        // dialog is built once and kept, so the cancelable value from the first call is the one
        // that sticks.
        if (isAdded()) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog.LoadingDialogBuilder(context).setCancelable(cancelable).create();
            if (loadingDialog != null) {
                // Locking on the dialog means two callers cannot both find it hidden and both call
                // show.
                synchronized (loadingDialog) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void dismissLoading() {
        // Unlike the activity version, the dialog is kept after dismissal and reused by the next
        // showLoading.
        if (isAdded() && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Requests are disposed first so that no callback can reach the view; detachView then
            // clears it and disposes again.
            presenter.disposeRequests();
            presenter.detachView();
        }
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Falls back to view when rootView was never set, and removes the layout from its parent
        // so that the same view object can be added again later.
        View root = rootView != null ? rootView : view;
        ((ViewGroup) root.getParent()).removeView(root);
    }

    @Override
    public void onTokenInvalid() {
        // Unlike the activity version, no HIDE_FLOAT broadcast is sent; the token is then set to
        // an empty string and the login screen is started from the host activity.
        Intent intent = new Intent("TOKEN_INVALID");
        context.sendBroadcast(intent);
        dismissLoading();
        ApiHttpClient.getInstance().setToken("");
        ActivityNavigator.startActivity(getActivity(), LoginActivity.class);
    }

    /**
     * Uses the same order of checks as the activity version, with getActivity() used for the
     * toasts and context used for the network check.
     */
    @Override
    public void showError(String msg) {
        if (msg.contains("java.net.SocketTimeoutException")) {
            ToastUtils.showShort(getActivity(), "连接超时");
        } else if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showShort(getActivity(), "网络连接不可用,请检查网络");
        } else if (msg.contains("HTTP 500 Internal Server Error")) {
            ToastUtils.showShort(getActivity(), "服务器内部错误");
        } else if (msg.startsWith("9998")) {
            ToastUtils.showShort(getActivity(), msg.replace("9998", ""));
        }
    }

    public interface BackListener {
        void backClicked();
    }

    public interface ReloadListener {
        void reload();
    }
}
