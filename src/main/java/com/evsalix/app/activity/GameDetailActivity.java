/*
 * Shows one game's details for the "uuid" intent extra, lets the user favorite it and launches it.
 * Details are requested on every onResume through GameDetailPresenter2 and arrive in onGameDetail.
 * The loading flag is cleared only after the first response sets the like checkbox, so that state
 * change sends no favorite request. Pressing run asks for the run status, and onErrorMessage
 * either hands a returned config to PYGameSDK or asks for run parameters. Those parameters come
 * back through onRunParams, which starts RunGameActivity in a new task.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GameDetailInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.GameDetailCallback;
import com.evsalix.app.presenter.GameDetailPresenter2;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.widget.BannerView;
import com.evsalix.app.widget.ExpandTextView;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情
 */

public class GameDetailActivity extends BaseActivity implements View.OnClickListener, GameDetailCallback.Callback {

    private static final String TAG = "GameDetailActivity";

    /**
     * Tapping this area closes the screen.
     */
    private LinearLayout titleLayout;   //框起来作为点击区域
    private ImageView iconView; //游戏图标
    private TextView nameView;  //游戏名称
    private TextView introView; //简短介绍
    private Button runButton;   //运行按钮
    private CheckBox likeBox;   //点赞按钮

    private BannerView bannerView;
    private ExpandTextView introExpandView;
    private TextView developerView;
    private TextView typeView;
    private TextView languageView;
    /**
     * Created on the first successful onRunParams and reused by later launches, with uuid and
     * codec set again each time.
     */
    private AppStartParam startParam;   //启动游戏所需的参数

    private List<String> imageUrls = new ArrayList<>();

