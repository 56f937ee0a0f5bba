/*
 * Shows a tablet recommendation page: a header image, a text block and a three-column grid of
 * games, filled when the presenter answers through onRecommendGame. The request goes out in
 * onResume, using the id of the RecommendInfo passed under the "recommendInfo" argument. Tapping a
 * grid item stacks a detail fragment into this page's frame. Tapping run stacks a login fragment,
 * or starts a presenter chain: getGameDetail answers in onMessage, which either hands a config
 * string to the game SDK or calls getRunParams, whose answer in onRunParams launches the game
 * activity. selectedUuid and selectedPosition, set in onRunClick, carry the chosen game through
 * that chain.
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
import com.evsalix.app.adapter.RecommendGameAdapter2;
import com.evsalix.app.activity.PadStartGameActivity;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RecommendGameInfo;
import com.evsalix.app.bean.RecommendInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.RecommendGameCallback;
import com.evsalix.app.presenter.GameDetailPresenter;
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

public class PadRecommendFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener, RecommendGameCallback.Callback {

    private static final String TAG = "PadRecommendFragment";
    private RecyclerView recyclerView;
    private RecommendGameAdapter2 adapter;
    /**
     * The same list instance is handed to the adapter, refilled in place by onRecommendGame, and
     * indexed by the positions the adapter reports to openDetail and onRunClick.
     */
    private List<RecommendGameInfo.ApplicationListBean> games = new ArrayList<>();
    private ImageView mainImageView;
    private FrameLayout frameLayout;
    private TextView titleView;
    private TextView contentView;
    private ImageButton backButton;
    private RecommendInfo recommendInfo;
    private PadDetailFragment detailFragment;
    private PadLoginFragment loginFragment;
    /**
     * Uuid of the game whose run button was tapped last; onMessage and onRunParams read it when
     * building the start parameters.
     */
    private String selectedUuid;
    /**
     * Index into games of that same tap; onRunParams uses it to look up the game name.
     */
    private int selectedPosition;
    /**
     * When set, it is dismissed both on pause and on every back-stack change.
     */
    private BackStackGuard.DismissListener overlayListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView must run before bindListeners, which uses backButton and adapter created
        // there.
        rootView = inflater.inflate(R.layout.fragment_pad_recommend, container, false);
        initView();
        bindListeners();
        // The loading indicator shown here is closed by dismissLoading in onRecommendGame once the
        // presenter answers.
        showLoading(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in bindListeners, so back-stack changes no longer reach
        // this fragment after its view is gone.
        if (getFragmentManager() != null)
            getFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (overlayListener != null)
            overlayListener.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after a stacked detail or login page
        // is popped, so the list is reloaded each time; without a recommendInfo argument nothing
        // is requested.
        if (recommendInfo != null)
            ((GameDetailPresenter) presenter).loadGameInfo(recommendInfo.getId());
    }

    @Override
    protected BasePresenter createPresenter() {
        // Goes through the overridable newPresenter; the rest of the class casts presenter to
        // GameDetailPresenter, so an override must return that type or a subclass.
        return newPresenter();
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(R.id.ib_pad_recommend_back);
        titleView = rootView.findViewById(R.id.tv_pad_recommend_title);
        mainImageView = rootView.findViewById(R.id.iv_pad_recommend);
        contentView = rootView.findViewById(R.id.tv_pad_recommend);
        recyclerView = rootView.findViewById(R.id.rv_pad_recommend);
        frameLayout = rootView.findViewById(R.id.fl_pad_recommend);
        // Falls back to getContext only when the base class has not already filled context.
        if (context == null) {
            context = getContext();
        }
        if (games == null) {
            games = new ArrayList<>();
        }
        // The adapter gets the games list itself, so later in-place changes to games are what it
        // displays.
        adapter = new RecommendGameAdapter2(context, games);
        // Three columns, matched by the decoration's column count of 3 so the spacing lines up
        // with the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(context, 3, 45));
        recyclerView.setAdapter(adapter);
        // One detail and one login fragment are created per view and reused each time they are
        // added.
        detailFragment = new PadDetailFragment();
        loginFragment = new PadLoginFragment();
        Bundle args = getArguments();
        if (args != null) {
            // Only the title is applied here; the id in recommendInfo drives the load in onResume.
            recommendInfo = (RecommendInfo)args.getSerializable("recommendInfo");
            if (recommendInfo != null)
                titleView.setText(recommendInfo.getTitle());
        }
    }

    private void bindListeners() {
        if (getFragmentManager() != null)
            getFragmentManager().addOnBackStackChangedListener(this);
        backButton.setOnClickListener(this::onBackClick);
        // Both adapter listeners receive an item position that indexes games.
        adapter.setSelectListener(this::openDetail);
        adapter.setRunListener(this::onRunClick);
    }

    private void onBackClick(View v) {
        FragmentSwitcher.popBackStack(Objects.requireNonNull(getActivity()), TAG, 1);
    }

    /* open game detail page */
    private void openDetail(int position) {
        Bundle detailArgs = new Bundle();
        // Uuid and the game-handle flag travel to the detail fragment under the keys "uuid" and
        // "isHandle".
        detailArgs.putString("uuid", games.get(position).getUuid());
        detailArgs.putInt("isHandle", games.get(position).getIsGameHandle());
        // The detail fragment is placed into this page's own FrameLayout, on top of the grid.
        FragmentSwitcher.addFragment(getActivity(), detailFragment, R.id.fl_pad_recommend, detailArgs);
    }

    @Override
    public void onDataLoaded() {
    }

    /* check if already logged in. If so, call the presenter to start the game; Otherwise open login page */
    private void onRunClick(int position) {
        if (isLogin()) {
            if (games != null) {
                // The indicator stays up across getGameDetail and, when needed, getRunParams;
                // onMessage closes it except on the path that goes on to getRunParams, where
                // onRunParams closes it.
                showLoading(false);
                ((GameDetailPresenter) presenter).getGameDetail(games.get(position).getUuid());
                selectedUuid = games.get(position).getUuid();
                selectedPosition = position;
            }
        } else {
            FragmentSwitcher.addFragment(getActivity(), loginFragment, R.id.fl_pad_recommend);
        }
    }

    protected GameDetailPresenter newPresenter() {
        return new GameDetailPresenter();
    }

    @Override
    public void onRecommendGame(int code, String msg, RecommendGameInfo info) {
        dismissLoading();
        // A non-zero code or null info leaves the grid, image and text as they were; only the
        // loading indicator is closed.
        if (code == 0 && info != null) {
            // Clear plus addAll keeps the instance shared with the adapter and with the position
            // lookups, instead of replacing it.
            games.clear();
            games.addAll(info.getApplicationList());
            adapter.setApplications(games);
            // Glide is bound to this fragment, so the image request follows the fragment's
            // lifecycle.
            Glide.with(this).load(info.getPadMainImg()).into(mainImageView);
            contentView.setText(info.getContent());
        }
    }

    @Override
    public void onMessage(int code, String msg) {
        if (code == 0) {
            // A null message or the literal text "null" leads to a run-parameter request for the
            // selected game; any other text is passed to the SDK's fetchConfig together with the
            // selected uuid and the app-wide codec.
            if (msg == null || msg.equals("null")) {
                ((GameDetailPresenter) presenter).getRunParams(selectedUuid);
            } else {
                dismissLoading();
                PYGameSDK pyGameSDK = PYGameSDK.getInstance(context);
                AppStartParam params = new AppStartParam();
                params.setUuid(selectedUuid);
                params.setCodec(GWEApplication.codec);
                pyGameSDK.fetchConfig(msg, params);
            }
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParams(int code, RunParamsInfo params) {
        // Closes the indicator left open by onRunClick whatever the code; only code 0 launches.
        dismissLoading();
        if (code == 0) {
            AppStartParam startParams = new AppStartParam();
            startParams.setUuid(selectedUuid);
            startParams.setCodec(GWEApplication.codec);
            Bundle args = new Bundle();
            args.putSerializable("startParams", startParams);
            // The name is read from games at the stored position, so it reflects whatever the list
            // holds at that index when this callback runs.
            args.putString("gameName", games.get(selectedPosition).getName());
            args.putSerializable("runParamsInfo", params);
            // The activity starts in a new task and receives startParams, gameName and
            // runParamsInfo in its bundle.
            ActivityNavigator.startActivityNewTask(context, PadStartGameActivity.class, args);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Any push or pop on the fragment manager, such as opening the detail or login page,
        // closes the overlay if one is registered.
        if (overlayListener != null)
            overlayListener.dismiss();
    }
}
