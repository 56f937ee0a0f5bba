/*
 * Lists the user's store entries with pull to refresh, paging, swipe rows, a delete action and a
 * run action that launches the game. Requests start from onResume, the pull listener and the row
 * listeners, and the callbacks then fill storeItems, remove a row or start the game.
 * deletePosition and runPosition carry the row from a listener to the later callback, and
 * selectedUuid carries the game id into the SDK start or the run-parameter request. When there is
 * no connection the list is swapped for a reload view whose action refreshes again.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evsalix.app.GWEApplication;
import com.evsalix.app.adapter.StoreAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.GameFindCallback;
import com.evsalix.app.presenter.FindListPresenter2;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.SwipeItemLayout;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.NetworkUtil;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity<FindListPresenter2> implements GameFindCallback.Callback {

    private static final String TAG = "StoreActivity";
    private RecyclerView storeRecycler;
    private StoreAdapter adapter;//适配器
    private List<FindListInfo> storeItems = new ArrayList<>();//列表数据
    private RemotePullFreshLayout refreshLayout;
    /**
     * Holds only the latest delete request's row; onMessage removes whatever index is stored here
     * when it arrives.
     */
    private int deletePosition;
    private AppStartParam startParam;
    private String selectedUuid;
    private int runPosition;

    @Override
    protected FindListPresenter2 createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        initView();
        bindListeners();
        setupTitle(R.string.store_bt,1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 请求网络数据
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.refresh();
        showLoading(false);
    }

    @Override
    protected void initView() {
        adapter = new StoreAdapter(this, storeItems);
        storeRecycler = (RecyclerView) findViewById(R.id.rv_store);
        refreshLayout = (RemotePullFreshLayout) findViewById(R.id.pfl_store);
        storeRecycler.setLayoutManager(new LinearLayoutManager(this));
        storeRecycler.addOnItemTouchListener(new SwipeItemLayout.SwipeItemTouchListener(this));
        storeRecycler.setAdapter(adapter);
    }

    /**
     * 绑定侦听器
     */
    private void bindListeners() {
        adapter.setOnDeleteListener(new StoreAdapter.StoreDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The index is stored because onMessage removes the row by this position, not by
                // uuid.
                deletePosition = position;
                showLoading(false);
                presenter.cancelOrder(storeItems.get(position).getUuid());
            }
        });
        adapter.setOnRunListener(new StoreAdapter.StoreRunListener() {

            @Override
            public void onRun(int position, String uuid) {
                presenter.loadContent(uuid);
                showLoading(false);
                // selectedUuid and runPosition keep this row for onErrorMessage and onRunParams,
                // which receive no row of their own.
                selectedUuid = uuid;
                runPosition = position;
            }
        });
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void  onRefresh() {
                presenter.refresh();
            }
            @Override
            public void onLoadMore() {
                    presenter.reload();
            }
        });

    }

    protected FindListPresenter2 newPresenter() {
        return new FindListPresenter2();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onFindListPaged(String key, List<FindListInfo> data, int page) {
        dismissLoading();
        hideReloadView();
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.finishPull();
        // Page 0 replaces the list and any other page appends. For example, a first page of 10
        // followed by a second page of 10 leaves 20 rows, and a later page 0 of 5 leaves 5.
        if(page==0) {
            this.storeItems.clear();
            this.storeItems.addAll(data);
        }else {
            this.storeItems.addAll(data);
        }
        this.adapter.setStores(storeItems);
    }

    @Override
    public void onFindList(String key, List<FindListInfo> data) {
        dismissLoading();
        refreshLayout.finishPull();
        // This path hands data straight to the adapter and does not touch storeItems, which delete
        // and run still index.
        adapter.setStores(data);
    }

    /**
     * The toast appears for every status. Only status 0 removes the row at deletePosition.
     */
    @Override
    public void onMessage(int status, String msg) {
        dismissLoading();
        ToastUtils.showShort(activity,msg);
        if(status == 0) {
            // notifyItemRemoved updates just that row instead of rebinding the whole list.
            storeItems.remove(deletePosition);
            adapter.notifyItemRemoved(deletePosition);
        }
    }

    @Override
    public void onErrorMessage(int status, String content) {
        if(status == 0) {
            // A null content or the literal text null both mean there is no direct start string,
            // so run parameters are requested and the loading indicator stays up until
            // onRunParams.
            if(content!=null&&!content.equals("null")) {
                dismissLoading();
                PYGameSDK sdk = PYGameSDK.getInstance(this);
                AppStartParam startParams = new AppStartParam();
                startParams.setUuid(selectedUuid);
                startParams.setCodec(GWEApplication.codec);
                sdk.startGame(content,startParams);
            }else {
                presenter.loadRunParams(selectedUuid);
            }
        }else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParams(int status, RunParamsInfo paramsInfo) {
        dismissLoading();
        if(status == 0) {
            // One AppStartParam is created on first use and reused, with uuid and codec
            // overwritten for each launch.
            if(null == startParam){
                startParam = new AppStartParam();
            }
            startParam.setUuid(selectedUuid);
            startParam.setCodec(GWEApplication.codec);
            Bundle bundle = new Bundle();
            bundle.putString("gameName",storeItems.get(runPosition).getName());
            bundle.putSerializable("startParams",startParam);
            bundle.putSerializable("runParamsInfo",paramsInfo);
            ActivityNavigator.startActivityNewTask(this,RunGameActivity.class,bundle);
        }
    }

    @Override
    public void showError(String errormsg) {
        // A timeout only shows a toast and keeps the list. Otherwise, with no connection, the list
        // is hidden and the reload view's action calls refresh. Any other error changes nothing on
        // screen.
        if(errormsg.contains("java.net.SocketTimeoutException")) {
            ToastUtils.showShort(this,"连接超时");
        }else if(!NetworkUtil.isConnected(this)){
            refreshLayout.setVisibility(View.GONE);
            initReloadView();
            setReloadListener(() -> refresh());
        }
    }
    private void refresh() {
        // Unlike the pull listener, this path also shows the loading indicator.
        presenter.refresh();
        showLoading(false);
    }
}
