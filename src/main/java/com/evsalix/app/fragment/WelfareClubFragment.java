/*
 * Welfare-club main screen that only inflates the fragment_welfare_club layout and returns it from
 * onCreateView. It looks up no views, registers no listeners and requests no data, and onResume,
 * initView and onHideLoading add nothing beyond the base class.
 */
package com.evsalix.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.app.R;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.contract.WelfareClubContract;
import com.evsalix.app.presenter.WelfareClubPresenter;

/**
 * 玩家：福利社主界面
 * 说明：继承BaseFragment类
 */
public class WelfareClubFragment extends BaseFragment implements WelfareClubContract {

    @Override
    protected BasePresenter createPresenter() {
        // Delegates presenter creation to newPresenter, which a subclass can override.
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_welfare_club, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
    }

    protected WelfareClubPresenter newPresenter() {
        return null;
    }

    @Override
    public void onHideLoading() {
    }
}
