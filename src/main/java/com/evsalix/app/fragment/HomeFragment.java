/*
 * Builds a home screen with a search bar and a two-page pager whose tabs switch between a
 * RecommendFragment and a WatchFragment. onCreateView runs initView and then bindListeners.
 * initView fills the parallel fragments and labels lists, hands both to GamePagerAdapter, lets
 * TabLayout create a tab per page, and swaps in a custom text view for each tab. bindListeners
 * wires the search bar and tab selection. labels must match fragments in order and length, since
 * tab text is read from labels by tab position. Text size marks selection: 30 for the selected tab
 * and 14 for the others.
 */
package com.evsalix.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsalix.app.adapter.GamePagerAdapter;
import com.evsalix.app.activity.SearchActivity;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.util.TabIndicatorUtil;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout searchLayout;
    private RecommendFragment recommendFragment;
    private WatchFragment watchFragment;

    private List<Fragment> fragments = new ArrayList<>();
    private List<GameLabelInfo> labels = new ArrayList<>();

    /**
     * No presenter is created, so this fragment loads no data of its own and onDataLoaded does
     * nothing.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDataLoaded() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is inflated only on the first call and reused afterwards, while initView and
        // bindListeners run on every call.
        if (null == rootView)
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        bindListeners();
        return rootView;
    }

    @Override
    protected void initView() {
        searchLayout = rootView.findViewById(R.id.ll_home_search);
        tabLayout = rootView.findViewById(R.id.tab_home);
        viewPager = rootView.findViewById(R.id.vp_home);
        recommendFragment = new RecommendFragment();
        watchFragment = new WatchFragment();
        fragments.add(recommendFragment);
        fragments.add(watchFragment);

        GameLabelInfo info1 = new GameLabelInfo();
        info1.setName("推荐");
        GameLabelInfo info2 = new GameLabelInfo();
        info2.setName("专题");
        labels.add(info1);
        labels.add(info2);

        viewPager.setAdapter(new GamePagerAdapter(getFragmentManager(), getContext(),
                fragments, labels));
        // setupWithViewPager builds the tabs from the adapter's pages, so the custom views below
        // can only be attached after this call.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(createTabView(i));
        }

        // Deferred through the TabLayout's message queue so the indicator change runs after
        // initView has returned and the tabs exist.
        tabLayout.post(this::adjustTabIndicator);
    }

    private void adjustTabIndicator() {
        TabIndicatorUtil.setIndicator(tabLayout, 6, 6);
    }

    private View createTabView(int position) {
        View customTab = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, null);
        TextView tabTextView = customTab.findViewById(R.id.tab_item_textview);
        tabTextView.setText(labels.get(position).getName());
        // Only the first tab starts at size 30, matching the page the pager shows first; the other
        // tabs keep the layout's size until they have been selected and then unselected.
        if (position == 0)
            tabTextView.setTextSize(30);
        return customTab;
    }

    /**
     * Opens SearchActivity from the search bar.
     */
    private void onSearchClick(View view) {
        ActivityNavigator.startActivity(getActivity(), SearchActivity.class);
    }

    private void bindListeners() {
        searchLayout.setOnClickListener(this::onSearchClick);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab, then enlarges its text to 30, but only when
                // the custom view itself is a TextView.
                viewPager.setCurrentItem(tab.getPosition());
                View view = tab.getCustomView();
                if (view != null) {
                    if (view instanceof TextView) {
                        ((TextView)view).setTextSize(30);
                    }
                }
            }

            // Shrinks the text back to 14 under the same TextView check.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    if (view instanceof TextView) {
                        ((TextView) view).setTextSize(14);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
