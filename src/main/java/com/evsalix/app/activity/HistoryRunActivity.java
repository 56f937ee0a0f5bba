/*
 * Shows the user's run history in a pull-to-refresh list and routes each row action (delete,
 * favorite toggle, run) to a RunGameListPresenter, which answers through the RunGameCallback
 * methods. Each tap stores its position or uuid in a field before the request, and the matching
 * callback reads that field back, so the callback relies on the most recent tap. The list is
 * requested again on every resume. Running a game chains loadRunStatus, then onErrorMessage, then
 * either an SDK config fetch or loadRunParams, then onRunParams, which starts RunGameActivity.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evsalix.app.GWEApplication;
import com.evsalix.app.adapter.RunGameAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RunGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.RunGameCallback;
import com.evsalix.app.presenter.RunGameListPresenter;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.SwipeItemLayout;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史运行游戏Activity
 */

public class HistoryRunActivity extends BaseActivity implements RunGameCallback.Callback {
    private static final String TAG = "HistoryRunActivity";
    private RemotePullFreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RunGameAdapter adapter;
    /**
     * Same list instance the adapter is built with; paged results and deletes change it in place,
     * then hand it back through setData.
     */
    private List<RunGameInfo> runHistory = new ArrayList<>();
    /**
     * -1 means no delete has been requested yet; onMessage only removes a row when this is not -1.
     */
    private int deleteIndex = -1;
    /**
     * -1 means no favorite toggle has been requested yet; onRunFlag only updates a row when this
     * is not -1.
     */
    private int collectionIndex = -1;
    /**
     * Set by onRunItemClicked and read later by onErrorMessage and onRunParams, which have no
     * position or uuid of their own.
     */
    private String selectedUuid;
    private int selectedPosition;
    /**
     * Created on the first successful onRunParams and reused afterwards; its uuid and codec are
     * overwritten on every launch.
     */
    private AppStartParam startParams;

    @Override
    protected BasePresenter createPresenter() {
        // Every cast to RunGameListPresenter in this class depends on this returning
        // newPresenter().
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_run);
        setupTitle(R.string.run_history, 1);// 初始化标题参数
        initView(); // 初始化View
        initListeners(); // 设置监听器
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((RunGameListPresenter) presenter).refresh();
        showLoading(false);
    }

    @Override
    protected void initView() {
        refreshLayout = (RemotePullFreshLayout) findViewById(R.id.pfl_history_run);
        recyclerView = (RecyclerView) findViewById(R.id.rv_history_run);
        adapter = new RunGameAdapter(this, runHistory);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.SwipeItemTouchListener(this));
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onRefresh() {
                ((RunGameListPresenter) presenter).refresh();
            }

            @Override
            public void onLoadMore() {
                ((RunGameListPresenter) presenter).reload();
            }
        });
        adapter.setOnItemDeleteListener(this::onDeleteItemClicked);
        adapter.setOnItemStoredListener(this::onCollectItemClicked);
        adapter.setRunGameListener(this::onRunItemClicked);
    }

    private void onDeleteItemClicked(int position) {
        deleteIndex = position;
        RunGameInfo runGameInfo = runHistory.get(position);
        ((RunGameListPresenter) presenter).deleteRunRecord(Integer.parseInt(runGameInfo.getRunningId()));
        this.showLoading(false);
    }

    private void onCollectItemClicked(int position) {
        collectionIndex = position;
        // The row's current favorite state picks the request, so a favorited row gets
        // cancelFavorite and any other row gets addFavorite.
        if (runHistory.get(collectionIndex).isCollections()) {
            String uuid = runHistory.get(collectionIndex).getAppUuid();
            ((RunGameListPresenter) presenter).cancelFavorite(uuid);
            this.showLoading(false);
        } else {
            String uuid = runHistory.get(collectionIndex).getAppUuid();
            ((RunGameListPresenter) presenter).addFavorite(uuid);
            this.showLoading(false);
        }
    }

    private void onRunItemClicked(int position, String uuid) {
        selectedUuid = uuid;
        selectedPosition = position;
        ((RunGameListPresenter) presenter).loadRunStatus(uuid);
        this.showLoading(false);
    }

    protected RunGameListPresenter newPresenter() {
        return new RunGameListPresenter();
    }

    @Override
    public void onRunGameListPaged(String message, List<RunGameInfo> infos, int page) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // A page of 0 replaces runHistory with infos. Any other value appends infos, so rows
        // pile up until the next 0.
        if (page == 0) {
            runHistory.clear();
            runHistory.addAll(infos);
        } else {
            runHistory.addAll(infos);
        }
        // The adapter is given runHistory itself, so its rows and runHistory's indices stay in
        // line.
        adapter.setData(runHistory);
    }

    @Override
    public void onRunGameList(String message, List<RunGameInfo> runGameInfos) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // Unlike the paged callback, this leaves runHistory unchanged, while the position-based
        // handlers still index into runHistory.
        adapter.setData(runGameInfos);
    }

    @Override
    public void onMessage(int status, String message) {
        dismissLoading();
        ToastUtils.showShort(HistoryRunActivity.this, message);
        // Status 0 counts as success: tapping delete on row 2 sets deleteIndex to 2, and a
        // status-0 reply removes runHistory element 2.
        if (status == 0 && deleteIndex != -1) {
            runHistory.remove(deleteIndex);
            adapter.setData(runHistory);
        }
    }

    @Override
    public void onRunFlag(int status, String message, boolean flag) {
        dismissLoading();
        ToastUtils.showShort(HistoryRunActivity.this, message);
        if (status == 0 && collectionIndex != -1) {
            // Stores the flag returned by the server rather than inverting the old value, so the
            // row shows the state the server reports.
            runHistory.get(collectionIndex).setCollections(flag);
            adapter.setData(runHistory);
        }
    }

    @Override
    public void onErrorMessage(int status, String urlConfig) {
        // With status 0, a config URL that is neither null nor the literal text "null" goes to the
        // SDK's fetchConfig. Otherwise loadRunParams continues the chain and loading stays visible
        // until onRunParams. Any other status only hides the loading indicator.
        if (status == 0) {
            if (urlConfig != null && !urlConfig.equals("null")) {
                dismissLoading();
                PYGameSDK instance = PYGameSDK.getInstance(this);
                AppStartParam param = new AppStartParam();
                param.setUuid(selectedUuid);
                param.setCodec(GWEApplication.codec);
                instance.fetchConfig(urlConfig, param);
            } else {
                ((RunGameListPresenter) presenter).loadRunParams(selectedUuid);
            }
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParams(int status, RunParamsInfo runParamsInfo) {
        dismissLoading();
        if (status == 0) {
            if (startParams == null) {
                startParams = new AppStartParam();
            }
            startParams.setUuid(selectedUuid);
            startParams.setCodec(GWEApplication.codec);
            Bundle bundle = new Bundle();
            // The game name is looked up at selectedPosition, so runHistory must still hold that
            // row when this reply arrives.
            bundle.putString("gameName",runHistory .get(selectedPosition).getAppName());
            bundle.putSerializable("startParams", startParams);
            bundle.putSerializable("runParamsInfo", runParamsInfo);
            // RunGameActivity receives the extras gameName, startParams and runParamsInfo.
            ActivityNavigator.startActivityNewTask(this, RunGameActivity.class, bundle);
        }
    }

    @Override
    public void onDataLoaded() {

    }
}
