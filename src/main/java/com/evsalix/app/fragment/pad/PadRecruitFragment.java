/*
 * Tablet recruit screen implementing the invite view contract. onCreateView returns whatever the
 * base class builds and initView is empty. The only callback with behaviour is onForceLogout,
 * which hands off to the base token-invalid handling; the invite-status and error callbacks
 * receive their results and do nothing with them.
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
import com.evsalix.app.contract.InviteContract;
import com.evsalix.app.presenter.InvitePresenter;

/**
 * 玩家：（PAD终端）招募
 */
public class PadRecruitFragment extends BaseFragment
        implements InviteContract.InviteView {

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No layout of its own is inflated; the base class's view is used as is.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
    }

    protected InvitePresenter newPresenter() {
        return null;
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void onForceLogout() {
        // A forced logout is treated the same as an invalid token, reusing the base class's
        // handling.
        onTokenInvalid();
    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onInviteStatusLoaded(int code, String msg, boolean isShare) {

    }
}
