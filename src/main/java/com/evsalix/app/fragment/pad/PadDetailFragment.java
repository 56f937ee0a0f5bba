/*
 * Shows one game's details on the tablet, keyed by the "uuid" string in the fragment arguments,
 * and drives favoriting and launching through GameDetailPresenter2. Each onResume requests the
 * detail, and onGameDetail fills the text views, six screenshot URLs and the favorite box. The
 * loading flag mutes the favorite box while code sets it, so only user taps call addFavorite or
 * cancelFavorite. The run button asks for run status, and onErrorMessage then either passes a
 * config string to PYGameSDK or requests run parameters, which onRunParams uses to start
 * PadStartGameActivity.
 */
package com.evsalix.app.fragment.pad;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.adapter.DetailPicAdapter;
import com.evsalix.app.activity.PadStartGameActivity;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GameDetailInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.GameDetailCallback;
import com.evsalix.app.presenter.GameDetailPresenter2;
import com.evsalix.app.util.DisplayUtil;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.widget.ExpandTextView;
import com.evsalix.app.widget.XCRoundRectImageView;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.evsalix.app.widget.BackStackGuard;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PadDetailFragment extends BaseFragment implements
        FragmentManager.OnBackStackChangedListener, View.OnClickListener, GameDetailCallback.Callback {

    /**
     * Used for logging and passed to FragmentSwitcher in onClick.
     */
    private static final String TAG = PadDetailFragment.class.getSimpleName();

    private LinearLayout rootLayout;
    private FrameLayout detailContainer;
    private LinearLayout infoLayout;
    private XCRoundRectImageView iconView;
    private TextView nameText;
    private TextView typeText;
    private Button runButton;
    private CheckBox storeCheckBox;
    private ImageButton backButton;
    private RecyclerView picList;
    private ExpandTextView descText;
    private TextView developerText;
    private TextView timeText;
    private TextView classifyText;
    private TextView ageText;


    private DetailPicAdapter picAdapter;
    /**
     * Screenshot URLs shown by picAdapter; onGameDetail rebuilds it with six entries.
     */
    private List<String> picUrls = new ArrayList<>();

    private PadLoginFragment loginFragment;
    /**
     * Cached from getArguments on each resume; the favorite, run and launch handlers read the uuid
     * from it again.
     */
    private Bundle arguments;
    /**
     * Last non-null detail received; onRunParams takes the game name from it, or an empty string
     * before one arrives.
     */
    private GameDetailInfo gameDetail;
    /**
     * While true, onStoreChecked ignores checkbox changes. It starts true and initView resets it,
     * so taps before the first onGameDetail do nothing. onGameDetail clears it whether or not a
     * detail arrived.
     */
    private boolean loading = true;

    /**
     * These transition and getView overrides only log the call and return the superclass result.
     */
    @Nullable
    @Override
    public Object getExitTransition() {
        Log.i(TAG, "getExitTransition");
        return super.getExitTransition();
    }

    @Override
    public Object getReenterTransition() {
        Log.i(TAG, "getReenterTransition");
        return super.getReenterTransition();
    }

    @Nullable
    @Override
    public Object getEnterTransition() {
        Log.i(TAG, "getEnterTransition");
        return super.getEnterTransition();
    }

    @Nullable
    @Override
    public Object getReturnTransition() {
        Log.i(TAG, "getReturnTransition");
        return super.getReturnTransition();
    }

    @Nullable
    @Override
    public View getView() {
        Log.i(TAG, "getView");

        return super.getView();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_detail, container, false);
        initView();
        bindListeners();
        // Stays up until a callback such as onGameDetail calls dismissLoading.
        showLoading(false);
        Log.i(TAG, "onCreateView");

        return rootView;
    }

    /**
     * When set, onHiddenChanged calls its onDismiss on every hidden change, for both hiding and
     * showing.
     */
    private BackStackGuard.DismissListener visibilityListener;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from bindListeners so the manager stops calling
        // onBackStackChanged once this view is gone; both sides skip the step when no
        // FragmentManager is available.
        if (getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (null != visibilityListener) {
            visibilityListener.onDismiss();
        }
        Log.i(TAG, "onHiddenChanged");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i(TAG, "setUserVisibleHint");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onpause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

        // Waits for a layout pass so getWidth returns the real width of rootLayout. The listener
        // removes itself first, so it runs once per resume, then gives that width to descText and
        // limits it to two lines.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = rootLayout.getWidth();

                descText.initWidth(width);
                descText.setMaxLines(2);
            }
        });

        // Read on every resume, so the detail is fetched again each time the fragment returns;
        // with no arguments, no request is made.
        arguments = getArguments();
        if (arguments != null) {
            ((GameDetailPresenter2) presenter).loadGameDetail(arguments.getString("uuid", ""));
        }
    }

    @Override
    protected void initView() {

        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_pad_detail1);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.ll_pad_detail);
        backButton = (ImageButton) rootView.findViewById(R.id.ib_detail_back);
        iconView = (XCRoundRectImageView) rootView.findViewById(R.id.iv_pad_detail);
        nameText = (TextView) rootView.findViewById(R.id.tv_pad_detail_name);
        typeText = (TextView) rootView.findViewById(R.id.tv_pad_detail_type);
        runButton = (Button) rootView.findViewById(R.id.bt_pad_detail_run);
        storeCheckBox = (CheckBox) rootView.findViewById(R.id.cb_pad_detail_store);
        picList = (RecyclerView) rootView.findViewById(R.id.rv_pad_detail_pic);
        descText = (ExpandTextView) rootView.findViewById(R.id.etv_pad_details);
        developerText = (TextView) rootView.findViewById(R.id.tv_pad_detail_developer);
        timeText = (TextView) rootView.findViewById(R.id.tv_pad_detail_time);
        classifyText = (TextView) rootView.findViewById(R.id.tv_pad_detail_classify);
        ageText = (TextView) rootView.findViewById(R.id.tv_pad_detail_age);
        detailContainer = (FrameLayout) rootView.findViewById(R.id.fl_pad_game_detail);

        loginFragment = new PadLoginFragment();

        if (context == null) {
            context = getContext();
        }

        if (picUrls == null) {
            picUrls = new ArrayList<>();
        }

        Drawable drawable = context.getResources().getDrawable(R.drawable.selector_pad_store_game);
        // setCompoundDrawables draws nothing without bounds, so a 22 by 21 dp box is converted to
        // pixels first. The drawable goes in the top slot, above the checkbox text.
        drawable.setBounds(0, 0, DisplayUtil.dip2px(context, 22.0F), DisplayUtil.dip2px(context, 21.0F));
        storeCheckBox.setCompoundDrawables(null,drawable,null,null);



        picAdapter = new DetailPicAdapter(context, picUrls);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picList.setLayoutManager(linearLayoutManager);
        // Horizontal strip of screenshots; 20 dp converted to pixels is the first spacing value
        // given to SpaceItemDecoration.
        picList.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(Objects.requireNonNull(getContext()), 20.0F), 0));
        picList.setAdapter(picAdapter);

        // Mutes the favorite box again for each new view until the next detail arrives.
        loading = true;
    }

    private void bindListeners() {
        // iconView is registered too, but onClick has no case for its id, so its taps match
        // nothing in the switch.
        iconView.setOnClickListener(this);
        runButton.setOnClickListener(this);
        infoLayout.setOnClickListener(this);

        if (getFragmentManager() != null) {
            getFragmentManager().addOnBackStackChangedListener(this);
        }

        storeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onStoreChecked(buttonView, isChecked));
    }

    private void onStoreChecked(CompoundButton buttonView, boolean isChecked) {
        if (!loading) {
            if (isChecked) {
                // For a logged-out user, the box is unchecked again with loading raised. The
                // listener call caused by setChecked(false) then returns at the !loading check
                // instead of reaching cancelFavorite.
                if (!isLogin()) {
                    loading = true;
                    storeCheckBox.setChecked(false);
                    loading = false;
                }
                ((GameDetailPresenter2) presenter).addFavorite(arguments.getString("uuid", ""));
                // Loading view for the favorite request; onMessage and onTokenInvalid are among
                // the callbacks that dismiss it.
                showLoading(false);
            } else {
                ((GameDetailPresenter2) presenter).cancelFavorite(arguments.getString("uuid", ""));
                showLoading(false);
            }
        }
    }

    /**
     * 创建presenter
     */
    protected GameDetailPresenter2 newPresenter() {
        return new GameDetailPresenter2();
    }

    @Override
    public void onClick(View view) {
        // Tapping the info layout switches fragments through FragmentSwitcher. The run button
        // requests the run status for this uuid and shows the loading view.
        switch (view.getId()) {
            case R.id.ll_pad_detail:
                FragmentSwitcher.switchFragment(Objects.requireNonNull(getActivity()), TAG, 1);
                break;
            case R.id.bt_pad_detail_run:
                ((GameDetailPresenter2) presenter).loadRunStatus(arguments.getString("uuid", ""));
                showLoading(false);
                break;
        }
    }

    @Override
    public void onGameDetail(String message, GameDetailInfo gameDetail) {
        dismissLoading();

        // A null detail only shows the message as a toast, but it still clears loading, so the
        // favorite box becomes live.
        if (gameDetail != null) {
            Glide.with(this).load(gameDetail.getIconSrc()).into(iconView);
            nameText.setText(gameDetail.getAppName());
            typeText.setText(gameDetail.getType());
            descText.setCloseText(gameDetail.getContent());
            developerText.setText(gameDetail.getCompany());
            classifyText.setText(gameDetail.getType());
            timeText.setText(gameDetail.getPublishTimes());
            ageText.setText(gameDetail.getAgeClassification());

            // Cleared before refilling so repeated resumes do not pile up entries; without it, a
            // second onGameDetail would leave 12 URLs instead of 6.
            picUrls.clear();
            picUrls.add(gameDetail.getImgaUrl());
            picUrls.add(gameDetail.getImgbUrl());
            picUrls.add(gameDetail.getImgcUrl());
            picUrls.add(gameDetail.getImgdUrl());
            picUrls.add(gameDetail.getImgeUrl());
            picUrls.add(gameDetail.getImgfUrl());

            picAdapter.updateData(picUrls);
            // Returns the strip to the first screenshot after new data arrives.
            picList.scrollToPosition(0);

            // loading is raised around setChecked so that showing the saved favorite state does
            // not call addFavorite or cancelFavorite.
            loading = true;
            storeCheckBox.setChecked(gameDetail.isCollections());

            loading = false;

            this.gameDetail = gameDetail;
        } else {
            ToastUtils.showShort(context, message);
            loading = false;
        }
    }

    @Override
    public void onMessage(int code, String message) {
        dismissLoading();
        ToastUtils.showShort(context, message);
        // Every onMessage call sends a STORE_ACTION broadcast after the toast, whatever the code.
        Intent intent = new Intent("STORE_ACTION");
        Objects.requireNonNull(getContext()).sendBroadcast(intent);
    }

    /**
     * Only code 0 can start a launch; any other code just dismisses the loading view. A usable
     * message, meaning neither null nor the text "null", goes to
     * the SDK as a config source. Otherwise run parameters are requested instead.
     */
    @Override
    public void onErrorMessage(int code, String message) {
        if (code == 0) {
            if (message != null && !message.equals("null")) {
                dismissLoading();
                PYGameSDK sdk = PYGameSDK.getInstance(context);
                AppStartParam param = new AppStartParam();
                param.setUuid(arguments.getString("uuid", ""));
                param.setCodec(GWEApplication.codec);
                // Loading is dismissed before the SDK call; the other branch leaves it up, and
                // onRunParams dismisses it when it arrives.
                sdk.fetchConfig(message, param);
            } else {
                ((GameDetailPresenter2) presenter).loadRunParams(arguments.getString("uuid", ""));
            }
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParams(int errorCode, RunParamsInfo paramsInfo) {
        dismissLoading();

        // A non-zero errorCode only dismisses loading, and nothing is launched.
        if (errorCode == 0) {
            AppStartParam params = new AppStartParam();
            params.setUuid(arguments.getString("uuid", ""));
            params.setCodec(GWEApplication.codec);

            // The new activity receives the game name, the start parameters with uuid and codec,
            // and the run parameters under these three keys.
            Bundle bundle = new Bundle();
            bundle.putString("gameName", gameDetail != null ? gameDetail.getAppName() : "");
            bundle.putSerializable("startParams", params);
            bundle.putSerializable("runParamsInfo", paramsInfo);

            ActivityNavigator.startActivityNewTask(context, PadStartGameActivity.class, bundle);
        }
    }

    @Override
    public void onTokenInvalid() {
        dismissLoading();
        // The expiry toast appears only when isLogin() reports a logged-in user. The TOKEN_OFF
        // broadcast is always sent.
        if(isLogin())
        {
            ToastUtils.showShort(context, "账号已失效");
        }
        Intent intent = new Intent("TOKEN_OFF");
        context.sendBroadcast(intent);
    }

    @Override
    public void onBackStackChanged() {
        // Only logs; back stack changes trigger no other work here.
        Log.i(TAG, "onBackStackChanged");

    }

    @Override
    public void onDataLoaded() {

    }


}
