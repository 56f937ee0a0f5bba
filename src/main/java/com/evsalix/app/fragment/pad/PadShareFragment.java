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
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates to the base class and inflates no layout of its own.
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

    /**
     * Every ShareView callback below, success and failure alike, is a no-op, so loaded points,
     * share lists, sign and continuous-share results change nothing on screen.
     */
    @Override
    public void onPointsLoaded(int code, String msg, int value) {

    }

    @Override
    public void onShareListLoaded(int code, String msg, List<ShareInfo> list) {

    }

    @Override
    public void onContinuousLoaded(int code, String msg, ShareContinuousInfo info) {

    }

    @Override
    public void onShareError(int code, String msg) {

    }

    @Override
    public void onSignLoaded(int code, String msg, SignInfo info) {

    }

    @Override
    public void onShareFailed(int code, String msg) {

    }

    @Override
    public void onSignFailed(int code, String msg) {

    }

    @Override
    public void onContinuousFailed(int code, String msg) {

    }
}