    /**
     * Read from the intent on every resume; its uuid is the key passed to every presenter call in
     * this class.
     */
    private Bundle extras;
    /**
     * Kept from the last successful load so the launch bundle can carry the game name.
     */
    private GameDetailInfo detailInfo;
    /**
     * True until the first detail response, whether it succeeds or fails; while true, like-box
     * changes are ignored.
     */
    private boolean loading = true;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);

        initView();
        initListeners();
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
        //在onResume中刷新
        extras = getIntent().getExtras();
        if (extras != null) {
            ((GameDetailPresenter2) presenter).loadGameDetail(extras.getString("uuid", ""));
            showLoading(false);
        }
    }

    @Override
    protected void initView() {
        titleLayout = (LinearLayout) findViewById(R.id.ll_detail_title);
        iconView = (ImageView) findViewById(R.id.iv_detail_icon);
        nameView = (TextView) findViewById(R.id.tv_detail_name);
        introView = (TextView) findViewById(R.id.tv_detail_intro);
        runButton = (Button) findViewById(R.id.bt_detail_run);
        likeBox = (CheckBox) findViewById(R.id.cb_detail_like);
        bannerView = (BannerView) findViewById(R.id.bv_game_detail);
        introExpandView = (ExpandTextView) findViewById(R.id.tv_game_introduce);
        developerView = (TextView) findViewById(R.id.tv_game_developer);
        typeView = (TextView) findViewById(R.id.tv_game_type);
        languageView = (TextView) findViewById(R.id.tv_game_language);

        //游戏简介展开折叠
        int expandTextWidth = DensityUtil.dp2px(this, 326.0F);
        introExpandView.initWidth(expandTextWidth);
        introExpandView.setMaxLines(3);
    }

    private void initListeners() {
        titleLayout.setOnClickListener(this);
        runButton.setOnClickListener(this);
        runButton.setClickable(true);

        //点赞与取消点赞
        likeBox.setOnCheckedChangeListener((buttonView, isChecked) -> onLikeChanged(buttonView, isChecked));
    }

    /**
     * Checking a box favorites the game only for a logged-in user and otherwise reverts the box;
     * unchecking cancels the favorite. Both show loading until a presenter callback dismisses it.
     */
    private void onLikeChanged(CompoundButton buttonView, boolean isChecked) {
        if (!loading) {
            if (isChecked) {
                //检查是否登陆
                if (!isLogin()) {
                    likeBox.setChecked(false);
                    return;
                }
                ((GameDetailPresenter2) presenter).addFavorite(extras.getString("uuid", ""));
                showLoading(false);
            } else {
                ((GameDetailPresenter2) presenter).cancelFavorite(extras.getString("uuid", ""));
                showLoading(false);
            }
        }
    }

    protected GameDetailPresenter2 newPresenter() {
        return new GameDetailPresenter2();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title area works as a back action.
            case R.id.ll_detail_title:
                finish();
                break;
            case R.id.bt_detail_run:
                ((GameDetailPresenter2) presenter).loadRunStatus(extras.getString("uuid", ""));
                showLoading(false);
                break;
        }
    }

    @Override
    public void onGameDetail(String errMsg, GameDetailInfo info) {
        //加载完成
        dismissLoading();
        // A null info means the load failed, and errMsg is shown instead.
        if (info != null) {
            //设置游戏简介内容
            Glide.with(this).load(info.getIconSrc()).into(iconView);
            nameView.setText(info.getAppName());
            introView.setText(info.getType());
            introExpandView.setCloseText(info.getContent());
            developerView.setText(info.getCompany());   //厂商
            typeView.setText(info.getType());
            languageView.setText(info.getPublishTimes());
            // Cleared first so repeated resumes do not stack images; all six slots are added in
            // order, and auto-play is stopped before the banner gets them.
            imageUrls.clear();
            imageUrls.add(info.getImgaUrl());
            imageUrls.add(info.getImgbUrl());
            imageUrls.add(info.getImgcUrl());
            imageUrls.add(info.getImgdUrl());
            imageUrls.add(info.getImgeUrl());
            imageUrls.add(info.getImgfUrl());
            bannerView.stopAutoPlay().setImages(imageUrls);

            // Setting the box here fires onLikeChanged only when the value changes, and on the
            // first load the loading flag still blocks it.
            likeBox.setChecked(info.isCollections());

            loading = false;
            detailInfo = info;
        } else {
            ToastUtils.showShort(this, errMsg);
            loading = false;
        }
    }

    /**
     * General presenter messages, such as favorite results, dismiss loading and show the text.
     */
    @Override
    public void onMessage(int errCode, String errMsg) {
        dismissLoading();
        ToastUtils.showShort(this, errMsg);
    }

    /**
     * Carries the run-status answer. On code 0 with a config that is neither null nor the literal
     * text "null", the SDK starts from that config; otherwise run parameters are requested and
     * loading stays up. A non-zero code only dismisses loading.
     */
    @Override
    public void onErrorMessage(int errCode, String config) {
        if (errCode == 0) {
            if (config != null && !config.equals("null")) {
                dismissLoading();
                PYGameSDK pyGameSDK = PYGameSDK.getInstance(this);
                AppStartParam params = new AppStartParam();
                params.setUuid(extras.getString("uuid", ""));
                params.setCodec(GWEApplication.codec);
                pyGameSDK.fetchConfig(config, params);
            } else {
                ((GameDetailPresenter2) presenter).loadRunParams(extras.getString("uuid", ""));
            }
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParams(int errCode, RunParamsInfo info) {
        dismissLoading();
        if (errCode == 0) {
            if (startParam == null) {
                startParam = new AppStartParam();
            }
            startParam.setUuid(extras.getString("uuid", ""));
            startParam.setCodec(GWEApplication.codec);

            Bundle args = new Bundle();
            args.putString("gameName", detailInfo != null ? detailInfo.getAppName() : null);
            args.putSerializable("startParams", startParam);
            args.putSerializable("runParamsInfo", info);
            ActivityNavigator.startActivityNewTask(this, RunGameActivity.class, args);
        }
    }

    /**
     * Nothing to do when data loads.
     */
    @Override
    public void onDataLoaded() {
    }
}
