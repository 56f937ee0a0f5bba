/*
 * Shows the account screen: name, ID, coin balance, an unread-message badge, the game that is
 * running now and a horizontal list of recent games, with one layout for logged-in users and
 * another for logged-out users. initView binds the views and registers a "REFRESH_PERSONAL"
 * receiver, initListener wires clicks and pull-to-refresh, and onResume asks the MainPresenter for
 * the message count, the user info and the game lists. The presenter answers through the
 * GameStateCallback.Callback methods, which fill the views. Tapping a recent game saves its uuid
 * and position, calls loadGameStatus, and then continues in onMessage and onRunParams, which
 * starts RunGameActivity. SDK config text and pay results reach the fragment as messages 18 and 17
 * through PersonalHandler.
 */
package com.evsalix.app.fragment;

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
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.adapter.RecentGameAdapter2;
import com.evsalix.app.activity.NewsListActivity;
import com.evsalix.app.activity.RunGameActivity;
import com.evsalix.app.activity.SettingsActivity;
import com.evsalix.app.activity.StoreActivity;
import com.evsalix.app.activity.WalletActivity;
import com.evsalix.app.callback.GameStateCallback;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RunGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.RunningInfo;
import com.evsalix.app.bean.WeiXinPayInfo;
import com.evsalix.app.presenter.MainPresenter;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.util.UserStore;
import com.evsalix.app.widget.BadgeView;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.evsalix.app.widget.RechargeDialogs.RechargeDialog;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.ClickGuard;
import com.evsalix.gamelib.util.NetworkUtil;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.bean.PayListInfo;
import com.evsalix.gamelib.bean.UserInfo;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.skyplay.app.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;

/**
 * @description: 个人中心
 */
