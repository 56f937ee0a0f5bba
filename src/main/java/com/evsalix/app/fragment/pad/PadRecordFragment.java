/*
 * Shows two record pages in a ViewPager with a TabLayout above them: a recharge-record page and a
 * consume-record page. initView builds the page list and a matching label list in the same order
 * and hands both to a GamePagerAdapter on the child fragment manager. onDestroyView empties those
 * lists, so the next onCreateView starts again from two entries. The back button pops this
 * fragment through FragmentSwitcher, and no presenter is used.
 */
package com.evsalix.app.fragment.pad;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evsalix.app.adapter.GamePagerAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.util.TabIndicatorUtil;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PadRecordFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "PadRecordFragment";
    private ImageButton backButton;
    private RechargeRecordFragment rechargeFragment;
    private ConsumeRecordFragment consumeFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * These lists outlive the view because they are fields; initView appends to them and
     * onDestroyView empties them, which keeps them at exactly two entries each view.
     */
    private List<Fragment> pageFragments = new ArrayList<>();
    private List<GameLabelInfo> pageLabels = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "oncreateview");
        rootView = inflater.inflate(R.layout.fragment_pad_record, container, false);
        initView();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "ondestroyview");
        // Without these clears, a second onCreateView would append two more pages and labels,
        // giving four tabs.
        pageFragments.clear();
        pageLabels.clear();
        rechargeFragment = null;
        consumeFragment = null;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This page makes no requests of its own, so it has no presenter.
        return null;
    }

    @Override
    protected void initView() {
        // Unlike the other pad fragments, context is always refreshed here from getContext.
        context = getContext();
        backButton = rootView.findViewById(R.id.ib_pad_record_back);
        tabLayout = rootView.findViewById(R.id.tab_pad_record);
        viewPager = rootView.findViewById(R.id.vp_pad_record);
        rechargeFragment = new RechargeRecordFragment();
        consumeFragment = new ConsumeRecordFragment();
        pageFragments.add(rechargeFragment);
        pageFragments.add(consumeFragment);
        GameLabelInfo rechargeInfo = new GameLabelInfo();
        rechargeInfo.setName("充值记录");
        GameLabelInfo consumeInfo = new GameLabelInfo();
        consumeInfo.setName("消费记录");
        pageLabels.add(rechargeInfo);
        pageLabels.add(consumeInfo);
        // Page i of pageFragments is shown under label i of pageLabels, so both lists must keep
        // the same order; the child fragment manager makes the pages children of this fragment.
        GamePagerAdapter adapter = new GamePagerAdapter(getChildFragmentManager(), getContext(), pageFragments, pageLabels);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Posting defers the indicator width change until the tabs created by setupWithViewPager
        // are in place, instead of applying it inside initView.
        tabLayout.post(this::adjustTabWidth);
    }

    private void adjustTabWidth() {
        // Both width arguments are 140; their meaning is defined by TabIndicatorUtil.
        TabIndicatorUtil.setIndicatorWidth(tabLayout, 140, 140);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_pad_record_back) {
            // The same pop call, by this fragment's TAG, is used by the back button of the
            // recommend page.
            FragmentSwitcher.popBackStack(Objects.requireNonNull(getActivity()), TAG, 1);
        }
    }

    @Override
    public void onDataLoaded() {

    }
}
