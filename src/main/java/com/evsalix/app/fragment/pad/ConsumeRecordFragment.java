/*
 * Presents the user's ConsumeInfo records in a two-column grid, fed by a ConsumePresenter. Each
 * onCreateView inflates a fresh layout, builds the adapter over consumeList and wires the pull
 * listener. onResume and pull-down call refresh and pull-up calls reload, and the results arrive
 * in onConsumeList. When the presenter reports an invalid token, onTokenInvalid shows a toast and
 * broadcasts a "TOKEN_OFF" intent for other parts of the app to act on.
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

import com.evsalix.app.adapter.ConsumeRecordAdapter2;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ConsumeInfo;
import com.evsalix.app.callback.ConsumeCallback;
import com.evsalix.app.presenter.ConsumePresenter;
import com.evsalix.app.widget.GridSpacingDecoration;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class ConsumeRecordFragment extends BaseFragment implements ConsumeCallback.Callback {

    private static final String TAG = "ConsumeRecordFragment";

    private RemotePullFreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ConsumeRecordAdapter2 adapter;
    /**
     * List owned by this fragment and shared with ConsumeRecordAdapter2; successful pages are
     * merged into it in place.
     */
    private List<ConsumeInfo> consumeList = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the non-pad list fragments, this inflates a new layout on every call instead of
        // reusing rootView.
        rootView = inflater.inflate(R.layout.fragment_pad_consume_record, container, false);

        initView();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        // Each resume reloads the first page; the cast assumes the presenter is the
        // ConsumePresenter that newPresenter returns.
        super.onResume();
        ((ConsumePresenter) presenter).refresh();
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.pfl_pad_consume);
        recyclerView = rootView.findViewById(R.id.rv_pad_consume_record);

        if (consumeList == null) {
            consumeList = new ArrayList<>();
        }
        // The inherited context field is filled from getContext only when unset, and the same
        // context is then used for the adapter, layout manager, decoration and the later
        // broadcast.
        if (context == null) {
            context = getContext();
        }
        adapter = new ConsumeRecordAdapter2(context, consumeList);

        // Two columns, and the decoration is given the same span of 2 so that its spacing matches
        // the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(context, 2, 29));
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        // Pull down resets to the first page and pull up loads more; both end in onConsumeList.
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onPullDown() {
                ((ConsumePresenter) ConsumeRecordFragment.this.presenter).refresh();
            }

            @Override
            public void onPullUp() {
                ((ConsumePresenter) ConsumeRecordFragment.this.presenter).reload();
            }
        });
    }

    protected ConsumePresenter newPresenter() {
        return new ConsumePresenter();
    }

    @Override
    public void onConsumeList(int code, String msg, List<ConsumeInfo> response, int size) {
        // The refresh indicator is stopped for every result, success or failure.
        refreshLayout.finishRefresh();
        if (code == 0) {
            // size 0 replaces the records and any other size appends them: 6 shown plus 6 received
            // gives 6 for size 0 and 12 otherwise.
            if (size == 0) {
                consumeList.clear();
                consumeList.addAll(response);
            } else {
                consumeList.addAll(response);
            }
            adapter.updateData(consumeList);
        } else {
            // A non-zero code shows the response directly, or an empty list if it is null, without
            // changing consumeList.
            List<ConsumeInfo> consumeInfo;
            if (response == null) {
                consumeInfo = new ArrayList<>();
            } else {
                consumeInfo = response;
            }
            adapter.updateData(consumeInfo);
        }
    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * Shows a short toast, then sends a broadcast with the action "TOKEN_OFF" through the
     * fragment's context.
     */
    @Override
    public void onTokenInvalid() {
        ToastUtils.showShort(context, "账号已失效");
        Intent intent = new Intent("TOKEN_OFF");
        context.sendBroadcast(intent);
    }
}
