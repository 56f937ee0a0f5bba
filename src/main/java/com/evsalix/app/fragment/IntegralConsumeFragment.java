/*
 * Shows the paged list of point-consumption records, with pull-to-refresh and load-more.
 * onCreateView builds the list in initView and then wires the pull gestures to the presenter's
 * refresh and loadMore in initListener. onResume also calls refresh, so the list reloads each time
 * the fragment comes back into view. Results return through onDataLoaded, which stops the pull
 * animation and then replaces or extends consumeList, the same list the adapter was built on.
 * onLogout finishes the host activity and broadcasts RECORD_LOGOUT.
 */
package com.evsalix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.app.R;
import com.evsalix.app.adapter.IntegralConsumeAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.IntegralConsumeInfo;
import com.evsalix.app.contract.IntegralConsumeContract;
import com.evsalix.app.presenter.IntegralConsumePresenter;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 玩家：积分记录 - 消耗 Fragment类
 */
public class IntegralConsumeFragment extends BaseFragment
        implements IntegralConsumeContract.IntegralConsumeView {

    private static final String TAG = IntegralConsumeFragment.class.getSimpleName();

    private RemotePullFreshLayout pullFreshLayout;      //下拉刷新控件
    private RecyclerView recyclerView;                  //RecyclerView

    private IntegralConsumeAdapter adapter;             //适配器
    /**
     * Created once with the fragment and handed to the adapter in initView; onDataLoaded changes
     * this instance rather than replacing it.
     */
    private List<IntegralConsumeInfo> consumeList = new ArrayList<>();     //数据列表

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the overridable newPresenter; the casts to IntegralConsumePresenter in
        // onResume and the pull listener rely on it returning that type.
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_integral_consume, container, false);

        initView();
        // Must follow initView, because the listener is set on pullFreshLayout, which initView
        // assigns.
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((IntegralConsumePresenter) presenter).refresh();
    }

    @Override
    protected void initView() {
        pullFreshLayout = (RemotePullFreshLayout) view.findViewById(R.id.pfl_integral_consume);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_integral_consume);

        adapter = new IntegralConsumeAdapter(getContext(), consumeList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //设置Item之间的间隔
        SpaceItemDecoration decoration = new SpaceItemDecoration(0, DensityUtil.dp2px(Objects.requireNonNull(getContext()), 16.0F));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        pullFreshLayout.setOnPullListener(new RemotePullFreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {       //获取新数据
                ((IntegralConsumePresenter) presenter).refresh();
            }

            @Override
            public void onLoadMore() {      //获取更多数据
                ((IntegralConsumePresenter) presenter).loadMore();
            }
        });
    }

    protected IntegralConsumePresenter newPresenter() {
        return new IntegralConsumePresenter();
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void onDataLoaded(int code, String msg, List<IntegralConsumeInfo> consumeInfoList, int pageNo) {
        // Called before the code check, so the pull indicator stops on failures as well as
        // successes.
        pullFreshLayout.finishRefresh();

        if (code == 0) {
            // A pageNo of 0 starts over and replaces the rows, while any other page appends: page
            // 0 with 10 rows and then page 1 with 10 rows leaves 20. With code 0 the incoming list
            // must be non-null, since addAll rejects null.
            if (pageNo == 0) {
                consumeList.clear();
                consumeList.addAll(consumeInfoList);
            } else {
                consumeList.addAll(consumeInfoList);
            }
            //刷新消耗数据
            adapter.setData(consumeList);
        } else {
            // On failure the adapter is given the response's own list, or an empty one when it is
            // null, while consumeList keeps its earlier rows.
            if (consumeInfoList == null) {
                consumeInfoList = new ArrayList<>();
            }
            //刷新消耗数据
            adapter.setData(consumeInfoList);
        }
    }

    @Override
    public void onLogout() {
        // The base class's token-invalid handling runs first, then the host activity is finished
        // and the RECORD_LOGOUT action is broadcast through the context.
        super.onTokenInvalid();
        Objects.requireNonNull(getActivity()).finish();
        Intent intent = new Intent("RECORD_LOGOUT");
        Objects.requireNonNull(getContext()).sendBroadcast(intent);
    }
}
