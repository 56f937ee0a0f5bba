/*
 * Shows a pull-to-refresh list of NewsListInfo rows fed by a NewsFeedPresenter through
 * NewsDetailCallback. Pull-down and every resume call refresh, and pull-up calls reload. The
 * callbacks hide the loading view before filling the adapter. A tapped row is marked read through
 * the presenter, the loading view is shown, and the position and item go to the
 * OnItemClickListener given to setBackListener.
 */
package com.evsalix.app.fragment.pad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.app.adapter.NewsAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.NewsListInfo;
import com.evsalix.app.callback.NewsDetailCallback;
import com.evsalix.app.presenter.NewsFeedPresenter;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class MsgList3Fragment extends BaseFragment implements
        NewsDetailCallback.Callback {

    private static final String TAG = "MsgList3Fragment";

    private RemotePullFreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;

    /**
     * Backing rows for the adapter and the source handleItemClick reads from; only onNewsListPaged
     * changes it.
     */
    private List<NewsListInfo> items = new ArrayList<>();

    private MsgList3Fragment.OnItemClickListener itemClickListener;


    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, whose NewsFeedPresenter return type keeps the casts in this
        // class valid for subclasses.
        return newPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_msg_list3, container, false);
        initView();
        bindListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to this screen always requests data again.
        super.onResume();
        ((NewsFeedPresenter) presenter).refresh();
    }

    @Override
    protected void initView() {
        refreshLayout = (RemotePullFreshLayout) rootView.findViewById(R.id.pfl_msg_list3);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_msg_list3);


        // Set from getContext when BaseFragment has not filled it, because onTokenInvalid sends
        // its broadcast through context.
        if (context == null) {
            context = getContext();
        }
        adapter = new NewsAdapter(getContext(), items, 2);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        adapter.setSelectListener((position) -> handleItemClick(position));
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onRefresh() {
                ((NewsFeedPresenter) presenter).refresh();
            }

            @Override
            public void onLoadMore() {
                ((NewsFeedPresenter) presenter).reload();
            }
        });
    }

    private void handleItemClick(int position)
    {
        ((NewsFeedPresenter) presenter).markNewsRead(items.get(position).getId());
        // Shown after the read request; dismissLoading in the callbacks below hides it again.
        showLoading(false);

        if (itemClickListener != null)
        {
            itemClickListener.onItemClick(position,items.get(position));
        }


    }

    /**
     * 创建presenter
     */
    protected NewsFeedPresenter newPresenter() {
        return new NewsFeedPresenter();
    }

    @Override
    public void onNewsListPaged(String tag, List<NewsListInfo> infoList, int pages) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // The first page (pages 0) clears items before adding, and later pages append. For
        // example, 8 rows and then 8 more with pages 1 gives 16 rows.
        if(pages == 0 )
        {
            items.clear();
            items.addAll(infoList);
        }else{
            items.addAll(infoList);
        }
        adapter.setNewsList(items);

    }

    @Override
    public void onNewsList(String tag, List<NewsListInfo> infoList) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // The adapter gets infoList directly here, and items keeps its earlier contents.
        adapter.setNewsList(infoList);
    }

    @Override
    public void onMessage(int code, String message) {
        dismissLoading();
    }

    @Override
    public void onTokenInvalid() {
        dismissLoading();
        Intent intent = new Intent("TOKEN_OFF");
        // Sends the TOKEN_OFF action as a broadcast once loading is hidden.
        context.sendBroadcast(intent);
    }

    public void setBackListener(MsgList3Fragment.OnItemClickListener backListener) {
        // Holds a single listener and overwrites any earlier one; when none is set,
        // handleItemClick skips the notification.
        itemClickListener = backListener;
    }


    @Override
    public void onDataLoaded() {

    }

    public interface OnItemClickListener {
        void onItemClick(int position ,NewsListInfo itemData);
    }

}
