/*
 * Shows a scrolling list of games and starts one when its run button is tapped. FindListPresenter3
 * loads pages into findList through onFindListPaged or onFindList, and onResume refreshes the list
 * each time the fragment returns. A run tap stores the game's uuid and list position, then asks
 * the presenter for a device. onMessage either starts the game through PYGameSDK with the returned
 * device id or asks for run parameters. onRunParams then opens RunGameActivity with the game's
 * name, a start parameter and those run parameters. A scroll listener shows or hides
 * floatingLayout based on the scroll delta.
 */
package com.evsalix.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evsalix.app.GWEApplication;
import com.evsalix.app.adapter.FindGameAdapter;
import com.evsalix.app.activity.RunGameActivity;
import com.evsalix.app.callback.FindGameListCallback;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.presenter.FindListPresenter3;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseFragment implements FindGameListCallback.Callback {
    private static final String TAG = "HotFragment";
    private RecyclerView recyclerView;
    private List<FindListInfo> findList = new ArrayList<>();
    private FindGameAdapter adapter;
    private Activity activity;
    private String uuid; //游戏ID
    private int selectedIndex; //列表中所点击游戏的下标
    /**
     * Created on the first successful onRunParams and reused afterwards, with uuid and codec
     * overwritten each time.
     */
    private AppStartParam startParam;

    private LinearLayout floatingLayout;

    /**
     * Delegates to createHotPresenter; every presenter call here casts to FindListPresenter3, so
     * an override must return that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createHotPresenter();
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.rv_hot);
        adapter = new FindGameAdapter(getContext(), findList);
        // activity and context are set only if still null, so values from an earlier view are
        // kept; context is what onRunParams launches from.
        if (activity == null)
            activity = getActivity();
        if (context == null)
            context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical change of one scroll step. Below 60, including upward
                // scrolls, which are negative, it shows floatingLayout if hidden; above 60 it
                // hides it if visible; exactly 60 leaves it as is. With floatingLayout null
                // nothing changes.
                if (dy < 60 && floatingLayout != null && floatingLayout.getVisibility() == View.GONE) {
                    floatingLayout.setVisibility(View.VISIBLE);
                }
                if (dy > 60 && floatingLayout != null && floatingLayout.getVisibility() == View.VISIBLE) {
                    floatingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    protected FindListPresenter3 createHotPresenter() {
        return new FindListPresenter3();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hot, container, false);
        initView();
        setItemListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setItemListener() {
        adapter.setRunListener(new FindGameAdapter.FindRunListener() {
            @Override
            public void onRun(int position, String uuid) {
                //查询设备
                ((FindListPresenter3) presenter).queryDevice(uuid);
                // The uuid and position are stored after the query is sent; onMessage and
                // onRunParams read them, so a second tap before the reply replaces them.
                showLoading(false);
                HotFragment.this.uuid = uuid;
                selectedIndex = position;
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads the list on every resume; unlike refresh(), this does not check presenter for
        // null.
        super.onResume();
        ((FindListPresenter3) presenter).refresh();
    }

    public void refresh() {
        if (null != presenter)
            ((FindListPresenter3) presenter).refresh();
    }

    public void loadMore() {
        ((FindListPresenter3) presenter).reload();
    }

    @Override
    public void onFindListPaged(String str, List<FindListInfo> findInfoList, int page) {
        dismissLoading();
        // page 0 replaces the list; any other value appends. For example, 10 held items plus
        // a page of 10 with page 1 gives 20.
        if (page == 0) {
            findList.clear();
            findList.addAll(findInfoList);
        } else {
            findList.addAll(findInfoList);
        }
        adapter.setGames(findList);
    }

    @Override
    public void onFindList(String str, List<FindListInfo> findInfoList) {
        // Unlike onFindListPaged, this hands the list straight to the adapter and leaves findList
        // unchanged.
        dismissLoading();
        adapter.setGames(findInfoList);
    }

    @Override
    public void onMessage(int statusCode, String deviceId) {
        // A non-zero status only dismisses the loading indicator.
        if (statusCode == 0) {
//           获取到设备ID，通过SDK启动
            if (deviceId != null && !deviceId.equals("null")) {
                // A device id counts only when non-null and not the text "null". Loading ends on
                // this branch, while the run-parameter branch keeps it until onRunParams.
                dismissLoading();
                final PYGameSDK appStartSDK = PYGameSDK.getInstance(getActivity());
                AppStartParam startParam = new AppStartParam();
                startParam.setUuid(uuid);
                startParam.setCodec(GWEApplication.codec);
                // This local startParam is separate from the field and carries only uuid and codec
                // to the SDK together with the device id.
                appStartSDK.fetchConfig(deviceId, startParam);
            }
//            未获取到设备ID，查询运行参数
            else {
                ((FindListPresenter3) presenter).queryRunParams(uuid);
            }
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParams(int statusCode, RunParamsInfo runInfo) {
        // Loading ends whatever the status; a non-zero status starts nothing.
        dismissLoading();
        if (statusCode == 0) {
            if (startParam == null)
                startParam = new AppStartParam();
            startParam.setUuid(uuid);
            startParam.setCodec(GWEApplication.codec);
            Bundle bundle = new Bundle();
            // The name comes from findList at the stored selectedIndex, so findList must still
            // hold that position.
            bundle.putString("gameName", findList.get(selectedIndex).getName());
            bundle.putSerializable("startParams", startParam);
            bundle.putSerializable("runParamsInfo", runInfo);
            // Launched as a new task from the context saved in initView.
            ActivityNavigator.startActivityNewTask(context, RunGameActivity.class, bundle);
        }
    }
}
