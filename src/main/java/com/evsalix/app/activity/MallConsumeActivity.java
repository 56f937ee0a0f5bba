/*
 * Shows the user's card consumption records in a vertical list with pull-to-refresh and load-more.
 * onResume and a pull-down call presenter.refresh, a pull-up calls presenter.loadMore, and the
 * replies come back through onRecordsLoaded with a page number. records is the single list the
 * adapter shows: page 0 replaces its contents and later pages append.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evsalix.app.R;
import com.evsalix.app.contract.ConsumeContract;
import com.evsalix.app.adapter.ConsumeRecordAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.CardGetInfo;
import com.evsalix.app.presenter.MallConsumePresenter;
import com.evsalix.app.widget.RemotePullFreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录
 */
public class MallConsumeActivity extends BaseActivity<MallConsumePresenter> implements ConsumeContract.ConsumeView {

    private static final String TAG = MallConsumeActivity.class.getSimpleName();

    private RemotePullFreshLayout pullLayout;
    private RecyclerView recordRecycler;

    private ConsumeRecordAdapter recordAdapter;
    /**
     * Records gathered across pages; the same list is given to recordAdapter at construction and
     * again through setData.
     */
    private List<CardGetInfo> records = new ArrayList<>();

    @Override
    protected MallConsumePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_consume);
        initTitle(R.string.consume_detail, 1);
        initViews();
        bindListeners();
        // This loading is hidden by the first onRecordsLoaded reply.
        showLoading(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume through the same call a pull-down uses.
        presenter.refresh();
    }

    @Override
    protected void initViews() {
        pullLayout = findViewById(R.id.pfl_mall_consume);
        recordRecycler = findViewById(R.id.rv_mall_consume);

        recordAdapter = new ConsumeRecordAdapter(this, records);
        recordRecycler.setLayoutManager(new LinearLayoutManager(this));
        recordRecycler.setAdapter(recordAdapter);
    }

    private void bindListeners() {
        pullLayout.setOnPullListener(new RemotePullFreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
    }

    protected MallConsumePresenter newPresenter() {
        return new MallConsumePresenter();
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onRecordsLoaded(int code, String msg, List<CardGetInfo> data, int page) {
        // The pull state and loading are reset before the code check, so a failed reply still ends
        // the spinner.
        pullLayout.finishPull();
        hideLoading();
        if (code == 0) {
            if (data != null) {
                // e.g. page 0 with 10 items leaves 10 records, and a following page 1 with 10 more
                // makes 20; null data leaves the list untouched.
                if (page == 0) {
                    records.clear();
                    records.addAll(data);
                } else {
                    records.addAll(data);
                }

                recordAdapter.setData(records);
            }
        }
    }

    @Override
    public void onExit() {
        super.onTokenInvalid();
        finish();
    }

}
