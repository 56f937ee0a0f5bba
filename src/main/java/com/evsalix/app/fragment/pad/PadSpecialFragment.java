/*
 * Shows one recommended theme. The RecommendInfo passed in the "specialInfo" argument supplies the
 * title and the id that onResume loads, and onSpecial fills a three-column game grid, the cover
 * image and the description. Tapping a game opens PadDetailFragment in fl_pad_detail. Tapping run
 * sends a logged-out user to login in that same container; otherwise it calls loadDetail. With
 * status 0, onMessage then either passes its text to PYGameSDK.fetchConfig or, when the text is
 * null, calls loadRunParams, and onRunParams launches PadStartGameActivity. selectedUuid and
 * selectedPosition carry the tapped game across these callbacks.
 */
package com.evsalix.app.fragment.pad;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.activity.PadStartGameActivity;
import com.evsalix.app.adapter.SpecialGameAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RecommendInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.SpecialInfo;
import com.evsalix.app.callback.SpecialCallback;
import com.evsalix.app.presenter.SpecialPresenter;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.widget.BackStackGuard;
import com.evsalix.app.widget.GridSpacingDecoration;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PadSpecialFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener, SpecialCallback.Callback {
    private final static String TAG = PadSpecialFragment.class.getSimpleName();
    private ImageButton backButton;
    private TextView titleText, descriptionText;
    private ImageView coverImage;
    private RecyclerView recyclerView;
    private SpecialGameAdapter adapter;
    /**
     * Shared with the adapter: onSpecial clears and refills this same list, and openDetail,
     * onRunClick and onRunParams index into it by adapter position.
     */
    private List<SpecialInfo.ApplicationListBean> apps = new ArrayList<>();
    private PadDetailFragment detailFragment;
    private FrameLayout detailContainer;
    private RecommendInfo recommendInfo;

    /**
     * Set by onRunClick and read by onMessage and onRunParams to identify and name the chosen
     * game.
     */
    private int selectedPosition;
    private String selectedUuid;
    private PadLoginFragment loginFragment;

    /**
     * Invoked on pause and on every back stack change whenever it is set.
     */
    private BackStackGuard.DismissListener stopCallback;

    @Override
    protected BasePresenter createPresenter() {
        return newSpecialPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_special, container, false);
        initView();
        bindListeners();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the back stack listener added in bindListeners, so a destroyed view stops
        // receiving changes.
        if (null != getFragmentManager()) {
            getFragmentManager().removeOnBackStackChangedListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != stopCallback) {
            stopCallback.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme reloads on every resume, so returning from detail or login refreshes the grid;
        // nothing loads when no argument was given.
        if (recommendInfo != null) {
            ((SpecialPresenter) presenter).loadSpecialInfo(recommendInfo.getId());
        }
    }

    @Override
    protected void initView() {
        backButton = (ImageButton) rootView.findViewById(R.id.ib_pad_special_back);
        titleText = (TextView) rootView.findViewById(R.id.tv_pad_special_title);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_pad_special);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_pad_special);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_pad_special);
        detailContainer = (FrameLayout) rootView.findViewById(R.id.fl_pad_detail);
        if (context == null) {
            context = getContext();
        }
        if (apps == null) {
            apps = new ArrayList<>();
        }
        // The adapter keeps this list reference, and onSpecial later updates the list in place.
        adapter = new SpecialGameAdapter(context, apps);


        // Three columns, matching the span count passed to GridSpacingDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(context, 3, 45));
        recyclerView.setAdapter(adapter);

        // Created per view and reused for every tap, each time with a new argument bundle.
        detailFragment = new PadDetailFragment();
        loginFragment = new PadLoginFragment();
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing key leaves recommendInfo null; onResume then skips loading and the title
            // keeps its inflated text.
            recommendInfo = (RecommendInfo) bundle.getSerializable("specialInfo");
            //title
            if (recommendInfo != null) {
                titleText.setText(recommendInfo.getThemeName());
            }
        }

    }

    private void bindListeners() {
        // getFragmentManager() returns null while the fragment is not attached, so registration is
        // skipped in that case.
        if (null != getFragmentManager()) {
            getFragmentManager().addOnBackStackChangedListener(this);
        }
        backButton.setOnClickListener(v -> FragmentSwitcher.popToTag(Objects.requireNonNull(getActivity()), PadSpecialFragment.TAG, 1));
        adapter.setSelectListener(position -> openDetail(position));
        adapter.setRunListener(position -> onRunClick(position));
    }

    private void openDetail(int position) {
        Bundle bundle = new Bundle();
        // The detail page receives uuid and isHandle taken from the tapped row; position must be a
        // valid index into apps.
        bundle.putString("uuid", apps.get(position).getUuid());
        bundle.putInt("isHandle", apps.get(position).getIsGameHandle());
        FragmentSwitcher.switchFragment(getActivity(), detailFragment, R.id.fl_pad_detail, bundle);
    }

    private void onRunClick(int position) {
        // Logged out: login opens in the detail container and no game starts. Logged in: the
        // loading indicator stays up until onMessage or onRunParams dismisses it.
        if (isLogin()) {
            if (apps != null) {
                showLoading(false);
                ((SpecialPresenter) presenter).loadDetail(apps.get(position).getUuid());
                // Stored for the later callbacks, because the request itself passes only the uuid.
                selectedUuid = apps.get(position).getUuid();
                selectedPosition = position;
            }
        } else {
            FragmentSwitcher.switchFragment(getActivity(), loginFragment, R.id.fl_pad_detail);
        }
    }

    protected SpecialPresenter newSpecialPresenter() {
        return new SpecialPresenter();
    }

    @Override
    public void onSpecial(int status, String error, SpecialInfo data) {
        // A failed status or null data leaves the previous grid, cover and description unchanged.
        // For example, with 3 old apps and 5 new ones, the list is cleared to 0 and refilled to 5
        // before the adapter is told.
        if (status == 0 && data != null) {
            apps.clear();
            apps.addAll(data.getApplicationList());
            adapter.setApplications(apps);

            Glide.with(this).load(data.getPadMainImg()).into(coverImage);
            descriptionText.setText(data.getDescribe());
        }
    }

    /**
     * The text "null" counts the same as a null msg. The loading indicator stays up until
     * onRunParams, or is dismissed here before fetchConfig or on a failed status.
     */
    @Override
    public void onMessage(int status, String msg) {
        if (status == 0) {
            //如果ssId为null就继续查转码参数
            if (msg == null || msg.equals("null")) {
                ((SpecialPresenter) presenter).loadRunParams(selectedUuid);
            } else {
                dismissLoading();
                // A non-null msg goes to fetchConfig, together with an AppStartParam built from
                // selectedUuid and the app-wide GWEApplication.codec.
                PYGameSDK sdk = PYGameSDK.getInstance(context);
                AppStartParam param = new AppStartParam();
                param.setUuid(selectedUuid);
                param.setCodec(GWEApplication.codec);
                sdk.fetchConfig(msg, param);
            }
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParams(int code, RunParamsInfo runParamsInfo) {
        // Loading is dismissed for any code; only code 0 starts the game.
        dismissLoading();
        //进入云游戏
        if (code == 0) {
            AppStartParam startParam = new AppStartParam();
            startParam.setUuid(selectedUuid);
            startParam.setCodec(GWEApplication.codec);
            Bundle bundle = new Bundle();
            // The game name is read from apps at the remembered position, and the same uuid and
            // codec as the fetchConfig path go into startParams.
            bundle.putString("gameName", apps.get(selectedPosition).getName());
            bundle.putSerializable("startParams", startParam);
            bundle.putSerializable("runParamsInfo", runParamsInfo);
            // Starts PadStartGameActivity in a new task, carrying the three extras.
            ActivityNavigator.startActivityNewTask(context, PadStartGameActivity.class, bundle);
        }
    }

    @Override
    public void onBackStackChanged() {
        if (null != stopCallback) {
            stopCallback.onDismiss();
        }
    }

    @Override
    public void onDataLoaded() {

    }
}
