/*
 * Tablet share screen implementing the share view contract. onCreateView defers to the base class
 * and initView is empty. Of the contract callbacks, only onNavigateBack has behaviour: it calls
 * onTokenInvalid, so navigating back goes through the same base-class path as an invalid token.
 * The integral, task, continuous-share, sign-in, refresh and share-record callbacks receive a code
 * and message but leave the screen unchanged, and showLoading and onHideLoading do nothing.
 */
package com.evsalix.app.fragment.pad;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ShareContinuousInfo;
import com.evsalix.app.bean.ShareInfo;
import com.evsalix.app.bean.SignInfo;
import com.evsalix.app.contract.ShareContract;
import com.evsalix.app.presenter.SharePresenter;

import java.util.List;

/**
 * 玩家：（PAD终端）分享
 */
public class PadShareFragment extends BaseFragment
        implements ShareContract.ShareView {

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which a subclass can override to supply the presenter.
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the base class's view, since this fragment inflates no layout of its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
    }

    protected SharePresenter newPresenter() {
        return null;
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onNavigateBack() {
        onTokenInvalid();
    }

    @Override
    public void showIntegral(int code, String msg, int value) {

    }

    @Override
    public void showShareTasks(int code, String msg, List<ShareInfo> list) {

    }

    @Override
    public void showContinuous(int code, String msg, ShareContinuousInfo info) {

    }

    @Override
    public void onRefreshResult(int code, String msg) {

    }

    @Override
    public void showSignInfo(int code, String msg, SignInfo info) {

    }

    @Override
    public void onTaskResult(int code, String msg) {

    }

    @Override
    public void onSignResult(int code, String msg) {

    }

    @Override
    public void onShareRecorded(int code, String msg) {

    }
}
