/*
 * Shows one special topic (its picture, its description and a list of games) and starts a game
 * picked from that list. onResume asks the presenter for the topic named by the id extra, and
 * onSpecial fills the shared appList and the adapter. A tap stores the row's uuid and position in
 * currentUuid and selectedPosition, then asks the presenter for details. onMessage either starts
 * the game through PYGameSDK with the returned string or asks for run parameters. onRunParams
 * reads those two fields again to open RunGameActivity.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.adapter.GameLibAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.SpecialInfo;
import com.evsalix.app.callback.SpecialCallback;
import com.evsalix.app.presenter.SpecialPresenter;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class SpecialActivity extends BaseActivity<SpecialPresenter> implements SpecialCallback.Callback {

    private static final String TAG = "SpecialActivity";
    private TextView describeText;
    private ImageView specialPic;
    private RecyclerView specialRecycler;

    private GameLibAdapter adapter;
    private List<SpecialInfo.ApplicationListBean> appList = new ArrayList<>();
    /**
     * Stays -1 when the intent carries no extras, and that -1 is then what onResume passes to
     * loadSpecialInfo.
     */
    private int specialId = -1;
    private AppStartParam startParam;
    private String currentUuid;
    private int selectedPosition;

    @Override
    protected SpecialPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        initView();
        bindListeners();
        showLoading(false);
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
        // Runs on every resume, not only the first, so coming back to this screen reloads the
        // topic and replaces the list in onSpecial.
        presenter.loadSpecialInfo(specialId);
    }

    @Override
    protected void initView() {
        specialPic = (ImageView) findViewById(R.id.iv_special_pic);
        describeText = (TextView) findViewById(R.id.tv_special_describe);
        specialRecycler = (RecyclerView) findViewById(R.id.rv_special);
        adapter = new GameLibAdapter(this, appList);
        specialRecycler.setLayoutManager(new LinearLayoutManager(this));
        specialRecycler.setAdapter(adapter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt gives 0 when the bundle has no id key, so -1 survives only when there are no
            // extras at all.
            specialId = bundle.getInt("id");
            setupTitle(bundle.getString("title",""),1);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        adapter.setOnItemClickListener((position,uuid) ->onItemClick(position,uuid));
    }

    /**
     * 条目点击回调方法
     */
    private void onItemClick(int position,String uuid) {
        if (appList != null) {
            showLoading(false);
            // onMessage and onRunParams get no row of their own, so currentUuid and
            // selectedPosition must be set here for them to build the start parameters.
            presenter.loadDetail(appList.get(position).getUuid());
            currentUuid = appList.get(position).getUuid();
            selectedPosition = position;
        }
    }
    protected SpecialPresenter newPresenter() {
        return new SpecialPresenter();
    }

    @Override
    public void onSpecial(int status, String msg, SpecialInfo specialInfo) {
        dismissLoading();
        if(status==0&&specialInfo!=null) {
            // Clearing before adding replaces the list instead of appending, so repeated resumes
            // never duplicate games; on a non-zero status or null info the old list and views stay
            // as they were.
            appList.clear();
            appList.addAll(specialInfo.getApplicationList());
            adapter.setGames(appList);
            Glide.with(this).load(specialInfo.getContentImg()).into(specialPic);
            describeText.setText(specialInfo.getDescribe());
        }
    }

    @Override
    public void onMessage(int status, String msg) {
        if(status==0) {
            // A null msg and the literal text null both mean there is no direct start string, so
            // the run parameters are fetched instead and the loading indicator stays up until
            // onRunParams dismisses it.
            if(msg!=null&&!msg.equals("null")) {
                dismissLoading();
                PYGameSDK sdk = PYGameSDK.getInstance(this);
                AppStartParam startParams = new AppStartParam();
                startParams.setUuid(currentUuid);
                startParams.setCodec(GWEApplication.codec);
                sdk.startGame(msg,startParams);
            }else {
                presenter.loadRunParams(currentUuid);
            }
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParams(int status, RunParamsInfo paramsInfo) {
        dismissLoading();
        if(status==0) {
            // One AppStartParam is created on first use and kept, with its uuid and codec
            // overwritten for each launch.
            if(null == startParam){
                startParam = new AppStartParam();
            }
            startParam.setUuid(currentUuid);
            startParam.setCodec(GWEApplication.codec);
            Bundle bundle = new Bundle();
            // The game name comes from the row tapped last, found in appList through
            // selectedPosition.
            bundle.putString("gameName",appList.get(selectedPosition).getName());
            bundle.putSerializable("startParams",startParam);
            bundle.putSerializable("runParamsInfo",paramsInfo);
            ActivityNavigator.startActivityNewTask(this,RunGameActivity.class,bundle);
        }
    }

    @Override
    public void onDataLoaded() {

    }
}