public class PersonalFragment extends BaseFragment
        implements View.OnClickListener, GameStateCallback.Callback {
    private static final String TAG = "PersonalFragment";

    private RelativeLayout rlCenterCharge, rlCenterSubscribe, rlCenterMessage, rlCenterSettings, viewInfo;
    private BadgeView badgeMessage;
    private Activity mActivity;
    private TextView tvCenterName, tvCenterUserid, tvMessage, tvCenterRemain, tvPersonRunning,
            tvPersonClick;
    /**
     * Receives messages 17 (pay result map) and 18 (config text); onPause drops pending messages
     * with what 1, and onDestroy releases it.
     */
    private PersonalHandler handler = new PersonalHandler(this);
    private View vPersonEmpty, vPersonCharge;
    private NestedScrollView nesvPerson;
    private Button btCenterCharge, btPersonRun;
    /**
     * Makes showError show the timeout toast only once; a successful onUserLoaded sets it back to
     * true.
     */
    private boolean timeoutToastAllowed = true;
    private ImageView ivPersonRunning;
    private LinearLayout llRunningGame;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Running games from page 0 of the running list; only index 0 is shown, closed by
     * bt_person_run and opened by ll_running_game.
     */
    private List<RunningInfo> infos = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter in initView, and onRunParams reads the
     * clicked game's name from it by position.
     */
    private List<RunGameInfo> games = new ArrayList<>();
    private RecyclerView rvRecentGame;
    private Timer timer;
    private DialogInterface dialog;
    private List<PayListInfo.DataBean.GiveLlistBean> giveList = new ArrayList<>();
    private RecentGameAdapter2 adapter;
    private UserInfo info;
    private AppStartParam configParam;
    /**
     * position and uuid are saved when a recent game is tapped and read later by onMessage and
     * onRunParams.
     */
    private int position;
    private String uuid;
    private PYGameSDK pySDK;
    private BroadcastReceiver mBroadcastReceiver;
    private IWXAPI api;
    private WeiXinPayInfo payInfo;
    /**
     * When true, onResume clears it and asks for the pay result once, but only for pay way 0 with
     * payInfo set.
     */
    private boolean isPaySchedule = false;
    private int selectedPosition = -1;
    /**
     * The order passed to queryPayResultSilently when message 17 carries status "9000".
     */
    private String orderId;

    /**
     * Every presenter call in this class casts presenter to MainPresenter, so this must return
     * one.
     */
    protected MainPresenter newPresenter() {
        return new MainPresenter();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An existing rootView is reused, but initView and initListener still run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personal, container, false);
        }
        initView();
        initListener();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading indicator shown here stays up through onResume while a pay check is pending;
        // presenter callbacks dismiss it.
        if (isLogin()) {
            showLoading(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLogin()) {
            // Logged-in layout: the account block and the recent list are shown, then message
            // count, user info and the game lists are requested.
            tvPersonClick.setVisibility(View.GONE);
            viewInfo.setVisibility(View.VISIBLE);
            vPersonEmpty.setVisibility(View.GONE);
            rvRecentGame.setVisibility(View.VISIBLE);
            ((MainPresenter) presenter).loadMessageCount();
            ((MainPresenter) presenter).loadUserInfo();
            ((MainPresenter) presenter).refresh();
            refreshLayout.setEnabled(true);
            // The flag is consumed before checking the pay way, so a pending check runs at most
            // once, even when nothing is queried.
            if (isPaySchedule) {
                isPaySchedule = false;
                if (UserStore.getPayWay() == 0) {
                    if (payInfo != null) {
                        ((MainPresenter) presenter).queryPayResult(payInfo.getTimestamp());
                    }
                }
            } else {
                showLoading(false);
            }
            btCenterCharge.setClickable(true);
        } else {
            // Logged-out layout: the loading indicator is dismissed, refresh is disabled, the
            // running-game row is hidden, the charge button stops taking clicks and the badge is
            // reset to 0.
            dismissLoading();
            refreshLayout.setEnabled(false);
            llRunningGame.setVisibility(View.GONE);
            tvPersonClick.setVisibility(View.VISIBLE);
            viewInfo.setVisibility(View.GONE);
            vPersonEmpty.setVisibility(View.VISIBLE);
            rvRecentGame.setVisibility(View.GONE);
            btCenterCharge.setClickable(false);
            badgeMessage.setBadgeCount(0);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer and pending handler messages while the fragment is not visible.
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the handler and unregisters the receiver registered in initView.
        if (handler != null) {
            handler.release();
        }
        if (mBroadcastReceiver != null && context != null) {
            context.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 监听
     */
    private void initListener() {
        btCenterCharge.setOnClickListener(this);
        rlCenterCharge.setOnClickListener(this);
        rlCenterSubscribe.setOnClickListener(this);
        rlCenterMessage.setOnClickListener(this);
        rlCenterSettings.setOnClickListener(this);
        btPersonRun.setOnClickListener(this);
        llRunningGame.setOnClickListener(this);
        tvPersonClick.setOnClickListener(this);

        // The adapter reports the tapped item's position and uuid, which onGameItemClick stores.
        adapter.setListener((position1, uuid) -> onGameItemClick(position1, uuid));

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_light));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the game lists, the message count and the user info; when logged
                // out, the spinner is stopped at once because nothing will answer.
                if (isLogin()) {
                    ((MainPresenter) presenter).refresh();
                    ((MainPresenter) presenter).loadMessageCount();
                    ((MainPresenter) presenter).loadUserInfo();
                } else {
                    refreshLayout.setRefreshing(false);
                }

            }
        });
    }

    //最近游戏点击监听
    private void onGameItemClick(int position, String uuid) {
        // Sets loading and requests the game status; the stored uuid and position are read when
        // the presenter answers in onMessage or onRunParams.
        if (isLogin()) {
            if (games == null) {
                return;
            }
            showLoading(false);
            ((MainPresenter) presenter).loadGameStatus(uuid);
            this.uuid = uuid;
            this.position = position;
        } else {
            ToastUtils.showShort(getContext(), "请先登录");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //充值
            case R.id.bt_person_charge:
                // ClickGuard ignores a second click on the same view id within 3000 ms. On the
                // appName channel the pay list is loaded and onPayList opens the dialog; on the
                // packageName channel a toast says recharge is not open; any other channel does
                // nothing.
                if (!ClickGuard.isFastDoubleClick((int) view.getId(), 3000L)) {
                    if (AppSettings.getChannel().equals(AppConfig.appName)) {
                        ((MainPresenter) presenter).loadPayList();
                        showLoading(false);
                    } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
                        ToastUtils.showShort(context, "暂未开放充值渠道");
                    }
                }
                break;
            //关闭运行中的游戏
            case R.id.bt_person_run:
                // Closes the first running game; the SDK result goes through onGameCallback to
                // onCloseResult, which dismisses the loading indicator.
                showLoading(false);
                if (pySDK != null) {
                    pySDK.closeApp(infos.get(0).getInstancekey(), (type, code, message) -> onGameCallback(type, code, message));
                }
                break;
            //用户信息的打开游戏
            case R.id.ll_running_game:
                // Fetches the config for the first running game with its uuid and the app codec;
                // the config text comes back as message 18, which the handler shows as a toast.
                if (infos.size() > 0) {
                    AppStartParam configParam = new AppStartParam();
                    configParam.setUuid(infos.get(0).getUuid());
                    configParam.setCodec(GWEApplication.codec);
                    if (pySDK != null) {
                        pySDK.fetchConfig(infos.get(0).getInstancekey(), configParam);
                        pySDK.setConfigCallback(new PYGameSDK.ConfigCallback() {
                            @Override
                            public void onConfig(int i, String s) {
                                Message message = new Message();
                                message.obj = s;
                                message.what = 18;
                                handler.sendMessage(message);
                            }
                        });

                    }
                }
                break;
            //个人中心的我的金币
            case R.id.rl_person_charge:
                if (isLogin()) {
                    //登录状态下
                    if (!ClickGuard.isFastDoubleClick((int) view.getId(), 3000L)) {
                        ActivityNavigator.startActivity(getActivity(), WalletActivity.class);
                    }
                } else {
                    //未登录状态
                    ActivityNavigator.startActivity(getActivity(), LoginActivity.class);
                }
                break;
            //游戏订阅
            case R.id.rl_person_subscribe:
                if (isLogin()) {
                    //登录状态下
                    if (!ClickGuard.isFastDoubleClick(view.getId(), 3000L)) {
                        ActivityNavigator.startActivity(getActivity(), StoreActivity.class);
                    }
                } else {
                    //未登录状态
                    ActivityNavigator.startActivity(getActivity(), LoginActivity.class);
                }

                break;
            //消息
            case R.id.rl_person_message:
                if (isLogin()) {
                    //登录状态下
                    if (!ClickGuard.isFastDoubleClick(view.getId(), 3000L)
                            && badgeMessage.getBadgeCount() != null) {
                        ActivityNavigator.startActivity(getActivity(), NewsListActivity.class);
                    }
                } else {
                    //未登录状态
                    ActivityNavigator.startActivity(getActivity(), LoginActivity.class);
                }
                break;
            //设置
            case R.id.rl_person_settings:
                if (!ClickGuard.isFastDoubleClick(view.getId(), 3000L)) {
                    ActivityNavigator.startActivity(getActivity(), SettingsActivity.class);
                }
                break;
            //点击登录
            case R.id.tv_person_click:
                if (!ClickGuard.isFastDoubleClick(view.getId(), 3000L)) {
                    ActivityNavigator.startActivity(getActivity(), LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        tvMessage = rootView.findViewById(R.id.tv_message);
        btCenterCharge = rootView.findViewById(R.id.bt_person_charge);
        btPersonRun = rootView.findViewById(R.id.bt_person_run);
        rvRecentGame = rootView.findViewById(R.id.rv_recent_game);
        llRunningGame = rootView.findViewById(R.id.ll_running_game);
        rlCenterCharge = rootView.findViewById(R.id.rl_person_charge);
        tvCenterRemain = rootView.findViewById(R.id.tv_person_remain);
        viewInfo = rootView.findViewById(R.id.rl_person_info);
        tvPersonClick = rootView.findViewById(R.id.tv_person_click);
        vPersonCharge = rootView.findViewById(R.id.v_person1);
        rlCenterSubscribe = rootView.findViewById(R.id.rl_person_subscribe);
        rlCenterMessage = rootView.findViewById(R.id.rl_person_message);
        rlCenterSettings = rootView.findViewById(R.id.rl_person_settings);
        tvCenterName = rootView.findViewById(R.id.tv_person_name);
        tvCenterUserid = rootView.findViewById(R.id.tv_person_userid);
        //空布局
        vPersonEmpty = rootView.findViewById(R.id.v_person_empty);
        // Hidden by showError when the network is down and shown again by onUserLoaded.
        nesvPerson = rootView.findViewById(R.id.nsv_person);
        //消息数量
        badgeMessage = new BadgeView(getActivity());
        badgeMessage.setTargetView(tvMessage);
        badgeMessage.setBadgeGravity(Gravity.BOTTOM);
        badgeMessage.setBadgeBackground(9, Color.parseColor("#ff0000"));
        // 正在运行的游戏
        tvPersonRunning = rootView.findViewById(R.id.tv_person_running);
        ivPersonRunning = rootView.findViewById(R.id.iv_person_running);
        //下拉刷新
        refreshLayout = rootView.findViewById(R.id.swipe_person);
        // mActivity and context are only filled in when they are still null.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        if (context == null) {
            context = getContext();
        }
        adapter = new RecentGameAdapter2(getContext(), games);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Puts 20 dp of horizontal spacing between recent-game items.
        rvRecentGame.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(Objects.requireNonNull(getContext()), 20.0f), 0));
        rvRecentGame.setLayoutManager(layoutManager);
        rvRecentGame.setAdapter(adapter);
        pySDK = PYGameSDK.getInstance(getActivity());

        if (isLogin()) {
            tvPersonClick.setVisibility(View.GONE);
            viewInfo.setVisibility(View.VISIBLE);
            vPersonEmpty.setVisibility(View.GONE);
            rvRecentGame.setVisibility(View.VISIBLE);
            // The WeChat API object is created only when the user is logged in at the time the
            // view is built.
            api = WXAPIFactory.createWXAPI(getActivity(), AppConfig.wxAppId);

        } else {
            tvPersonClick.setVisibility(View.VISIBLE);
            viewInfo.setVisibility(View.GONE);
            vPersonEmpty.setVisibility(View.VISIBLE);
            rvRecentGame.setVisibility(View.GONE);
        }

        // Any "REFRESH_PERSONAL" broadcast reloads the user info while logged in; other actions
        // are ignored.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Objects.equals(intent.getAction(), "REFRESH_PERSONAL")) {
                    if (isLogin()) {
                        ((MainPresenter) presenter).loadUserInfo();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_PERSONAL");
        context.registerReceiver(mBroadcastReceiver, intentFilter);
        // The channel decides whether the charge button, the coin row and v_person1 are shown; any
        // other channel leaves the layout defaults.
        if (AppSettings.getChannel().equals(AppConfig.appName)) {
            btCenterCharge.setVisibility(View.VISIBLE);
            rlCenterCharge.setVisibility(View.VISIBLE);
            vPersonCharge.setVisibility(View.VISIBLE);
        } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
            btCenterCharge.setVisibility(View.GONE);
            rlCenterCharge.setVisibility(View.GONE);
            vPersonCharge.setVisibility(View.GONE);
        }
    }

    /**
     * 游戏返回回调
     */
    private void onGameCallback(int type, int code, String message) {
        // The SDK callback is moved to the UI thread before touching views. type is not used. It is
        // dropped if the fragment is detached.
        Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(() -> onCloseResult(message, code));
        }
    }

    /**
     * Always shows the SDK message; only code 0 hides the running-game row.
     */
    private void onCloseResult(String message, int code) {
        dismissLoading();
        ToastUtils.showShort(getContext(), message);
        if (code == 0) {
            llRunningGame.setVisibility(View.GONE);
        }
    }


    @Override
    public void onUserLoaded(int code, String message, UserInfo info) {
        dismissLoading();
        hideReloadView();
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        nesvPerson.setVisibility(View.VISIBLE);
        if (code == 0) {
            timeoutToastAllowed = true;
            this.info = info;
            tvCenterName.setText(info.getName());
            if (info.getUserCode() != null) {
                tvCenterUserid.setText(String.format("ID:%s", info.getUserCode()));
            }
            String str = info.getCoupons() + "金币";
            tvCenterRemain.setText(str);

        } else {
            ToastUtils.showShort(context, message);
        }
    }

    @Override
    public void onNotice(String error) {
        dismissLoading();
    }


    /**
     * Caps the badge: a count of 99 is shown as 99, and 120 is shown as "99+". A non-zero code
     * leaves the badge unchanged.
     */
    @Override
    public void onCountLoaded(int code, int count) {
        if (code == 0) {
            if (count <= 99) {
                badgeMessage.setBadgeCount(count);
            } else {
                badgeMessage.setBadgeCount("99+");
            }
        }
    }

    @Override
    public void onRunningListPaged(String message, List<RunningInfo> list, int page) {
        dismissLoading();
        if (page == 0) {
            infos.clear();
            infos.addAll(list);
            if (infos.size() > 0) {
                llRunningGame.setVisibility(View.VISIBLE);
                Glide.with(Objects.requireNonNull(getActivity())).load(infos.get(0).getIconSrc()).into(ivPersonRunning);
                tvPersonRunning.setText(infos.get(0).getName());
            } else {
                llRunningGame.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onRunningList(String message, List<RunningInfo> list) {
        dismissLoading();
        infos.clear();
        llRunningGame.setVisibility(View.GONE);
    }

    @Override
    public void onRunGameListPaged(String message, List<RunGameInfo> list, int page) {
        dismissLoading();
        // For a page other than 0, games keeps its old contents and the adapter is reset with them.
        if (page == 0) {
            games.clear();
            games.addAll(list);
        }
        adapter.setItems(games);
    }

    @Override
    public void onRunGameList(String message, List<RunGameInfo> list) {
        dismissLoading();
        adapter.setItems(list);
    }

    @Override
    public void onMessage(int code, String message) {
        if (code == 0) {
            if (message == null || message.equals("null")) {
                ((MainPresenter) presenter).loadRunParams(uuid);
            } else {
                dismissLoading();
                PYGameSDK pySDK = PYGameSDK.getInstance(getActivity());
                configParam = new AppStartParam();
                configParam.setUuid(uuid);
                configParam.setCodec(GWEApplication.codec);
                pySDK.fetchConfig(message, configParam);
            }
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParams(int code, RunParamsInfo runParamsInfo) {
        dismissLoading();
        if (code == 0) {
            if (configParam == null) {
                configParam = new AppStartParam();
            }
            configParam.setUuid(uuid);
            configParam.setCodec(GWEApplication.codec);
            Bundle bundle = new Bundle();
            bundle.putString("gameName", games.get(position).getAppName());
            bundle.putSerializable("startParams", configParam);
            bundle.putSerializable("runParamsInfo", runParamsInfo);
            ActivityNavigator.startActivityNewTask(context, RunGameActivity.class, bundle);
        }
    }

    @Override
    public void onPayList(int code, PayListInfo info) {
        dismissLoading();
        if (code == 0) {
            if (info.getData().getChannellist() == null) {
                ToastUtils.showShort(context, "暂未开放充值渠道");
            } else if (info.getData().getChannellist().size() == 0) {
                ToastUtils.showShort(context, "暂未开放充值渠道");
            } else {
                new RechargeDialog(getActivity()).createDialog().show();
            }
        } else {
            ToastUtils.showShort(context, "服务器开小差了");
        }
    }

    @Override
    public void onErrorMessage(int code, String message) {
        dismissLoading();
    }

    @Override
    public void onPairMessage(int code, String message, String data) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (code == 0) {
            dismissLoading();
            ToastUtils.showShort(getActivity(), "支付成功！");
        } else {
            dismissLoading();
            ToastUtils.showShort(getActivity(), "支付失败！");
        }
    }

    @Override
    public void showError(String error) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (error.contains("java.net.SocketTimeoutException")) {
            if (timeoutToastAllowed) {
                timeoutToastAllowed = false;
                ToastUtils.showShort(getActivity(), "连接超时");
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                nesvPerson.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.setVisibility(View.GONE);
                }
                initReloadView();
                setReloadListener(() -> refreshData());
            }
        }
    }

    /**
     * Retries only the message count and the user info; the game lists wait for the next refresh
     * or resume.
     */
    private void refreshData() {
        ((MainPresenter) presenter).loadMessageCount();
        ((MainPresenter) presenter).loadUserInfo();
    }

    @Override
    public void onDataLoaded() {
    }


    /**
     * Holds the fragment through target and drops a message when target.get() returns null.
     */
    private static class PersonalHandler extends WeakRefHandler<PersonalFragment> {

        PersonalHandler(PersonalFragment activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PersonalFragment activity = target.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                //支付结果
                case 17:
                    // Message 17 carries a map with "result" and "resultStatus". Status "9000"
                    // leads to a silent pay query for orderId; any other status shows a failure
                    // toast and closes the pay dialog.
                    @SuppressWarnings("unchecked") Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultInfo = result.get("result");
                    String resultStatus = result.get("resultStatus");
                    if (resultStatus.equals("9000")) {
                        ((MainPresenter) activity.presenter).queryPayResultSilently(activity.orderId);
                    } else {
                        ToastUtils.showShort(activity.getContext(), "支付失败");
                        if (activity.dialog != null) {
                            activity.dialog.dismiss();
                        }
                    }
                    break;
                //启动游戏的返回信息
                case 18:
                    // Message 18 carries the config text from ll_running_game, shown as a toast.
                    ToastUtils.showShort(activity.context, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
