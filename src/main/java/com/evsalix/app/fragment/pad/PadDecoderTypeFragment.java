/*
 * Shows a back button and a spaced list of decoder mode labels in the tablet layout. There is no
 * presenter. The labels are fixed in decoderTypes and handed to DecoderTypeAdapter, and the back
 * button leaves through FragmentSwitcher.
 */
package com.evsalix.app.fragment.pad;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evsalix.app.adapter.DecoderTypeAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.evsalix.gamelib.widget.DensityUtil;
import com.skyplay.app.R;

import java.util.Objects;

/**
 * 平板端选择解码器模式的界面
 */
public class PadDecoderTypeFragment extends BaseFragment {

    private static final String TAG = "PadDecoderTypeFragment";
    private ImageButton backButton;
    private RecyclerView typeList;

    /**
     * Labels for auto mode and modes one to three, given to the adapter in this order.
     */
    private String[] decoderTypes = {
            "自动模式",
            "模式一",
            "模式二",
            "模式三",
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_decoder_type, container, false);
        initView();

        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created, and nothing in this class calls one.
        return null;
    }

    @Override
    protected void initView() {

        backButton = (ImageButton) rootView.findViewById(R.id.ib_pad_decoder_back);
        typeList = (RecyclerView) rootView.findViewById(R.id.rv_pad_decoder_type);

        // Filled from getContext when BaseFragment has not set it, since the adapter, layout
        // manager and spacing below all use it.
        if (context == null) {
            context = getContext();
        }

        backButton.setOnClickListener(this::onBackClick);

        DecoderTypeAdapter adapter = new DecoderTypeAdapter(context, decoderTypes);

        typeList.setLayoutManager(new LinearLayoutManager(context));
        // 21 dp is converted to pixels for the current screen density before it reaches
        // SpaceItemDecoration.
        typeList.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dpToPx(context, 21.0F)));
        typeList.setAdapter(adapter);
    }

    private void onBackClick(View view) {
        // Passes this fragment's TAG and 1 to FragmentSwitcher; requireNonNull throws if the
        // fragment is no longer attached to an activity.
        FragmentSwitcher.switchFragment(Objects.requireNonNull(getActivity()), TAG, 1);
    }

    @Override
    public void onDataLoaded() {

    }
}
