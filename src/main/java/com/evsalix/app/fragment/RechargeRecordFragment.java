/*
 * Lists the user's recharge history in a vertical list with pull-to-refresh and load-more.
 * onResume and pull-down call the presenter's refresh, and pull-up calls reload. The presenter
 * answers through onRechargeRecordsPaged or onRechargeRecords, which end the loading indicator and
 * the pull animation and hand rows to the adapter. The records list is shared with the adapter
 * created in initView.
 */
package com.evsalix.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.app.adapter.RechargeRecordAdapter;
import com.evsalix.app.callback.RechargeRecordCallback;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ReChargeHistoryInfo;
import com.evsalix.app.presenter.RechargeHistoryPresenter2;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @description: 充值记录
 */
public class RechargeRecordFragment extends BaseFragment
        implements RechargeRecordCallback.Callback {
    private List<ReChargeHistoryInfo> records = new ArrayList<>();
    private RemotePullFreshLayout pullLayout;
    private RecyclerView recordList;
    private RechargeRecordAdapter rechargeAdapter;

    /**
     * The casts in onResume and initListener rely on this returning a RechargeHistoryPresenter2.
     */
    protected RechargeHistoryPresenter2 newPresenter() {
        return new RechargeHistoryPresenter2();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading indicator shown here is dismissed by either records callback.
        showLoading(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge_record, container, false);
        initView();
        initListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RechargeHistoryPresenter2) presenter).refresh();
    }

    @Override
    protected void initView() {
        recordList = rootView.findViewById(R.id.rv_recharge_record);
        pullLayout = rootView.findViewById(R.id.pfl_recharge_record);
        rechargeAdapter = new RechargeRecordAdapter(getContext(), records);
        recordList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Puts 16 dp of vertical spacing between records.
        recordList.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dp2px(Objects.requireNonNull(getContext()), 16.0f)));
        recordList.setAdapter(rechargeAdapter);
    }

    private void initListener() {
        pullLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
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

    @Override
    public void onRechargeRecordsPaged(String msg, List<ReChargeHistoryInfo> list, int page) {
        dismissLoading();
        pullLayout.finishPull();
        if (list != null) {
            // Page 0 replaces the records. Any other page appends list to them. A null list
            // changes nothing.
            if (page == 0) {
                records.clear();
                records.addAll(list);
            } else {
                records.addAll(list);
            }
            rechargeAdapter.setItems(records);
        }
    }

    @Override
    public void onRechargeRecords(String error, List<ReChargeHistoryInfo> list) {
        dismissLoading();
        pullLayout.finishPull();
        rechargeAdapter.setItems(list);
    }

    @Override
    public void onDataLoaded() {

    }
}
