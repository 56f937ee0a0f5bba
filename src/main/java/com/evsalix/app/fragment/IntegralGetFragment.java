/*
 * Shows the paged list of points-earned records, with pull-to-refresh and load-more. After the
 * layout is inflated, initView sets up the RecyclerView on getList and initListener routes the
 * pull gestures to the presenter's refresh and loadMore. Each onResume triggers refresh as well,
 * so the records reload whenever the screen reappears. The presenter answers through onDataLoaded,
 * which stops the pull animation and merges the page into getList. onLogout finishes the host
 * activity and broadcasts RECORD_LOGOUT.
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
import com.evsalix.app.adapter.IntegralGetAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.IntegralGetInfo;
import com.evsalix.app.contract.IntegralGetContract;
import com.evsalix.app.presenter.IntegralGetPresenter;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 玩家：积分记录 - 获取 Fragment类
 */
public class IntegralGetFragment extends BaseFragment
        implements IntegralGetContract.IntegralGetView {
    
    private static final String TAG = IntegralGetFragment.class.getSimpleName();
    
    private RemotePullFreshLayout pullFreshLayout;      //下拉刷新控件
    private RecyclerView recyclerView;                  //RecyclerView
    
    private IntegralGetAdapter adapter;                 //适配器
    /**
     * The adapter is built on this instance, and onDataLoaded clears and fills it in place instead
     * of assigning a new list.
     */
    private List<IntegralGetInfo> getList = new ArrayList<>();     //数据列表
    
    @Override
    protected BasePresenter createPresenter() {
        // Presenter creation goes through the overridable newPresenter; the later casts to
        // IntegralGetPresenter need that type.
        return newPresenter();
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_integral_get, container, false);
        
        initView();
        // Depends on initView having assigned pullFreshLayout, which receives the listener.
        initListener();
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        ((IntegralGetPresenter) presenter).refresh();
    }
    
    @Override
    protected void initView() {
        pullFreshLayout = (RemotePullFreshLayout) view.findViewById(R.id.pfl_integral_get);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_integral_get);
        
        adapter = new IntegralGetAdapter(getContext(), getList);
        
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
                ((IntegralGetPresenter) presenter).refresh();
            }
            
            @Override
            public void onLoadMore() {      //获取更多数据
                ((IntegralGetPresenter) presenter).loadMore();
            }
        });
    }
    
    protected IntegralGetPresenter newPresenter() {
        return new IntegralGetPresenter();
    }
    
    @Override
    public void onHideLoading() {
    }
    
    @Override
    public void onDataLoaded(int code, String msg, List<IntegralGetInfo> getInfoList, int pageNo) {
        // Stopped before the result is examined, so an error reply also ends the refresh
        // animation.
        pullFreshLayout.finishRefresh();
        
        if (code == 0) {
            // Page 0 replaces the current rows and later pages append them, so a 20-row first page
            // followed by an 8-row second page leaves 28. A successful reply must carry a non-null
            // list, because addAll rejects null.
            if (pageNo == 0) {
                getList.clear();
                getList.addAll(getInfoList);
            } else {
                getList.addAll(getInfoList);
            }
            //刷新获取数据
            adapter.setData(getList);
        } else {
            // For an error the adapter shows the reply's list, or a new empty list when null, and
            // getList itself is left untouched.
            if (getInfoList == null) {
                getInfoList = new ArrayList<>();
            }
            //刷新获取数据
            adapter.setData(getInfoList);
        }
    }

    @Override
    public void onLogout() {
        // Token-invalid handling from the base class runs before the activity is finished and the
        // logout broadcast is sent.
        super.onTokenInvalid();
        Objects.requireNonNull(getActivity()).finish();
        Intent intent = new Intent("RECORD_LOGOUT");
        Objects.requireNonNull(getContext()).sendBroadcast(intent);
    }
}
