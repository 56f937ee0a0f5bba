/*
 * Base fragment holding one loading dialog, built on first use and then reused, and an
 * error-to-toast mapper that follows the activity version. context is set to the host activity in
 * onViewCreated, so showError, showLoading and the dialog builder depend on the view having been
 * created first.
 */
package com.evsalix.gamelib.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evsalix.gamelib.utils.NetworkUtils;
import com.evsalix.gamelib.utils.ToastUtil;
import com.evsalix.gamelib.widget.LoadingDialog;

/**
 * @des 基类fragment
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected Dialog dialog;

    /**
     * Same order as the activity: timeout, then no network, then HTTP 500, then a "9998" prefix
     * with every "9998" removed; other strings show nothing.
     */
    public void showError(String str) {
        if (str.contains("java.net.SocketTimeoutException")) {
            ToastUtil.showActivityToast(getActivity(), "连接超时");
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showActivityToast(getActivity(), "网络连接不可用,请检查网络");
        } else if (str.contains("HTTP 500 Internal Server Error")) {
            ToastUtil.showActivityToast(getActivity(), "服务器内部错误");
        } else if (str.startsWith("9998")) {
            ToastUtil.showActivityToast(getActivity(), str.replace("9998", ""));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
    }

    public void showLoading(boolean isCancelable) {
        // Does nothing while the fragment is not added to an activity.
        if (isAdded()) {
            if (dialog == null) {
                dialog = new LoadingDialog.LoadingDialogBuilder(context).setCancelable(isCancelable).create();
            }
            if (dialog != null) {
                synchronized (dialog) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    public void hideLoading() {
        // Dismisses but keeps the dialog, so a later showLoading shows the same instance with the
        // cancelable flag it was first built with.
        if (isAdded() && dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }

}
