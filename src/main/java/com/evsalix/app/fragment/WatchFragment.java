/*
 * Displays a vertical list of RecommendInfo items for the watch tab, loaded through
 * RecommendPresenter2. The view is inflated once and kept, then the RecyclerView, adapter and pull
 * listener are set up. onResume and pull-down trigger refresh and pull-up triggers reload, and the
 * results return through onRecommendPage. recommendList is owned by the fragment and shared with
 * HomeBannerAdapter, which receives it again after each successful merge.
 */
package com.evsalix.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.app.adapter.HomeBannerAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RecommendInfo;
import com.evsalix.app.callback.RecommendPageCallback;
import com.evsalix.app.presenter.RecommendPresenter2;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WatchFragment extends BaseFragment implements RecommendPageCallback.Callback {

    private RecyclerView recyclerView;
    private RemotePullFreshLayout refreshLayout;

    private HomeBannerAdapter adapter;
    /**
     * Shared with the adapter from initView onward, and edited in place by onRecommendPage.
     */
    private List<RecommendInfo> recommendList = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation is skipped when rootView already exists, but the views, adapter and listener
        // are set up again on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_watch, container, false);
        }
        initView();
        initListeners();

        return rootView;
    }

    /**
     * The list is refreshed on every return to the foreground; the cast requires the presenter to
     * be a RecommendPresenter2, as newPresenter returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((RecommendPresenter2) presenter).refresh();
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.rv_watch);
        refreshLayout = rootView.findViewById(R.id.pfl_watch);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item gaps of 10dp and 24dp in pixels; Objects.requireNonNull fails fast when the
        // fragment is detached.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(Objects.requireNonNull(getContext()), 10.0F), DensityUtil.dp2px(getContext(), 24.0F)));

        adapter = new HomeBannerAdapter(getContext(), recommendList, 2);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        // Both gestures go to the presenter, whose reply ends the refresh in onRecommendPage.
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onPullDown() {
                ((RecommendPresenter2) WatchFragment.this.presenter).refresh();
            }

            @Override
            public void onPullUp() {
                ((RecommendPresenter2) WatchFragment.this.presenter).reload();
            }
        });
    }

    protected RecommendPresenter2 newPresenter() {
        return new RecommendPresenter2();
    }

    @Override
    public void onRecommendPage(int code, String msg, List<RecommendInfo> response, int size) {
        // Runs before the code check so that a failed request still ends the pull animation.
        refreshLayout.finishRefresh();
        if (code == 0) {
            // A size of 0 means a fresh first page, which replaces the contents, and any other
            // size appends: 8 items shown plus 8 received gives 8 when size is 0 and 16 otherwise.
            if (size == 0) {
                recommendList.clear();
                recommendList.addAll(response);
            } else {
                recommendList.addAll(response);
            }
            adapter.updateData(recommendList);
        } else {
            // On failure the adapter shows the raw response, or an empty list for null, and
            // recommendList itself is left untouched.
            List<RecommendInfo> homeRecommendInfo;
            if (response == null) {
                homeRecommendInfo = new ArrayList<>();
            } else {
                homeRecommendInfo = response;
            }
            adapter.updateData(homeRecommendInfo);
        }
    }

    @Override
    public void onDataLoaded() {
    }
}
