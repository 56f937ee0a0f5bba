/*
 * Shows a vertical list of RecommendInfo items that a RecommendPresenter supplies page by page.
 * onCreateView builds the view, then initView sets up the RecyclerView and adapter, and
 * initListeners wires the pull gestures. Resuming and pulling down ask the presenter to refresh,
 * pulling up asks it to reload, and each answer comes back through onRecommendList. recommendList
 * is the same list object the adapter was built with, so successful answers are merged into it in
 * place before the adapter is told to update.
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
import com.evsalix.app.callback.RecommendListCallback;
import com.evsalix.app.presenter.RecommendPresenter;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecommendFragment extends BaseFragment implements RecommendListCallback.Callback {

    private RecyclerView recyclerView;
    private RemotePullFreshLayout refreshLayout;

    private HomeBannerAdapter adapter;
    /**
     * Backing list handed to HomeBannerAdapter at construction; onRecommendList clears or extends
     * it, never replaces it.
     */
    private List<RecommendInfo> recommendList = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation, so the layout is inflated only on the first call,
        // while initView and initListeners run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        }
        initView();
        initListeners();

        return rootView;
    }

    /**
     * Every resume reloads from the first page; the cast relies on the presenter being the
     * RecommendPresenter that newPresenter creates.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((RecommendPresenter) presenter).refresh();
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.rv_recommend);
        refreshLayout = rootView.findViewById(R.id.pfl_recommend);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Spacing of 10dp and 24dp converted to pixels; requireNonNull throws if the fragment has
        // no context.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(Objects.requireNonNull(getContext()), 10.0F), DensityUtil.dp2px(getContext(), 24.0F)));

        adapter = new HomeBannerAdapter(getContext(), recommendList, 1);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        // Pull down restarts the list and pull up fetches more, and both results arrive in
        // onRecommendList.
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onPullDown() {
                ((RecommendPresenter) RecommendFragment.this.presenter).refresh();
            }

            @Override
            public void onPullUp() {
                ((RecommendPresenter) RecommendFragment.this.presenter).reload();
            }
        });
    }

    protected RecommendPresenter newPresenter() {
        return new RecommendPresenter();
    }

    @Override
    public void onRecommendList(int code, String msg, List<RecommendInfo> response, int size) {
        // The pull indicator is stopped before the code is checked, so it also stops on an error.
        refreshLayout.finishRefresh();
        if (code == 0) {
            // A size of 0 marks a first page that replaces the list, and any other size appends:
            // with 10 items shown and 10 received, size 0 leaves 10 items and size 10 leaves 20.
            if (size == 0) {
                recommendList.clear();
                recommendList.addAll(response);
            } else {
                recommendList.addAll(response);
            }
            adapter.updateData(recommendList);
        } else {
            // On a non-zero code the adapter gets the response itself, or an empty list when it is
            // null, while recommendList keeps its earlier contents.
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
