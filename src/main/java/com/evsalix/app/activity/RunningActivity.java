/*
 * Lists the user's sessions that are still running and lets the user close or continue each one.
 * RunningPresenter fills runningItems page by page on resume and on pull gestures. The adapter's
 * close listener calls PYGameSDK.closeApp and drops the row on success. The continue listener
 * starts the game again through fetchConfig. runningItems is the list the adapter was built on,
 * and both listeners pass back positions in it.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evsalix.app.adapter.RunningAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.RunningInfo;
import com.evsalix.app.callback.RunningListCallback;
import com.evsalix.app.presenter.RunningPresenter;
import com.evsalix.app.util.DeviceUtils;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.callback.AppCloseCallback;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class RunningActivity extends BaseActivity implements RunningListCallback.Callback {

    //刷新控件
    private RemotePullFreshLayout refreshLayout;
    private RecyclerView runningList;
    private RunningAdapter runningAdapter;
    //进行中列表
    private List<RunningInfo> runningItems = new ArrayList<>();
    private PYGameSDK gameSdk;
    /**
     * 0 by default; startGame sets it to 1 when the device supports HEVC decoding, and it then
     * stays 1 for the life of this activity.
     */
    private int codec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);
        setupTitle(R.string.running, 1);
        initView();
        bindListeners();
    }

    /**
     * Reloads the first page every time the screen returns, such as after leaving a continued
     * game.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((RunningPresenter) presenter).refresh();
        showLoading(false);
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.pfl_run_ing);
        runningList = findViewById(R.id.rv_run_ing);
        runningAdapter = new RunningAdapter(this, runningItems);
        runningList.setLayoutManager(new LinearLayoutManager(this));
        runningList.setAdapter(runningAdapter);
        // Fetched once here; both stopGame and startGame check it for null before use.
        gameSdk = PYGameSDK.getInstance(this);
    }

    private void bindListeners() {
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onRefresh() {
                ((RunningPresenter) presenter).refresh();
            }

            @Override
            public void onLoadMore() {
                ((RunningPresenter) presenter).reload();
            }
        });
        runningAdapter.setCloseListener((position, uuid) -> {
            stopGame(position, uuid);
        });

        runningAdapter.setContinueListener((position, uuid) -> {
            startGame(position, uuid);
        });
    }


    private void stopGame(int position, String uuid) {
        showLoading(false);
        if(gameSdk != null) {
            gameSdk.closeApp(uuid, new AppCloseCallback() {
                @Override
                public void callBack(int i, int state, String message) {
                    // List and view changes are posted to the UI thread, because this callback is
                    // not assumed to run on the main thread.
                    RunningActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ToastUtils.showShort(RunningActivity.this, message);
                            // State 0 is success, and the row at the tapped position is removed;
                            // any other state only shows the returned message.
                            if (state == 0) {
                                runningItems.remove(position);
                                runningAdapter.setData(runningItems);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 前往时的跳转
     */
    private void startGame(int position, String uuid) {
        if (DeviceUtils.supportsHevcDecoding()) {
            codec = 1;
        }
        AppStartParam startParams = new AppStartParam();
        // The uuid set on the start parameters is read from runningItems at the given position,
        // while fetchConfig receives the uuid the adapter passed.
        startParams.setUuid(runningItems.get(position).getUuid());
        startParams.setCodec(codec);
        if(gameSdk != null) {
            gameSdk.fetchConfig(uuid, startParams);
        }
    }

    @Override
    protected RunningPresenter createPresenter() {
        return new RunningPresenter();
    }

    @Override
    public void onRunningListPaged(String message, List<RunningInfo> runningInfos, int offset) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // Offset 0 replaces the rows and any other offset appends: offset 0 with 5 sessions
        // followed by a later page of 5 leaves 10 rows.
        if (offset == 0) {
            runningItems.clear();
            runningItems.addAll(runningInfos);
        } else {
            runningItems.addAll(runningInfos);
        }
        runningAdapter.setData(runningItems);
    }

    @Override
    public void onRunningList(String message, List<RunningInfo> runningInfos) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // Passes the received list straight to the adapter without updating runningItems.
        runningAdapter.setData(runningInfos);
    }

    @Override
    public void onDataLoaded() {

    }
}
