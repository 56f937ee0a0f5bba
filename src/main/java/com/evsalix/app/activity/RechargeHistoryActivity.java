/*
 * Shows the user's recharge records in a pull-to-refresh list backed by RechargeHistoryPresenter.
 * onResume and a pull-down call refresh, a pull-up calls reload, and the presenter answers through
 * onRechargeHistoryPaged or onRechargeHistory. historyItems is the list the adapter was built on,
 * and it accumulates pages as they arrive.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evsalix.app.adapter.RechargeRecordAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.ReChargeHistoryInfo;
import com.evsalix.app.callback.RechargeHistoryCallback;
import com.evsalix.app.presenter.RechargeHistoryPresenter;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryActivity extends BaseActivity implements RechargeHistoryCallback.Callback {
    private RemotePullFreshLayout refreshLayout;
    private RecyclerView historyList;
    private RechargeRecordAdapter historyAdapter;
    private List<ReChargeHistoryInfo> historyItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        setupTitle(R.string.recharge_history, 1);
        initView();
        bindListeners();
    }

    /**
     * Reloads from the first page every time the screen returns, so the list reflects new
     * recharges.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((RechargeHistoryPresenter) presenter).refresh();
        showLoading(false);
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.pfl_recharge_history);
        historyList = findViewById(R.id.rv_recharge_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        historyAdapter = new RechargeRecordAdapter(this, historyItems);
        historyList.setAdapter(historyAdapter);
    }

    private void bindListeners() {
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onRefresh() {
                ((RechargeHistoryPresenter) presenter).refresh();
            }

            @Override
            public void onLoadMore() {
                ((RechargeHistoryPresenter) presenter).reload();
            }
        });
    }

    @Override
    protected RechargeHistoryPresenter createPresenter() {
        return new RechargeHistoryPresenter();
    }

    /**
     * 请求充值记录返回
     */
    @Override
    public void onRechargeHistoryPaged(String message, List<ReChargeHistoryInfo> rechargeHistoryInfos,
                                       int pageIndex) {
        dismissLoading();
        // Ends the refresh or load-more animation, whichever pull started the request.
        refreshLayout.finishRefresh();
        // A null page leaves the current rows untouched.
        if(rechargeHistoryInfos != null){
            // Page 0 replaces the rows and later pages append to them: page 0 with 10 records
            // followed by page 1 with 10 records gives 20 rows.
            if(pageIndex == 0){
                historyItems.clear();
                historyItems.addAll(rechargeHistoryInfos);
            }
            else{
                historyItems.addAll(rechargeHistoryInfos);
            }
            historyAdapter.setItems(historyItems);
        }
    }

    @Override
    public void onRechargeHistory(String message, List<ReChargeHistoryInfo> rechargeHistoryInfos) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // Hands the adapter the received list directly instead of historyItems.
        historyAdapter.setItems(rechargeHistoryInfos);
    }

    @Override
    public void onDataLoaded() {

    }
}
