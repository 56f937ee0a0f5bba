/*
 * Inflates the fragment_game_in layout and shows it without any presenter or view setup.
 * createPresenter returns null, and initView and onDataLoaded do nothing.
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
import com.skyplay.app.R;

public class GameInFragment extends BaseFragment {

    private static final String TAG = "GameInFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A new view is inflated on each call, and no child views are looked up or bound.
        rootView = inflater.inflate(R.layout.fragment_game_in, container, false);

        return rootView;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDataLoaded() {

    }
}
