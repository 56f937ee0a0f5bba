/*
 * Lists the user's consumption records in a pull-to-refresh RecyclerView backed by
 * ConsumePresenter. The list is refreshed on every resume and on pull-down, and pull-up calls
 * reload. Each result arrives in onConsumeList, which merges successful pages into records and
 * redraws the adapter.
 */
package com.evsalix.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.app.adapter.ConsumeRecordAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.bean.ConsumeInfo;
import com.evsalix.app.callback.ConsumeCallback;
import com.evsalix.app.presenter.ConsumePresenter;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 消费记录
 */

public class ConsumeRecordFragment extends BaseFragment<ConsumePresenter>
    implements ConsumeCallback.Callback{

  private RecyclerView recyclerView;
  private ConsumeRecordAdapter recordAdapter;
  private RemotePullFreshLayout pullLayout;
  /**
   * Handed to the adapter when it is built and kept as the accumulated list across pages.
   */
  private List<ConsumeInfo> records = new ArrayList<>();

  @Override
  protected ConsumePresenter createPresenter() {
    return new ConsumePresenter();
  }

  @Override
  public void onDataLoaded() {

  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull
          LayoutInflater inflater,
      @Nullable
          ViewGroup container,
      @Nullable
          Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_consume_record, container, false);
    this.initView();
    this.bindListeners();
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes every time the fragment returns to the foreground, not only after it is first
    // created.
    presenter.refresh();
  }

  @Override
  protected void initView() {
    recyclerView = rootView.findViewById(R.id.rv_consume_record);
    pullLayout = rootView.findViewById(R.id.pfl_consume_record);
    recordAdapter = new ConsumeRecordAdapter(getContext(), records);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Adds 16 dp, converted to pixels, as item spacing; requireNonNull throws if the fragment has
    // no context at this point.
    recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dipToPx(Objects
        .requireNonNull(getContext()), 16.0F)));
    recyclerView.setAdapter(recordAdapter);
  }

  private void bindListeners() {
    pullLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
      @Override
      public void onRefresh() {
        presenter.refresh();
      }

      @Override
      public void onLoadMore() {
        presenter.reload();
      }
    });
  }

  @Override
  public void onConsumeList(
      int success, String message, List<ConsumeInfo> consumes, int page) {
    // Stops the pull indicator whether or not the request succeeded.
    pullLayout.finishRefresh();
    if (success == 0) {
      // Page 0 replaces earlier records and other pages append, so 15 rows on page 0 followed by
      // 15 on page 1 give 30.
      if (page == 0) {
        records.clear();
        records.addAll(consumes);
      } else {
        records.addAll(consumes);
      }
      recordAdapter.setData(records);
    } else {
      // On failure the adapter shows the returned list, or an empty one when it is null, while
      // records keeps its earlier contents for the next successful page.
      if (consumes == null) {
        consumes = new ArrayList<>();
      }
      recordAdapter.setData(consumes);
    }
  }
}
