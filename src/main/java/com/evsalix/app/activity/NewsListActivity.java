/*
 * Lists system news in a pull-to-refresh RecyclerView backed by NewsListPresenter2 and requests
 * the list on every resume. Pulling down calls refresh and loading more calls reload. Results come
 * back through NewsUpdateCallback, either as pages merged into newsList or as a whole list given
 * straight to the adapter. Each callback dismisses the loading indicator and ends the refresh
 * state.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evsalix.app.adapter.NewsListAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.NewsListInfo;
import com.evsalix.app.callback.NewsUpdateCallback;
import com.evsalix.app.presenter.NewsListPresenter2;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  一级消息 activity
 */

public class NewsListActivity extends BaseActivity implements NewsUpdateCallback.Callback {
    private RemotePullFreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Same list instance the adapter is created with; paged results change it in place before
     * updateData is called.
     */
    private List<NewsListInfo> newsList = new ArrayList<>();
    private NewsListAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // The NewsListPresenter2 casts in this class depend on this returning newPresenter().
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        setupTitle(this.getString(R.string.system_news), 1);// 初始化标题参数
        initView(); // 初始化View
        initListeners(); // 设置监听器
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((NewsListPresenter2) presenter).refresh();
        // The indicator shown here stays up until one of the list callbacks dismisses it.
        showLoading(false);
    }

    @Override
    protected void initView() {
        refreshLayout = (RemotePullFreshLayout) findViewById(R.id.pfl_news_list);
        recyclerView = (RecyclerView) findViewById(R.id.rv_news_list);
        adapter = new NewsListAdapter(this, newsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onRefresh() {
                ((NewsListPresenter2) presenter).refresh();
            }

            @Override
            public void onLoadMore() {
                ((NewsListPresenter2) presenter).reload();
            }
        });
    }

    protected NewsListPresenter2 newPresenter() {
        return new NewsListPresenter2();
    }

    @Override
    public void onNewsListPaged(String message, List<NewsListInfo> infos, int page) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // A page of 0 replaces newsList with infos. Any other value appends infos, so
        // newsList keeps growing until a 0 arrives.
        if (page == 0) {
            newsList.clear();
            newsList.addAll(infos);
        } else {
            newsList.addAll(infos);
        }
        // The adapter is given newsList itself, so what it shows matches the merged pages.
        adapter.updateData(newsList);
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onNewsList(String message, List<NewsListInfo> list) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // This list goes straight to the adapter and newsList is left unchanged, so the next paged
        // result with a nonzero page appends to the older newsList contents.
        adapter.updateData(list);
    }
}
