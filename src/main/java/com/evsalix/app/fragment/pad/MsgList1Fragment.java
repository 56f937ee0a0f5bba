/*
 * Lists NewsListInfo messages in a LoadRecyclerView backed by a NewsPresenter, with pull gestures
 * for refresh and reload. Selecting a message tells the presenter to mark it read, shows a loading
 * state and forwards the item to any registered OnItemClickListener. The presenter answers through
 * onNewsListPaged, onNewsList, onMessage or onTokenInvalid, and each of them dismisses the loading
 * state. messageList is shared with NewsAdapter and is updated in place for paged results.
 */
package com.evsalix.app.fragment.pad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.app.adapter.NewsAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.NewsListInfo;
import com.evsalix.app.callback.NewsCallback;
import com.evsalix.app.presenter.NewsPresenter;
import com.evsalix.app.widget.LoadRecyclerView;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class MsgList1Fragment extends BaseFragment implements NewsCallback.Callback {

    private static final String TAG = "MsgList1Fragment";

    private RemotePullFreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;

    private NewsAdapter adapter;
    /**
     * Optional host callback; stays null until setOnItemClickListener is called, and clicks are
     * then only marked read.
     */
    private OnItemClickListener listener;
    /**
     * Paged results are merged into this list, which is the same object NewsAdapter was built
     * with.
     */
    private List<NewsListInfo> messageList = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_msg_list, container, false);

        initView();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        // Each resume reloads the first page of messages.
        super.onResume();
        ((NewsPresenter) presenter).refresh();
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.pfl_msg_list1);
        recyclerView = rootView.findViewById(R.id.rv_msg_list);

        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        // The inherited context is taken from getContext only when unset, and onTokenInvalid later
        // uses it to send its broadcast.
        if (context == null) {
            context = getContext();
        }
        adapter = new NewsAdapter(context, messageList, 1);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }

    private void initListeners() {
        // The adapter reports the selected position, and openMessage handles it.
        adapter.setSelectListener(position -> openMessage(position));

        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onPullDown() {
                ((NewsPresenter) MsgList1Fragment.this.presenter).refresh();
            }

            @Override
            public void onPullUp() {
                ((NewsPresenter) MsgList1Fragment.this.presenter).reload();
            }
        });
    }

    /**
     * The item at this position supplies the id sent to markNewsRead, so the position must be
     * within messageList.
     */
    private void openMessage(int position) {
        ((NewsPresenter) presenter).markNewsRead(messageList.get(position).getId());
        // This loading state is shown before the listener runs and stays until one of the
        // presenter callbacks dismisses it.
        showLoading(false);
        if (listener != null) {
            listener.onItemClick3(position, messageList.get(position));
        }
    }

    protected NewsPresenter newPresenter() {
        return new NewsPresenter();
    }

    @Override
    public void onNewsListPaged(String msg, List<NewsListInfo> response, int page) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // Page 0 replaces the list and later pages append: 10 messages shown plus 10 on page 0
        // gives 10, and on page 1 gives 20.
        if (page == 0) {
            messageList.clear();
            messageList.addAll(response);
        } else {
            messageList.addAll(response);
        }
        adapter.setNewsList(messageList);
    }

    @Override
    public void onNewsList(String msg, List<NewsListInfo> response) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // The unpaged result goes straight to the adapter and leaves messageList as it was, so
        // openMessage still reads from messageList.
        adapter.setNewsList(response);
    }

    @Override
    public void onMessage(int code, String msg) {
        // Used only to end the loading state; the code and msg are ignored.
        dismissLoading();
    }

    @Override
    public void onTokenInvalid() {
        dismissLoading();
        // Ends loading, then broadcasts the "TOKEN_OFF" action through the fragment's context.
        Intent intent = new Intent("TOKEN_OFF");
        context.sendBroadcast(intent);
    }

    /**
     * Replaces any earlier listener, and passing null stops the forwarding in openMessage.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * Notified when a message item is clicked.
     */
    public interface OnItemClickListener {
        /**
         * Receives the position and the single NewsListInfo taken from messageList at that
         * position, after the mark-read request has been sent.
         */
        void onItemClick3(int position, NewsListInfo messageList);
    }

}
