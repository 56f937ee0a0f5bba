/*
 * Shows the pad suggestion screen from its layout and wires one back button to it. Tapping the
 * button asks FragmentSwitcher to remove this fragment from the host activity, using the
 * class-name TAG to identify it.
 */
package com.evsalix.app.fragment.pad;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.util.FragmentSwitcher;
import com.skyplay.app.R;

import java.util.Objects;

public class PadSuggestFragment extends BaseFragment {
    /**
     * The same simple class name is passed to FragmentSwitcher when this fragment is removed.
     */
    private static final String TAG = PadSuggestFragment.class.getSimpleName();
    private ImageButton backButton;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_suggest, container, false);
        initView();
        return rootView;
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(R.id.ib_pad_suggest_back);
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        // requireNonNull throws if the fragment is no longer attached to an activity when the
        // button is tapped.
        FragmentSwitcher.removeFragment(Objects.requireNonNull(getActivity()), TAG, 1);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created, so this screen loads nothing and onDataLoaded is left empty.
        return null;
    }

    @Override
    public void onDataLoaded() {

    }
}
