/*
 * Drives a personal account screen showing a coin balance, user ID, message badge, a grid of
 * recent games and a banner for a game that is already running. User actions call the
 * RunGamePresenter, and results come back through the GameRunCallback methods, which update the
 * views. Launching a game is a chain: onGameSelected stores currentUuid and selectedIndex and
 * requests a run, onMessage either attaches to an existing instance key or asks for run
 * parameters, and onRunParams starts PadStartGameActivity. Those two fields therefore must not
 * change between the steps. Child screens open in the fl_pad_person container, and a
 * "REFRESH_PERSON" broadcast reloads user info.
 */
package com.evsalix.app.fragment.pad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.adapter.RecentGameAdapter;
import com.evsalix.app.activity.PadStartGameActivity;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RunGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.RunningInfo;
import com.evsalix.app.callback.GameRunCallback;
import com.evsalix.app.presenter.RunGamePresenter;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.widget.BackStackGuard;
import com.evsalix.app.widget.BadgeView;
import com.evsalix.app.widget.GridSpacingDecoration;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.bean.PayListInfo;
import com.evsalix.gamelib.bean.UserInfo;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.evsalix.gamelib.widget.PadRechargeDialog;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class PadPersonFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener, View.OnClickListener, GameRunCallback.Callback {

    private static final String LOG_TAG = "PadPersonFragment";

    private TextView remainsView;
    private TextView userIdView;
    private Button rechargeButton;
    private Button recordButton;
    private RelativeLayout runningLayout;
    private ImageView runningIconView;
    private ImageButton closeButton;
    private RemotePullFreshLayout refreshLayout;
    private RecyclerView recentRecyclerView;
    private ImageButton msgButton;
    private ImageButton settingsButton;
    private BadgeView badgeView;
    private FrameLayout container;

    private PadSettingsFragment settingsFragment;
    private PadMsgFragment msgFragment;
    private PadRecordFragment recordFragment;
    private PadDetailFragment detailFragment;
    private PadLoginFragment loginFragment;
    private RecentGameAdapter recentAdapter;
    /**
     * Grid data shared with recentAdapter. openDetail and onRunParams index into it by adapter
     * position, so it must match what the grid displays.
     */
    private List<RunGameInfo> recentGames = new ArrayList<>();
    /**
     * Running instances from the last page-0 running-list result. The banner's click and close
     * actions always use entry 0.
     */
    private List<RunningInfo> runningList = new ArrayList<>();
    private List<PayListInfo.DataBean.GiveLlistBean> giveList = new ArrayList<>();
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private BackStackGuard.DismissListener backStackGuard;
    /**
     * The uuid and grid position of the game whose launch is in progress, read later by onMessage
     * and onRunParams.
     */
    private String currentUuid;
    private int selectedIndex;
    private BroadcastReceiver refreshReceiver;
    private PersonHandler handler = new PersonHandler(this);

    /**
     * Keeps only a weak reference to the fragment, so queued messages do not keep a destroyed
     * fragment alive. Message what 1 reloads the play count, and any other value is ignored.
     */
    private static class PersonHandler extends WeakRefHandler<PadPersonFragment> {

        PersonHandler(PadPersonFragment activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the fragment has been collected, in which case the message is dropped.
            PadPersonFragment fragment = target.get();
            if (null != fragment) {
                if (msg.what == 1) {
                    ((RunGamePresenter) fragment.presenter).loadPlayCount();
                }
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can supply a different RunGamePresenter.
        return newPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_person, container, false);
        initView();
        initListeners();
        // The loading indicator stays up until a presenter callback, or the logged-out branch of
        // onResume, dismisses it.
        showLoading(false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initView registered on the same context.
        if(null != refreshReceiver && null != context){
            context.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged in, this reloads the recent games, user info and play count on every resume.
        // When logged out, it hides the account panels, resets the ID label to a bare "ID:" and
        // clears the badge.
        if (isLogin()) {
            String channel = AppSettings.getChannel();
            // The record button is shown only for the appName channel.
            if (channel.equals(AppConfig.appName)) {
                recordButton.setVisibility(View.VISIBLE);
            }
            recentRecyclerView.setVisibility(View.VISIBLE);
            runningLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            remainsView.setVisibility(View.VISIBLE);
            ((RunGamePresenter) presenter).refresh();
            ((RunGamePresenter) presenter).loadUserInfo();
            ((RunGamePresenter) presenter).loadPlayCount();
        } else {
            runningLayout.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            recentRecyclerView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            remainsView.setVisibility(View.GONE);
            userIdView.setText("ID:");
            badgeView.setBadgeCount(0);
            dismissLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops refresh timers and closes the back-stack guard whenever the screen leaves the
        // foreground.
        cancelTimers();
        if (null != backStackGuard) {
            backStackGuard.dismiss();
        }
    }

    @Override
    protected void initView() {
        remainsView = rootView.findViewById(R.id.tv_pad_person_remains);
        userIdView = rootView.findViewById(R.id.tv_pad_person_userid);
        rechargeButton = rootView.findViewById(R.id.bt_pad_person_recharge);
        recordButton = rootView.findViewById(R.id.bt_pad_person_record);
        runningLayout = rootView.findViewById(R.id.rl_pad_person_running);
        runningIconView = rootView.findViewById(R.id.iv_pad_person_pic);
        closeButton = rootView.findViewById(R.id.ib_pad_person_close);
        refreshLayout = rootView.findViewById(R.id.pfl_pad_person);
        recentRecyclerView = rootView.findViewById(R.id.rv_pad_person_recent);
        msgButton = rootView.findViewById(R.id.ib_pad_person_msg);
        settingsButton = rootView.findViewById(R.id.ib_pad_person_settings);
        container = rootView.findViewById(R.id.fl_pad_person);
        TextView tvPoint = rootView.findViewById(R.id.tv_pad_person_point);

        // Falls back to getContext, because the receiver registration and the channel checks below
        // need a context.
        if (null == context) {
            context = getContext();
        }

        runningLayout.setVisibility(View.GONE);

        // Child screens are created once per view and reused by every click that opens them.
        settingsFragment = new PadSettingsFragment();
        msgFragment = new PadMsgFragment();
        recordFragment = new PadRecordFragment();
        detailFragment = new PadDetailFragment();
        loginFragment = new PadLoginFragment();

        if (null == recentGames) {
            recentGames = new ArrayList<>();
        }
        if (null == runningList) {
            runningList = new ArrayList<>();
        }
        if (null == giveList) {
            giveList = new ArrayList<>();
        }

        recentAdapter = new RecentGameAdapter(getContext(), recentGames);
        recentRecyclerView.clearFocus();
        // Four columns with 20 spacing between cells.
        recentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recentRecyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), 4, 20));
        recentRecyclerView.setAdapter(recentAdapter);

        badgeView = new BadgeView(getActivity());
        badgeView.setTargetView(tvPoint);
        badgeView.setBadgeGravity(Gravity.END);
        // Badge background with radius 9 in red, anchored to the end of the point label.
        badgeView.setBadgeBackground(9, Color.parseColor("#ff0000"));

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only reloads user info when logged in; the action check guards against any other
                // action reaching this receiver.
                if (Objects.equals(intent.getAction(), "REFRESH_PERSON")) {
                    if (isLogin()) {
                        ((RunGamePresenter) presenter).loadUserInfo();
                        Log.i(LOG_TAG, "已刷新");
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_PERSON");
        context.registerReceiver(refreshReceiver, intentFilter);

        // The appName channel shows recharge and record, and the packageName channel hides both.
        // Any other channel keeps the layout's default visibility.
        if (AppSettings.getChannel().equals(AppConfig.appName)) {
            rechargeButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
        } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
            rechargeButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // Listens for back-stack changes so the guard can be dismissed when another screen is
        // pushed or popped.
        if (null != getFragmentManager()) {
            getFragmentManager().addOnBackStackChangedListener(this);
        }
        msgButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        runningLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Pull-to-refresh reloads the same three requests as onResume and also broadcasts
        // "REFRESH_USERINFO". Load-more asks the presenter for the next page, which arrives in
        // onRunGameListPaged.
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onRefresh() {
                ((RunGamePresenter) presenter).refresh();
                ((RunGamePresenter) presenter).loadUserInfo();
                ((RunGamePresenter) presenter).loadPlayCount();
                Intent intent = new Intent("REFRESH_USERINFO");
                context.sendBroadcast(intent);
            }

            @Override
            public void onLoadMore() {
                ((RunGamePresenter) presenter).reload();
            }
        });
        // Tapping a card opens its detail screen, while the run control starts the launch chain.
        recentAdapter.setSelectListener(this::openDetail);
        recentAdapter.setRunListener(this::onGameSelected);
    }

    private void openDetail(int position) {
        // Passes the selected game's uuid and isHandle flag to the detail screen as arguments.
        Bundle bundle = new Bundle();
        bundle.putString("uuid", recentGames.get(position).getAppUuid());
        bundle.putInt("isHandle", recentGames.get(position).getIsGameHandle());
        FragmentSwitcher.showFragmentWithArgs(getActivity(), detailFragment, R.id.fl_pad_person, bundle);
    }

    private void onGameSelected(int position, String uuid) {
        // Shows a spinner that onMessage or onRunParams dismisses. The uuid and position are
        // stored so that the later callbacks know which game is launching.
        if (null != recentGames) {
            showLoading(false);
            ((RunGamePresenter) presenter).requestRunGame(uuid);
            currentUuid = uuid;
            selectedIndex = position;
        }
    }

    protected RunGamePresenter newPresenter() {
        return new RunGamePresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pad_person_msg:
                // Messages and recharge require login. Otherwise a "TOKEN_OFF" broadcast is sent
                // instead of opening anything.
                if (isLogin()) {
                    FragmentSwitcher.showFragment(getActivity(), msgFragment, R.id.fl_pad_person);
                } else {
                    Intent intent = new Intent("TOKEN_OFF");
                    context.sendBroadcast(intent);
                }
                break;
            case R.id.ib_pad_person_settings:
                FragmentSwitcher.showFragment(getActivity(), settingsFragment, R.id.fl_pad_person);
                break;
            case R.id.bt_pad_person_record:
                FragmentSwitcher.showFragment(getActivity(), recordFragment, R.id.fl_pad_person);
                break;
            case R.id.bt_pad_person_recharge:
                // loadPayRatio's reply arrives in onPayList, which dismisses this spinner.
                if (isLogin()) {
                    ((RunGamePresenter) presenter).loadPayRatio();
                    showLoading(false);
                } else {
                    Intent intent = new Intent("TOKEN_OFF");
                    context.sendBroadcast(intent);
                }
                break;
            case R.id.rl_pad_person_running:
                // Reconnects to the first running instance by fetching its config with the
                // instance key, using the shared codec.
                AppStartParam startParam = new AppStartParam();
                startParam.setUuid(runningList.get(0).getUuid());
                startParam.setCodec(GWEApplication.codec);
                PYGameSDK sdk = PYGameSDK.getInstance(getActivity());
                if (null != sdk) {
                    sdk.fetchConfig(runningList.get(0).getInstancekey(), startParam);
                }
                break;
            case R.id.ib_pad_person_close:
                // Asks for confirmation ("确认是否关闭？", close?). Yes closes the first running
                // instance, and no only dismisses the dialog.
                new AlertDialog.Builder(context)
                        .setMessage("确认是否关闭？")
                        .setPositiveButton("是", (dialog, which) -> onCloseConfirmed(dialog, which))
                        .setNegativeButton("否", (dialog, which) -> dismissDialog(dialog, which))
                        .create()
                        .show();
                break;

            default:
                break;
        }
    }

    private void onCloseConfirmed(DialogInterface dialog, int which) {
        showLoading(false);
        PYGameSDK sdk = PYGameSDK.getInstance(getActivity());
        if (null != sdk) {
            // closeApp reports back through onCloseResult.
            sdk.closeApp(runningList.get(0).getInstancekey(), (resultCode, appId, msg) -> onCloseResult(resultCode, appId, msg));
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The result is moved onto the UI thread because showCloseResult touches views.
     */
    private void onCloseResult(int resultCode, int appId, String msg) {
        // Dropped if the fragment is detached when the result arrives.
        Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(() -> showCloseResult(msg));
        }
    }

    /**
     * Shows the SDK's message and hides the running banner whatever the result code is.
     */
    private void showCloseResult(String msg) {
        dismissLoading();
        ToastUtils.showShort(getContext(), msg);
        runningLayout.setVisibility(View.GONE);
    }

    /**
     * Each timer reference is cleared after cancelling, so repeated calls do nothing.
     */
    private void cancelTimers() {
        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onRunGameListPaged(String msg, List<RunGameInfo> apps, int page) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // Page 0 replaces the list, and later pages append to it. For example, page 0 with 8 games
        // gives 8 cells, then page 1 with 8 more gives 16.
        if (page == 0) {
            recentGames.clear();
            recentGames.addAll(apps);
        } else {
            recentGames.addAll(apps);
        }
        recentAdapter.setGames(recentGames);
    }

    @Override
    public void onRunGameList(String msg, List<RunGameInfo> apps) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // This passes apps straight to the adapter without updating recentGames, which openDetail
        // and onRunParams still index.
        recentAdapter.setGames(apps);
    }

    @Override
    public void onMessage(int resultCode, String instancekey) {
        // On success, an instance key that is neither null nor the literal text "null" means the
        // game is already running, so its config is fetched directly. Otherwise run parameters are
        // requested for currentUuid and handled in onRunParams. On failure only the spinner is
        // dismissed.
        if (resultCode == 0) {
            if (instancekey != null && !instancekey.equals("null")) {
                dismissLoading();
                PYGameSDK sdk = PYGameSDK.getInstance(getActivity());
                AppStartParam startParam = new AppStartParam();
                startParam.setUuid(currentUuid);
                startParam.setCodec(GWEApplication.codec);
                sdk.fetchConfig(instancekey, startParam);
            } else {
                ((RunGamePresenter) presenter).loadRunParams(currentUuid);
            }
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParams(int resultCode, RunParamsInfo params) {
        // On success, bundles the game name (taken from recentGames at selectedIndex), the start
        // parameters and the run parameters, and starts PadStartGameActivity in a new task.
        dismissLoading();
        if (resultCode == 0) {
            AppStartParam startParam = new AppStartParam();
            startParam.setUuid(currentUuid);
            startParam.setCodec(GWEApplication.codec);

            Bundle args = new Bundle();
            args.putString("gameName", recentGames.get(selectedIndex).getAppName());
            args.putSerializable("startParams", startParam);
            args.putSerializable("runParamsInfo", params);
            ActivityNavigator.startActivityNewTask(context, PadStartGameActivity.class, args);
        }
    }

    @Override
    public void onUserLoaded(int resultCode, String msg, UserInfo userInfo) {
        // The balance is shown with a "金币" (coins) suffix. The ID label keeps its previous text
        // when the user code is null.
        if (resultCode == 0) {
            remainsView.setText(String.format("%s金币", userInfo.getCoupons()));
            if (null != userInfo.getUserCode()) {
                userIdView.setText(String.format("ID:%s", userInfo.getUserCode()));
            }
        }
    }

    @Override
    public void onNotice(String msg) {
        ToastUtils.showShort(context, msg);
    }

    @Override
    public void onRunningListPaged(String msg, List<RunningInfo> infos, int page) {
        // Only page 0 is handled. An empty result hides the banner, and otherwise the banner shows
        // the first instance's icon, loaded with Glide.
        if (page == 0) {
            runningList.clear();
            runningList.addAll(infos);
            if (runningList.size() > 0) {
                runningLayout.setVisibility(View.VISIBLE);
                Glide.with(Objects.requireNonNull(getActivity())).load(runningList.get(0).getIconSrc()).into(runningIconView);
            } else {
                runningLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRunningList(String msg, List<RunningInfo> infos) {
        // Clears the running list and hides the banner.
        runningList.clear();
        runningLayout.setVisibility(View.GONE);
    }

    @Override
    public void onErrorMessage(int resultCode, String msg) {

    }

    @Override
    public void onPayList(int resultCode, PayListInfo options) {
        dismissLoading();
        if (resultCode == 0) {
            // A null or empty channel list gives the same toast ("暂未开放充值渠道", no recharge channel
            // open). Otherwise the recharge dialog opens. A non-zero result shows a generic
            // server-error toast.
            if (null == options.getData().getChannellist()) {
                ToastUtils.showShort(context, "暂未开放充值渠道");
            } else if (options.getData().getChannellist().size() == 0) {
                ToastUtils.showShort(context, "暂未开放充值渠道");
            } else {
                new PadRechargeDialog.PadRechargeController(context).createDialog().show();
            }
        } else {
            ToastUtils.showShort(context, "服务器开小差了");
        }
    }

    @Override
    public void onCountLoaded(int resultCode, int count) {
        // A failed request leaves the previous badge count in place.
        if (resultCode == 0) {
            // Counts above 99 are shown as "99+"
            if (count <= 99)
                badgeView.setBadgeCount(count);
            else
                badgeView.setBadgeCount("99+");
        }
    }

    @Override
    public void onTokenInvalid() {
        // Re-runs the login-dependent view setup so the panels match the current login state, then
        // broadcasts "TOKEN_OFF".
        onResume();
        Intent intent = new Intent("TOKEN_OFF");
        context.sendBroadcast(intent);
    }

    @Override
    public void onBackStackChanged() {
        // Any push or pop on the back stack dismisses the guard, if one is set.
        if (null != backStackGuard) {
            backStackGuard.dismiss();
        }
    }
}
