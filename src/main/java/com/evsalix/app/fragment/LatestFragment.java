/*
 * Shows the latest games as a list and starts one when its run button is tapped. It follows the
 * same steps as the hot list, but through ListPagePresenter and without a scroll listener. Pages
 * arrive in onFindListPaged or onFindList, and onResume reloads the list on every return. A run
 * tap saves uuid and position and queries a device. onMessage launches through PYGameSDK when a
 * device id comes back and otherwise requests run parameters; onRunParams then opens
 * RunGameActivity with the saved game's name.
 */
package com.evsalix.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.app.GWEApplication;
import com.evsalix.app.adapter.FindGameAdapter;
import com.evsalix.app.activity.RunGameActivity;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.SearchResultCallback;
import com.evsalix.app.presenter.ListPagePresenter;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class LatestFragment extends BaseFragment implements SearchResultCallback.Callback {
    private static final String TAG = "LatestFragment";
    private RecyclerView recyclerView;
    private List<FindListInfo> findList = new ArrayList<>();
    private FindGameAdapter adapter;
    private Activity activity;
    private String uuid; //游戏ID
    private int selectedIndex; //列表中所点击游戏的下标
    private AppStartParam startParam;

    /**
     * Every presenter call below casts to ListPagePresenter, so createLatestPresenter and any
     * override of it must return that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createLatestPresenter();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_latest, container, false);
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

    /**
     * Refreshes on each resume without the null check that refresh() makes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ListPagePresenter)presenter).refresh();
    }

    public void refresh() {
        if (null != presenter)
            ((ListPagePresenter)presenter).refresh();
    }

    /**
     * Loading more maps to the presenter's reload, not to refresh.
     */
    public void loadMore() {
        ((ListPagePresenter)presenter).reload();
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.rv_latest);
        // activity and context are filled only if null, so values from an earlier view are kept;
        // onRunParams launches from context.
        if (activity == null)
            activity = getActivity();
        if (context == null)
            context = getContext();
        adapter = new FindGameAdapter(getContext(), findList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setItemListener() {
        adapter.setRunListener(new FindGameAdapter.FindRunListener() {
            @Override
            public void onRun(int position, String uuid) {
                //查询设备
                ((ListPagePresenter)presenter).queryDevice(uuid);
                // The uuid and position are saved for onMessage and onRunParams; a later tap
                // before the reply overwrites them.
                showLoading(false);
                LatestFragment.this.uuid = uuid;
                selectedIndex = position;
            }
        });
    }

    protected ListPagePresenter createLatestPresenter() {
        return new ListPagePresenter();
    }

    @Override
    public void onFindListPaged(String msg, List<FindListInfo> findInfoList, int page) {
        dismissLoading();
        // page 0 starts the list over; any other value appends the page. For example, 5 held
        // items plus a page of 5 with page 1 gives 10.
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
        dismissLoading();
        // Hands findInfoList straight to the adapter, leaving findList unchanged.
        adapter.setGames(findInfoList);
    }

    @Override
    public void onMessage(int statusCode, String deviceId) {
        // A non-zero status only dismisses the loading indicator.
        if (statusCode != 0) {
            dismissLoading();
        } else {
//           获取到设备ID，通过SDK启动
            if (deviceId != null && !deviceId.equals("null")) {
                // A device id counts only when non-null and not the text "null". Loading is
                // dismissed here, while the run-parameter branch leaves it for onRunParams.
                dismissLoading();
                final PYGameSDK appStartSDK = PYGameSDK.getInstance(getActivity());
                AppStartParam startParam = new AppStartParam();
                startParam.setUuid(uuid);
                startParam.setCodec(GWEApplication.codec);
                // The local startParam shadows the field and sends only uuid and codec to the SDK
                // with the device id.
                appStartSDK.fetchConfig(deviceId, startParam);
            }
//            未获取到设备ID，查询运行参数
            else {
                ((ListPagePresenter)presenter).queryRunParams(uuid);
            }
        }
    }

    @Override
    public void onRunParams(int statusCode, RunParamsInfo runInfo) {
        // Loading ends on any status; only status 0 launches anything.
        dismissLoading();
        if (statusCode == 0) {
            // The field is made once and reused, with uuid and codec reset on each call.
            if (startParam == null)
                startParam = new AppStartParam();
            startParam.setUuid(uuid);
            startParam.setCodec(GWEApplication.codec);
            Bundle bundle = new Bundle();
            // Reads the name at selectedIndex from findList, so the tapped position must still
            // exist there.
            bundle.putString("gameName", findList.get(selectedIndex).getName());
            bundle.putSerializable("startParams", startParam);
            bundle.putSerializable("runParamsInfo", runInfo);
            // Started as a new task from the context captured in initView, together with the game
            // name, start parameter and run parameters.
            ActivityNavigator.startActivityNewTask(context, RunGameActivity.class, bundle);
        }
    }
}
