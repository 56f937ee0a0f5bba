/*
 * Shows a recommended collection, made of a cover image and a list of games, loaded by
 * GameDetailPresenter using the id passed in the intent. Tapping a game's run action asks the
 * presenter for that game's details. onMessage then either starts the game through
 * PYGameSDK.fetchConfig with the returned message or, when the message is null, requests run
 * parameters. onRunParams then opens RunGameActivity with those parameters. selectedUuid and
 * selectedPosition carry the tapped game across these asynchronous callbacks.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.adapter.RecommendGameAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.bean.RecommendGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.RecommendGameCallback;
import com.evsalix.app.presenter.GameDetailPresenter;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity implements RecommendGameCallback.Callback {

    private static final String TAG = "RecommendActivity";
    //题目图片
    private ImageView coverImage;
    private RecyclerView listView;
    private List<RecommendGameInfo.ApplicationListBean> games = new ArrayList<>();
    private RecommendGameAdapter gameAdapter;
    private int selectedPosition ;
    private String selectedUuid;
    private AppStartParam startParam;
    /**
     * Stays -1 until initView reads the "id" extra; onResume sends this value to loadGameInfo.
     */
    private int recommendId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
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

    /**
     * Reloads the collection on every resume, so returning from a game refreshes the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GameDetailPresenter) presenter).loadGameInfo(recommendId);

    }

    @Override
    protected void initView() {
        coverImage = findViewById(R.id.iv_recommend_pic);   //图片
        listView = findViewById(R.id.rv_recommend_list);   //it's a RecyclerView

        gameAdapter = new RecommendGameAdapter(this, games);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(
                new SpaceItemDecoration(0,
                        DensityUtil.dp2px(this, 24.0F)));
        listView.setAdapter(gameAdapter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, which replaces the -1 default.
            recommendId = bundle.getInt("id");
            String title = bundle.getString("title", "");
            // The screen title comes from the caller; without extras no title is set.
            setupTitle(title, 1);
        }
    }

    private void bindListeners() {
        gameAdapter.setRunListener((position, uuid) -> onGameItemClick(position, uuid));
    }

    private void onGameItemClick(int position, String uuid) {
        if (games != null) {
            showLoading(false);
            ((GameDetailPresenter) presenter).getGameDetail(games.get(position).getUuid());
            // The uuid and position are saved after the request is sent; the later callbacks read
            // them to know which game to start.
            this.selectedUuid = games.get(position).getUuid();
            this.selectedPosition = position;
        }
    }


    protected GameDetailPresenter createPresenter() {
        return new GameDetailPresenter();
    }

    @Override
    public void onRecommendGame(int code, String message, RecommendGameInfo recommendGameInfo) {
        dismissLoading();
        // The list is replaced in place, so the adapter and games keep sharing one list.
        if (code == 0 && recommendGameInfo != null) {
            games.clear();
            games.addAll(recommendGameInfo.getApplicationList());
            gameAdapter.setData(games);
            Glide.with(this).load(recommendGameInfo.getContentImg()).into(coverImage);
        }
    }

    @Override
    public void onMessage(int code, String message) {
        if (code == 0) {
            if (message == null || message.equals("null")) {    //获取字段为null时，调用getRunParams方法
                ((GameDetailPresenter) presenter).getRunParams(selectedUuid);
            } else {
                // In the other branch loading stays up, because onRunParams dismisses it.
                dismissLoading();
                PYGameSDK gameSdk = PYGameSDK.getInstance(this);
                AppStartParam param = new AppStartParam();
                param.setUuid(selectedUuid);
                param.setCodec(GWEApplication.codec);
                // The message is passed to fetchConfig together with the saved uuid and the
                // application-wide codec.
                gameSdk.fetchConfig(message, param);
            }
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParams(int code, RunParamsInfo runParamsInfo) {
        dismissLoading();
        if (code == 0) {
            // startParam is reused across taps; only its uuid and codec are overwritten.
            if (startParam == null) {
                startParam = new AppStartParam();
            }
            startParam.setUuid(selectedUuid);
            startParam.setCodec(GWEApplication.codec);
            Bundle param = new Bundle();
            // selectedPosition indexes games, which must still hold the list the tap came from.
            param.putString("gameName", games.get(selectedPosition).getName());
            param.putSerializable("startParams", startParam);
            param.putSerializable("runParamsInfo", runParamsInfo);
            ActivityNavigator.startActivityNewTask(RecommendActivity.this, RunGameActivity.class, param);
        }
    }

    @Override
    public void onDataLoaded() {

    }
}
