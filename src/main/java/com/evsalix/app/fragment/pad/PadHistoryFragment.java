/*
 * Tablet history page that only inflates the fragment_pad_history layout, with no views wired, no
 * listeners and no data loading.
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
import com.evsalix.app.callback.BaseMarkerCallback;
import com.evsalix.app.presenter.PlaceholderPresenter;
import com.skyplay.app.R;

/**
 * newPresenter returns null, so createPresenter supplies no presenter, and the empty hooks never
 * use one.
 */
public class PadHistoryFragment extends BaseFragment implements BaseMarkerCallback {

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_history, container, false);
        return rootView;
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void initView() {

    }

    protected PlaceholderPresenter newPresenter() {
        return null;
    }
}
