/*
 * Shows recharge history in a two-column grid backed by a RechargeHistoryPresenter2. Data is
 * requested on every onResume, on pull-to-refresh (refresh) and on pull-up (reload). Results
 * arrive through RechargeRecordCallback.Callback: the paged callback merges pages into the shared
 * records list, and the other callback hands its list straight to the adapter. Both callbacks
 * clear the loading overlay and end the pull gesture. An invalid token triggers a TOKEN_OFF
 * broadcast.
 */
package com.evsalix.app.fragment.pad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.app.adapter.RechargeHistoryAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ReChargeHistoryInfo;
import com.evsalix.app.callback.RechargeRecordCallback;
import com.evsalix.app.presenter.RechargeHistoryPresenter2;
import com.evsalix.app.widget.GridSpacingDecoration;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordFragment extends BaseFragment implements RechargeRecordCallback.Callback {
    private static final String TAG = RechargeRecordFragment.class.getSimpleName();
    private RemotePullFreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RechargeHistoryAdapter adapter;
    /**
     * Handed to the adapter in initView and changed in place by the paged callback, which then
     * passes it to setRecords again.
     */
    private List<ReChargeHistoryInfo> records = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_recharge_record, container, false);
        initView();
        initListeners();
        // This overlay is cleared by whichever records callback answers the refresh started in
        // onResume.
        showLoading(false);
        return rootView;
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onResume() {
        super.onResume();
        ((RechargeHistoryPresenter2) presenter).refresh();
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.pfl_pad_recharge);
        recyclerView = rootView.findViewById(R.id.rv_pad_recharge_record);
        if (records == null)
            records = new ArrayList<>();
        // Falls back to getContext when the base class's context field has not been set yet,
        // because the adapter and layout manager need one.
        if (context == null)
            context = getContext();
        adapter = new RechargeHistoryAdapter(context, records);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The column count of 2 matches the GridLayoutManager span set above.
        recyclerView.addItemDecoration(new GridSpacingDecoration(context, 2, 29));
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onRefresh() {
                ((RechargeHistoryPresenter2) presenter).refresh();
            }

            @Override
            public void onLoadMore() {
                ((RechargeHistoryPresenter2) presenter).reload();
            }
        });
    }

    protected RechargeHistoryPresenter2 newPresenter() {
        return new RechargeHistoryPresenter2();
    }

    @Override
    public void onRechargeRecordsPaged(String msg, List<ReChargeHistoryInfo> infos, int pageIndex) {
        dismissLoading();
        refreshLayout.finishPull();
        // A null page leaves the current records untouched, but the overlay and the pull indicator
        // are still cleared above.
        if (infos != null) {
            // Page 0 replaces and later pages append. For example, page 0 with 10 items leaves 10
            // records, and page 1 with 10 more leaves 20.
            if (pageIndex == 0) {
                records.clear();
                records.addAll(infos);
            } else {
                records.addAll(infos);
            }
            adapter.setRecords(records);
        }
    }

    @Override
    public void onRechargeRecords(String result, List<ReChargeHistoryInfo> list) {
        dismissLoading();
        refreshLayout.finishPull();
        // Passes the given list directly rather than merging it into records.
        adapter.setRecords(list);
    }

    @Override
    public void onTokenInvalid() {
        ToastUtils.showShort(context, "账号已失效");
        // Any receiver registered for the TOKEN_OFF action is notified through the fragment's
        // context.
        Intent intent = new Intent("TOKEN_OFF");
        context.sendBroadcast(intent);
    }
}
