/*
 * Shows a bottom-anchored launch panel for one game, where the user picks a region and a quality
 * and the screen then moves through balance check, running-instance check, start, queueing and
 * entry. Clicks and presenter callbacks call into SessionPresenter; most results come back as
 * message codes to RunGameHandler, which makes the larger view changes. The `state` field decides
 * what the main button does, and `queueAction` decides what message 21 does once a queue exit is
 * reported. A java.util.Timer polls the queue state every five seconds while queueing, and a
 * CountDownTimer limits how long a finished queue waits for the user. The start chain runs in
 * order: onBalance, then checkRunning, then onCheckRunning, then startGame, and it needs both
 * selection indices to be set first.
 */
package com.evsalix.app.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsalix.app.GWEApplication;
import com.evsalix.app.adapter.QualityAdapter;
import com.evsalix.app.adapter.RegionAdapter;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.BalanceResponse;
import com.evsalix.app.bean.CheckRunningResponse;
import com.evsalix.app.bean.PayListInfo;
import com.evsalix.app.bean.QueueStateResponse;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.BalanceCallback;
import com.evsalix.app.presenter.SessionPresenter;
import com.evsalix.app.util.DeviceUtils;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.app.widget.RechargeDialogs;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.bean.Config;
import com.evsalix.gamelib.bean.RunStatusBean;
import com.evsalix.gamelib.callback.AppCloseCallback;
import com.evsalix.gamelib.callback.StartGameCallback;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the view side of SessionPresenter: the presenter built by createPresenter is cast to
 * SessionPresenter on every call, and its results arrive through the BalanceCallback.Callback
 * methods below.
 */
public class RunGameActivity extends BaseActivity implements BalanceCallback.Callback {

    private static final String TAG = "RunGameActivity";

    /**
     * Holds the activity only through the weak reference that handleMessage reads, so a message
     * that arrives after the activity is gone does nothing.
     */
    private RunGameHandler handler = new RunGameHandler(this);

    /**
     * 启动按钮
     */
    private ImageButton closeButton;

    /**
     * 游戏名称
     */
    private TextView gameNameText;

    /**
     * Rows that open the region and quality lists; they are made clickable only when their list
     * has more than one entry, and they are switched off while a request is running.
     */
    private RelativeLayout areaLayout;
    private RelativeLayout qualityLayout;
    private TextView areaNameText;
    private TextView qualityNameText;

    /**
     * Arrows are shown only when there is more than one choice, so a single region or quality
     * reads as fixed.
     */
    private ImageView areaArrow;
    private ImageView qualityArrow;

    /**
     * 异常提示
     */
    private TextView exceptionText;
    /**
     * 游戏状态图标
     */
    private ImageView stateIcon;
    /**
     * 游戏状态文字
     */
    private TextView stateText;

    /**
     * Main action button; its click meaning follows `state` (0 start, 1 recharge, 2 cancel queue),
     * and it is made non-clickable while a request is in flight.
     */
    private LinearLayout startButtonLayout;

    /**
     * Queue panel shown in state 2; message 18 refills its three numbers from queueState on every
     * poll.
     */
    private LinearLayout queueLayout;
    private TextView queuePeopleText;
    private TextView queueTimeText;
    private TextView queueRankText;

    /**
     * Panel shown in state 3, once the queue has a free slot; it holds the countdown text and the
     * enter and cancel buttons.
     */
    private LinearLayout queueSuccessLayout;
    private TextView countDownText;

    /**
     * Adapter for the region list; its data is replaced through setRegions when run params arrive.
     */
    private RegionAdapter regionAdapter;

    /**
     * 画质列表adapter
     */
    private QualityAdapter frameAdapter;

    /**
     * 余额不足提示
     */
    private LinearLayout notEnoughLayout;

    /**
     * 已启动提示
     */
    private LinearLayout runningLayout;
    /**
     * 继续上一次游戏按钮
     */
    private Button continueGameButton;
    /**
     * 正在启动的游戏名称
     */
    private TextView runningNameText;

    /**
     * sdk提供api
     */
    private PYGameSDK gameSdk;

    /**
     * 用于刷新的定时器
     */
    private Timer pollTimer;
    /**
     * Created by startPolling together with pollTimer and cleared by stopPolling, so both are null
     * whenever no polling is scheduled.
     */
    private TimerTask pollTask;

    /**
     * 等待倒计时
     */
    private CountDownTimer queueCountDown;

    /**
     * Instance key taken from the queue response once the queue is done; the enter-game button
     * passes it to fetchConfig.
     */
    private String instanceKey;

    /**
     * 广播接收器，用于监听手机支付结果
     */
    private BroadcastReceiver phonePayReceiver;

    /**
     * 按钮状态
     * 0:启动状态,进入游戏/余额不足
     * 1:充值状态
     * 2:排队状态
     * 3:排队完成，等待进入游戏
     */
    private int state;
    /**
     * 已选择的区服和画质下标
     */
    private int selectedRegionIndex = -1;
    /**
     * Both indices start at -1, which the start button treats as no selection; loading run params
     * sets the quality index to 0 and the region index to the last entry flagged as selected.
     */
    private int selectedFrameIndex = -1;
    /**
     * 0:可继续上一次启动的游戏，1:不可继续
     */
    private int isAllow = -1;
    /**
     * -1:没有操作
     * 0:退出排队
     * 1:进入游戏
     * 2:排队时间到退出
     */
    private int queueAction = -1;
    /**
     * 启动App所需要的参数
     */
    private AppStartParam startParams;
    /**
     * 已在运行的APP参数
     */
    private AppStartParam runningAppParams;
    /**
     * 排队信息
     */
    private QueueStateResponse queueState;
    /**
     * 正在启动提示动画
     */
    private AnimationSet loadingAnimation;

    /**
     * 启动的游戏名称，用于区分每次启动所请求回来的参数
     */
    private String gameName;
    /**
     * Name of the app already running for this user, set in onCheckRunning and shown by message 4.
     */
    private String appName;

    /**
     * Region and quality lists for this game; they come from the intent extras or from the first
     * successful onRunParams, and any later response is ignored once this is set.
     */
    private RunParamsInfo runParams;

    /**
     * Stays true until onRunParams accepts a response; while true, onResume may start polling and
     * each queue-state response requests run params and broadcasts HIDE_FLOAT.
     */
    private boolean awaitingRunParams = true;
    /**
     * 是否需要从后台回到前台时获取
     */
    private boolean pollOnResume = true;

    /**
     * Copies of the lists that the handler checks (size greater than 1) before it makes the region
     * and quality rows clickable again.
     */
    List<RunParamsInfo.RegionListBean> regionList = new ArrayList<>();
    List<RunParamsInfo.FrameListBean> frameList = new ArrayList<>();

    /**
     * Delegates to newPresenter, which returns a SessionPresenter; every `(SessionPresenter)
     * presenter` cast in this class depends on this.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_game);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams wlp = window.getAttributes();
        // Assigning the flags replaces all earlier window flags. Together with full width, content
        // height and bottom gravity, this shows the activity as a sheet at the bottom over dimmed
        // content.
        wlp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        // Brings this task to the front, with the home screen behind it; the null check covers
        // getSystemService returning no manager.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Covers the case where the screen opened without run params in its extras: polling the
        // queue state supplies them. The pollOnResume flag limits this to the first resume, so
        // later resumes never restart polling on their own.
        if (runParams == null && awaitingRunParams) {
            if (pollOnResume) {
                pollOnResume = false;
                startPolling();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        // Undoes what initView and the timers set up: the receiver registered in initView is
        // unregistered, the poll timer and the queue countdown are cancelled so they stop firing,
        // and then a TOKEN_INVALID broadcast is sent on every destroy.
        super.onDestroy();
        stateIcon.clearAnimation();
        if (phonePayReceiver != null) {
            activity.unregisterReceiver(phonePayReceiver);
        }
        stopPolling();
        cancelQueueCountDown();
        sendBroadcast(new Intent("TOKEN_INVALID"));
    }

    @Override
    public void finish() {
        // Every exit goes through here, so the slide animation applies to all of them; leaving
        // while still queued (state 2) also broadcasts SHOW_FLOAT.
        super.finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        if (state == 2) {
            sendBroadcast(new Intent("SHOW_FLOAT"));
        }
    }

    /**
     * 初始化view、设置点击事件
     */
    @Override
    protected void initView() {
        // Looks up the views, reads the extras, wires every click and adapter listener, registers
        // the pay receiver, and finally applies the initial region and quality selection from
        // runParams.
        closeButton = findViewById(R.id.ib_start_game);
        gameNameText = findViewById(R.id.tv_start_gameName);
        areaLayout = findViewById(R.id.rl_start_area);
        qualityLayout = findViewById(R.id.rl_start_quality);

        areaNameText = findViewById(R.id.tv_start_areaName);
        qualityNameText = findViewById(R.id.tv_start_qualityName);

        areaArrow = findViewById(R.id.iv_start_area_go);
        qualityArrow = findViewById(R.id.iv_start_quality_go);

        exceptionText = findViewById(R.id.tv_start_exception);
        startButtonLayout = findViewById(R.id.ll_start_game);
        stateIcon = findViewById(R.id.iv_start_state);
        stateText = findViewById(R.id.tv_start_state);

        final RelativeLayout gameLayout = findViewById(R.id.layout_start_game1);
        final RelativeLayout areaListLayout = findViewById(R.id.layout_start_area);
        final ImageButton areaButton = findViewById(R.id.ib_start_area);
        final RecyclerView areaRecycler = findViewById(R.id.rv_start_area);

        final LinearLayout qualityListLayout = findViewById(R.id.layout_start_quality);
        final ImageButton qualityButton = findViewById(R.id.ib_start_quality);
        final RecyclerView qualityRecycler = findViewById(R.id.rv_start_quality);

        queueLayout = findViewById(R.id.ll_start_queue);
        queuePeopleText = findViewById(R.id.tv_start_queue_people);
        queueRankText = findViewById(R.id.tv_start_queue_rank);
        queueTimeText = findViewById(R.id.tv_start_queue_time);

        queueSuccessLayout = findViewById(R.id.ll_start_queue_success);
        countDownText = findViewById(R.id.tv_start_count_down);
        Button queueInButton = findViewById(R.id.bt_start_queue_in);
        Button queueCancelButton = findViewById(R.id.bt_start_queue_cancel);

        // Without extras, gameName, runParams and startParams stay null and the lists stay empty;
        // onQueueState and onRunParams fill them in later.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            gameName = bundle.getString("gameName", "");
            gameNameText.setText(bundle.getString("gameName", ""));
            runParams = (RunParamsInfo) bundle.getSerializable("runParamsInfo");
            startParams = (AppStartParam) bundle.getSerializable("startParams");
            // 可用区列表
            regionList = runParams.getRegionList();
            // 画质列表
            frameList = runParams.getFrameDeductResultList();
        }

        // The adapters start with the current lists and get their data replaced later through
        // setRegions and setQualities.
        regionAdapter = new RegionAdapter(activity, regionList);
        areaRecycler.setLayoutManager(new LinearLayoutManager(activity));
        areaRecycler.setAdapter(regionAdapter);

        frameAdapter = new QualityAdapter(activity, frameList);
        qualityRecycler.setLayoutManager(new LinearLayoutManager(activity));
        qualityRecycler.setAdapter(frameAdapter);

        notEnoughLayout = findViewById(R.id.ll_start_not_enough);
        Button rechargeButton = findViewById(R.id.bt_start_recharge);
        Button continueButton = findViewById(R.id.bt_start_continue);
        runningLayout = findViewById(R.id.ll_start_have_running);
        continueGameButton = findViewById(R.id.bt_start_continue_game);
        Button closeGameButton = findViewById(R.id.bt_start_close_game);

        runningNameText = findViewById(R.id.tv_start_running_name);

        initAnimation();

        // The SDK instance is shared by the start, continue, close and enter-game paths below.
        gameSdk = PYGameSDK.getInstance(activity);

        //初始化手机支付监听器
        phonePayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A successful payment resets the panel to state 0 so the next click starts the
                // game; a failed payment goes through the generic failure path, message 1.
                if (Objects.equals(intent.getAction(), "PHONE_PAY_SUCCESS")) {
                    if (notEnoughLayout.getVisibility() == View.VISIBLE) {
                        notEnoughLayout.setVisibility(View.GONE);
                        startButtonLayout.setVisibility(View.VISIBLE);
                    }
                    stateIcon.setVisibility(View.GONE);
                    stateText.setText("启动游戏");
                    state = 0;
                } else if (Objects.equals(intent.getAction(), "PHONE_PAY_FAIL")) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PHONE_PAY_SUCCESS");
        intentFilter.addAction("PHONE_PAY_FAIL");
        // Registered here and unregistered in onDestroy; the filter only lets the two phone pay
        // actions through.
        activity.registerReceiver(phonePayReceiver, intentFilter);

        regionAdapter.setOnRegionSelectedListener(new RegionAdapter.OnRegionSelectedListener() {
            @Override
            public void onSelected(int position) {
                // The position indexes runParams.getRegionList(); startGame later reads the region
                // id at this index.
                gameLayout.setVisibility(View.VISIBLE);
                areaListLayout.setVisibility(View.GONE);
                selectedRegionIndex = position;
                areaNameText.setText(runParams.getRegionList().get(position).getName());
            }
        });
        areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the region list without changing the current selection.
                gameLayout.setVisibility(View.VISIBLE);
                areaListLayout.setVisibility(View.GONE);
            }
        });

        frameAdapter.setOnQualitySelectedListener(new QualityAdapter.OnQualitySelectedListener() {
            @Override
            public void onSelected(int position) {
                // The quality index chosen here is used both for the balance check and for the
                // quality uuid passed to startGame.
                gameLayout.setVisibility(View.VISIBLE);
                qualityListLayout.setVisibility(View.GONE);
                selectedFrameIndex = position;
                qualityNameText.setText(runParams.getFrameDeductResultList().get(position).getName());
            }
        });
        qualityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the quality list without changing the current selection.
                gameLayout.setVisibility(View.VISIBLE);
                qualityListLayout.setVisibility(View.GONE);
            }
        });

        //区域
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the main panel for the region list; this is reachable only while
                // areaLayout is clickable.
                gameLayout.setVisibility(View.GONE);
                areaListLayout.setVisibility(View.VISIBLE);
            }
        });
        //帧率
        qualityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the main panel for the quality list; this is reachable only while
                // qualityLayout is clickable.
                gameLayout.setVisibility(View.GONE);
                qualityListLayout.setVisibility(View.VISIBLE);
            }
        });

        /*
         * 当closeButton被按下时关闭页面
         * 排队完成等待进入时先确认是否取消排队
         */
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是排队完成状态
                if (state == 3) {
                    // In state 3 the slot is held for the user, so closing needs a confirmation.
                    // "Yes" stops the countdown, asks to exit the queue with an empty id and
                    // finishes at once, without waiting for onCode.
                    new AlertDialog.Builder(activity)
                            .setMessage("是否取消当前排队?")
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //取消排队时间倒计时
                                    cancelQueueCountDown();
                                    queueAction = 0;
                                    //退出排队
                                    ((SessionPresenter) presenter).exitQueue("");
                                    //隐藏进入游戏按钮
                                    queueSuccessLayout.setVisibility(View.GONE);
                                    finish();
                                }
                            })
                            .create()
                            .show();
                } else {
                    // Any other state closes directly; in state 2, finish also broadcasts
                    // SHOW_FLOAT, so the queue goes on while the panel is gone.
                    finish();
                }
            }
        });

        //启动按钮
        startButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //勾选区服
                if (selectedRegionIndex == -1) {
                    // Both a region and a quality must be chosen before any action; the index
                    // fields stay -1 until a choice is made.
                    ToastUtils.showShort(activity, "请选择区服");
                    return;
                }
                //勾选画质
                if (selectedFrameIndex == -1) {
                    ToastUtils.showShort(activity, "请选择画质");
                    return;
                }
                //启动游戏
                if (state == 0) {
                    // Starts the launch chain. The spinner is shown and the rows and button are
                    // locked, and the balance for the selected quality's uuid is then requested.
                    // onBalance follows and leads to checkRunning and startGame. The handler
                    // unlocks the controls on failure or on a state change.
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(R.drawable.load_pic);
                    stateText.setText("连接服务器中");
                    exceptionText.setVisibility(View.GONE);
                    stateIcon.startAnimation(loadingAnimation);
                    areaLayout.setClickable(false);
                    qualityLayout.setClickable(false);
                    startButtonLayout.setClickable(false);
                    ((SessionPresenter) presenter).loadBalance(runParams.getFrameDeductResultList().get(selectedFrameIndex).getUuid());
                    //充值
                } else if (state == 1) {
                    // State 1 recharges: the app channel shows pay options, the package channel
                    // reports that no channel is open (message 24), and a channel matching neither
                    // does nothing.
                    if (AppSettings.getChannel().equals(AppConfig.appName)) {
                        ((SessionPresenter) presenter).loadPayList();
                    } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
                        handler.sendEmptyMessage(24);
                    }
                    //取消排队
                } else if (state == 2) {
                    // State 2 cancels the queue. Polling stops right away; queueAction 0 makes
                    // message 21 restore the start state once onCode reports success.
                    startButtonLayout.setClickable(false);
                    //退出排队并停止循环刷新接口
                    if (queueState != null) {
                        ((SessionPresenter) presenter).exitQueue(queueState.getCustomerOrderVM().getCustomerId());
                    }
                    stopPolling();
                    queueAction = 0;
                }
            }
        });
        //充值按钮
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            // Same channel branching as the recharge case of the main button.
            @Override
            public void onClick(View v) {
                if (AppSettings.getChannel().equals(AppConfig.appName)) {
                    ((SessionPresenter) presenter).loadPayList();
                } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
                    handler.sendEmptyMessage(24);
                }
            }
        });
        //继续启动
        continueButton.setOnClickListener(new View.OnClickListener() {
            // Continues after the not-enough notice: the balance check is skipped and the chain
            // goes straight to checkRunning for startParams' uuid, with the same spinner and
            // locking as a normal start.
            @Override
            public void onClick(View v) {
                ((SessionPresenter) presenter).checkRunning(startParams.getUuid());
                notEnoughLayout.setVisibility(View.GONE);
                startButtonLayout.setVisibility(View.VISIBLE);
                stateIcon.setVisibility(View.VISIBLE);
                stateText.setText("连接服务器中");
                exceptionText.setVisibility(View.GONE);
                stateIcon.startAnimation(loadingAnimation);
                areaLayout.setClickable(false);
                qualityLayout.setClickable(false);
                startButtonLayout.setClickable(false);
            }
        });
        //接着玩上一次
        continueGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes the already running app. The button is disabled against repeat taps; a
                // config code of 0 leads to message 16 (success, then close after one second), and
                // any other code goes to message 1.
                continueGameButton.setClickable(false);
                gameSdk.setConfigCallback(new PYGameSDK.ConfigCallback() {
                    @Override
                    public void onConfig(int code, String msg) {
                        if (code == 0) {
                            handler.sendEmptyMessage(16);
                        } else {
                            Message msgSdk = Message.obtain();
                            msgSdk.what = 1;
                            msgSdk.obj = msg;
                            handler.sendMessage(msgSdk);
                        }
                    }
                });
                // Reads runningAppParams, which onCheckRunning builds before it posts message 4,
                // the message that shows this button.
                gameSdk.fetchConfig(runningAppParams.getConfig().getInstanceKey(), runningAppParams);
            }
        });
        //关闭上一次的进程
        closeGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the close result as message 6, with the code in arg1, actCode in arg2
                // and the text in obj; message 6 decides only on arg2.
                gameSdk.closeApp(runningAppParams.getConfig().getInstanceKey(), new AppCloseCallback() {
                    @Override
                    public void callBack(int code, int actCode, String msg) {
                        Message msgSdk = Message.obtain();
                        msgSdk.what = 6;
                        msgSdk.arg1 = code;
                        msgSdk.arg2 = actCode;
                        msgSdk.obj = msg;
                        handler.sendMessage(msgSdk);
                    }
                });
            }
        });
        //进入游戏
        queueInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters the game once the queue has a slot: a config code of 0 goes to message
                // 16, and a failure goes to message 17, which offers a retry.
                gameSdk.setConfigCallback(new PYGameSDK.ConfigCallback() {
                    @Override
                    public void onConfig(int code, String msg) {
                        Message msgSdk;
                        if (code == 0) {
                            handler.sendEmptyMessage(16);
                        } else {
                            msgSdk = Message.obtain();
                            msgSdk.what = 17;
                            msgSdk.obj = msg;
                            handler.sendMessage(msgSdk);
                        }
                    }
                });
                gameSdk.fetchConfig(instanceKey, startParams);
                // Stops the countdown so it cannot time out and exit the queue, and stops polling
                // so no further message 22 arrives while the game is starting.
                cancelQueueCountDown();
                stopPolling();
                queueSuccessLayout.setVisibility(View.GONE);
                startButtonLayout.setVisibility(View.VISIBLE);
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setImageResource(R.drawable.load_pic);
                stateText.setText("启动游戏中");
                exceptionText.setVisibility(View.GONE);
                stateIcon.startAnimation(loadingAnimation);
                areaLayout.setClickable(false);
                qualityLayout.setClickable(false);
                startButtonLayout.setClickable(false);
            }
        });
        //取消排队
        queueCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels from the ready state but stays on screen; exitQueue gets an empty id
                // here, and message 21 with queueAction 0 restores the start button.
                cancelQueueCountDown();
                queueAction = 0;
                ((SessionPresenter) presenter).exitQueue("");
                queueSuccessLayout.setVisibility(View.GONE);
            }
        });

        // Applies the selection from the extras. For regions, the last entry flagged as selected
        // wins: with three regions where the 2nd and 3rd are flagged, the index ends at 2. If none
        // is flagged, the index stays -1 and the start button asks for a region.
        if (runParams != null) {
            if (runParams.getRegionList() != null && runParams.getRegionList().size() > 0) {
                regionAdapter.setRegions(runParams.getRegionList());
                for (int i = 0; i < runParams.getRegionList().size(); i++) {
                    if (runParams.getRegionList().get(i).getSelected()) {
                        areaNameText.setText(runParams.getRegionList().get(i).getName());
                        selectedRegionIndex = i;
                    }
                }
                if (runParams.getRegionList().size() > 1) {
                    areaLayout.setClickable(true);
                    areaArrow.setVisibility(View.VISIBLE);
                } else {
                    areaLayout.setClickable(false);
                    areaArrow.setVisibility(View.INVISIBLE);
                }
            }
            // Quality always defaults to the first entry, and the row is clickable only when there
            // is more than one.
            if (runParams.getFrameDeductResultList() != null && runParams.getFrameDeductResultList().size() > 0) {
                frameAdapter.setQualities(runParams.getFrameDeductResultList());
                qualityNameText.setText(runParams.getFrameDeductResultList().get(0).getName());
                selectedFrameIndex = 0;
                if (runParams.getFrameDeductResultList().size() > 1) {
                    qualityLayout.setClickable(true);
                    qualityArrow.setVisibility(View.VISIBLE);
                } else {
                    qualityLayout.setClickable(false);
                    qualityArrow.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Builds the spinner: a 0 to 359 degree turn around the view's centre that lasts 1000 ms,
     * repeats without end and runs linearly, giving a steady spin until clearAnimation is called.
     */
    private void initAnimation() {
        loadingAnimation = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setStartOffset(0);
        rotate.setDuration(1000);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingAnimation.addAnimation(rotate);
    }

    /**
     * Factory used by createPresenter; the casts throughout the class expect a SessionPresenter
     * from it.
     */
    protected SessionPresenter newPresenter() {
        return new SessionPresenter();
    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * 当获取到游戏可用区以及画质数据时回调
     *
     * @param code
     * @param runParamsInfo
     */
    @Override
    public void onRunParams(int code, RunParamsInfo runParamsInfo) {
        // Only the first successful response is used. It also clears awaitingRunParams, so later
        // queue-state responses stop requesting run params and stop broadcasting HIDE_FLOAT.
        if (code == 0) {
            if (runParams == null) {
                runParams = runParamsInfo;
                awaitingRunParams = false;

                // 可用区列表
                if (runParamsInfo.getRegionList() != null && runParamsInfo.getRegionList().size() > 0) {
                    regionAdapter.setRegions(runParamsInfo.getRegionList());
                    regionList = runParamsInfo.getRegionList();
                    for (int i = 0; i < runParamsInfo.getRegionList().size(); i++) {
                        if (runParamsInfo.getRegionList().get(i).getSelected()) {
                            areaNameText.setText(runParamsInfo.getRegionList().get(i).getName());
                            selectedRegionIndex = i;
                        }
                    }
                    // Unlike initView, the row stays non-clickable here; the handler enables it
                    // later from regionList when it returns to an idle state.
                    areaLayout.setClickable(false);
                    if (runParamsInfo.getRegionList().size() > 1) {
                        areaArrow.setVisibility(View.VISIBLE);
                    } else {
                        areaArrow.setVisibility(View.INVISIBLE);
                    }
                }
                // 画质列表
                if (runParamsInfo.getFrameDeductResultList() != null && runParamsInfo.getFrameDeductResultList().size() > 0) {
                    // Quality again defaults to index 0, and frameList is kept so the handler can
                    // decide whether to unlock the row.
                    frameAdapter.setQualities(runParamsInfo.getFrameDeductResultList());
                    frameList = runParamsInfo.getFrameDeductResultList();
                    qualityNameText.setText(runParamsInfo.getFrameDeductResultList().get(0).getName());
                    selectedFrameIndex = 0;
                    qualityLayout.setClickable(false);
                    if (runParamsInfo.getFrameDeductResultList().size() > 1) {
                        qualityArrow.setVisibility(View.VISIBLE);
                    } else {
                        qualityArrow.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 当余额请求处完成回调
     *
     * @param code
     * @param data
     */
    @Override
    public void onBalance(int code, BalanceResponse data) {
        // An outer code of 0 with data is split on the inner code: 1 moves on to checkRunning, 11
        // shows the not-enough panel (message 2), and 10 switches to recharge state (message 3).
        // Any other inner code posts nothing. Missing data or a nonzero outer code is reported as
        // failure, message 1.
        if (code == 0) {
            if (data != null) {
                if (data.getCode() == 1) {
                    ((SessionPresenter) presenter).checkRunning(startParams.getUuid());
                } else if (data.getCode() == 11) {
                    handler.sendEmptyMessage(2);
                } else if (data.getCode() == 10) {
                    handler.sendEmptyMessage(3);
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPayList(int code, PayListInfo payListInfo) {
        // A null or empty channel list is handled like a missing recharge channel (message 24);
        // otherwise the recharge dialog opens. A request failure or missing data goes to message
        // 1.
        if (code == 0) {
            if (payListInfo != null) {
                if (payListInfo.getChannellist() == null) {
                    handler.sendEmptyMessage(24);
                } else if (payListInfo.getChannellist().size() == 0){
                    handler.sendEmptyMessage(24);
                } else {
                    new RechargeDialogs.RechargeDialog(RunGameActivity.this).createDialog().show();
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 当检查是否可以启动APP完成后回调
     *
     * @param code
     * @param data
     */
    @Override
    public void onCheckRunning(int code, CheckRunningResponse data) {
        // Inner code 3 posts message 5 ("starting") and calls startGame straight from this
        // callback. Inner code 2 means another app is running: its details are stored and message
        // 4 shows the running panel. Any other inner code posts nothing.
        if (code == 0) {
            if (data != null) {
                //可以启动APP
                if (data.getCode() == 3) {
                    handler.sendEmptyMessage(5);
                    startGame();
                    //当前已有APP正在运行
                } else if (data.getCode() == 2) {
                    isAllow = data.getIsAllow();
                    appName = data.getAppName();
                    // runningAppParams is created once and then reused, so each check overwrites
                    // its uuid, codec and config.
                    if (runningAppParams == null) {
                        runningAppParams = new AppStartParam();
                    }
                    runningAppParams.setUuid(data.getAppUuid());
                    // Codec 1 is requested when the device reports HEVC decoding support,
                    // otherwise 0.
                    runningAppParams.setCodec(DeviceUtils.supportsHevcDecoding() ? 1 : 0);
                    Config config = new Config();
                    config.setInstanceKey(data.getInstanceKey());
                    runningAppParams.setConfig(config);
                    handler.sendEmptyMessage(4);
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 查询排队结果后回调
     *
     * @param code
     * @param data
     */
    @Override
    public void onQueueState(int code, QueueStateResponse data) {
        // Reached from the poll timer. The response is saved in queueState for the handler and the
        // enter and cancel paths. A missing instance key means the user is still waiting; a
        // present key means a slot is ready (message 22). A failure or null data sets queueAction
        // 0 and posts 21, which stops polling and restores the start state.
        if (code == 0) {
            if (data != null) {
                queueState = data;
                // When the screen opened without startParams, they are built from the queued app's
                // uuid and the application-wide codec, and run params are requested for that uuid
                // if still awaited.
                if (startParams == null) {
                    startParams = new AppStartParam();
                    startParams.setUuid(data.getApp().getUuid());
                    startParams.setCodec(GWEApplication.codec);
                    if (awaitingRunParams) {
                        ((SessionPresenter) presenter).loadRunParams(startParams.getUuid());
                    }
                }
                //排队完成
                if (data.getCustomerOrderVM().getInstanceKey() != null) {
                    // If no name came with the extras, the queued app's name is adopted, so later
                    // name comparisons have something to match.
                    if (gameName == null) {
                        gameNameText.setText(data.getApp().getName());
                        gameName = data.getApp().getName();
                    }
                    instanceKey = data.getCustomerOrderVM().getInstanceKey();
                    handler.sendEmptyMessage(22);
                } else {
                    //正在排队中
                    if (awaitingRunParams){
                        if (gameName == null) {
                            gameNameText.setText(data.getApp().getName());
                            gameName = data.getApp().getName();
                        }
                        // Queue progress is shown only when the queued app has the same name as
                        // this screen's game; a queue for a different app posts nothing.
                        if (data.getApp().getName().equals(gameName)) {
                            Log.i(TAG, "title:" + gameName + "\t" + "queueName:" + data.getApp().getName());
                            // HIDE_FLOAT is broadcast on every poll for as long as run params are
                            // still awaited.
                            sendBroadcast(new Intent("HIDE_FLOAT"));
                            handler.sendEmptyMessage(18);
                        }
                    } else {
                        if (data.getApp().getName().equals(gameName)) {
                            Log.i(TAG, "title:" + gameName + "\t" + "queueName:" + data.getApp().getName());
                            handler.sendEmptyMessage(18);
                        }
                    }
                }
            } else {
                // queueAction 0 makes message 21 drop back to the plain start state.
                queueAction = 0;
                handler.sendEmptyMessage(21);
            }
        } else {
            queueAction = 0;
            handler.sendEmptyMessage(21);
        }
    }

    /**
     * 退出排队
     *
     * @param code
     */
    @Override
    public void onCode(int code) {
        // Result of exitQueue: success posts message 21, whose branch depends on queueAction as
        // set by whoever asked to exit; failure posts message 1.
        if (code == 0) {
            handler.sendEmptyMessage(21);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 启动App
     * 启动游戏后回调
     */
    private void startGame() {
        // Launches with the region id and quality uuid at the selected indices, a fixed 0 and
        // startParams' codec, so runParams, startParams and both indices must be set first. A
        // nonzero code leads to message 9 (login); a nonzero actCode leads to message 1. Otherwise
        // the start state picks the next step: 0 entered, 2 failed, 3 queued, 5 another queue
        // exists; other values are ignored.
        gameSdk.startGameByUuid(startParams.getUuid(), runParams.getRegionList().get(selectedRegionIndex).getId(), 0,
                startParams.getCodec(), runParams.getFrameDeductResultList().get(selectedFrameIndex).getUuid(), new StartGameCallback() {

                    @Override
                    public void onStartResult(int code, int actCode, int state, String msg, RunStatusBean.DataBean entity) {
                        if (code == 0) {
                            if (actCode == 0) {
                                switch (state) {
                                    case 0:
                                        handler.sendEmptyMessage(16);
                                        break;
                                    case 2:
                                        handler.sendEmptyMessage(17);
                                        break;
                                    case 3:
                                        //开始轮询排队信息
                                        startPolling();
                                        break;
                                    case 5:
                                        // The conflicting app's name travels in obj, so message 20
                                        // can show it in its confirmation dialog.
                                        Message message = Message.obtain();
                                        message.obj = entity.getAppName();
                                        message.what = 20;
                                        handler.sendMessage(message);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            handler.sendEmptyMessage(9);
                        }
                    }
                });
    }

    /**
     * 开始轮询
     * 每隔5秒获取一次排队信息
     */
    private void startPolling() {
        // Any running timer and task are stopped first, so each start creates new objects.
        stopPolling();
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        if (pollTask == null) {
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    ((SessionPresenter) presenter).loadQueueState();
                }
            };
        }
        if (pollTimer != null) {
            // No initial delay and a 5000 ms period, so the first queue query runs at once; the
            // task runs on the Timer's own background thread, not the main thread.
            pollTimer.schedule(pollTask, 0, 5 * 1000);
        }
    }

    /**
     * 停止轮询
     */
    private void stopPolling() {
        // Cancelling the Timer drops every task scheduled on it; both fields are nulled so the
        // next startPolling builds fresh ones, and a call while nothing runs does nothing.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * 开始排队等待计时
     */
    private void startQueueCountDown() {
        // Only one countdown runs at a time, and it needs queueState for its length. The length is
        // getQueueTime seconds: a queue time of 30 gives 30000 ms with 1000 ms ticks.
        if (queueCountDown == null && queueState != null) {
            queueCountDown = new CountDownTimer(queueState.getQueueTime() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining time: 29950 ms shows as 29.
                    int seconds = (int) millisUntilFinished / 1000;
                    countDownText.setText(String.valueOf(seconds));
                }

                @Override
                public void onFinish() {
                    // On timeout, queueAction 2 makes message 21 show the timeout text once the
                    // exit succeeds; the customer id is used when a queue state exists.
                    queueAction = 2;
                    if (queueState != null) {
                        ((SessionPresenter) presenter).exitQueue(queueState.getCustomerOrderVM().getCustomerId());
                    } else {
                        ((SessionPresenter) presenter).exitQueue("");
                    }
                    // Nulling the field lets a later message 22 start a new countdown.
                    cancelQueueCountDown();
                }
            }.start();
        }
    }

    /**
     * 取消排队等待计时
     */
    private void cancelQueueCountDown() {
        // Cancels and forgets the countdown; a call with none running does nothing.
        if (queueCountDown != null) {
            queueCountDown.cancel();
            queueCountDown = null;
        }
    }

    @Override
    public void onTokenInvalid() {
        // Replaces the client token with an empty string, opens the login screen and closes this
        // one.
        dismissLoading();
        ApiHttpClient.getInstance().setToken("");
        ActivityNavigator.startActivity(this, LoginActivity.class);
        finish();
    }

    /**
     * 用于UI更新
     */
    private static class RunGameHandler extends WeakRefHandler<RunGameActivity> {
        /**
         * Turns the message codes posted by callbacks and clicks into view changes on the
         * activity, read through the weak reference.
         */
        public RunGameHandler(RunGameActivity host) {
            super(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference may already be cleared; once the activity is gone, every message
            // is dropped.
            if (target == null) {
                return;
            }
            final RunGameActivity host = target.get();
            if (host != null) {
                switch (msg.what) {
                    // Generic failure: polling and the countdown stop, the screen returns to state
                    // 0 with every side panel hidden, and the error text and retry prompt are
                    // shown. Rows unlock only when they have more than one choice.
                    case 1:
                        host.stopPolling();
                        host.cancelQueueCountDown();
                        host.stateIcon.clearAnimation();
                        host.stateIcon.setVisibility(View.VISIBLE);
                        host.stateIcon.setImageResource(R.drawable.start_attention);
                        host.state = 0;
                        host.startButtonLayout.setVisibility(View.VISIBLE);
                        host.startButtonLayout.setClickable(true);
                        if (host.regionList != null && host.regionList.size() > 1) {
                            host.areaLayout.setClickable(true);
                        }
                        if (host.frameList != null && host.frameList.size() > 1) {
                            host.qualityLayout.setClickable(true);
                        }
                        host.exceptionText.setVisibility(View.VISIBLE);
                        host.queueLayout.setVisibility(View.GONE);
                        host.runningLayout.setVisibility(View.GONE);
                        host.notEnoughLayout.setVisibility(View.GONE);
                        host.queueSuccessLayout.setVisibility(View.GONE);
                        host.exceptionText.setText("服务器开小差了");
                        host.stateText.setText("启动失败，建议您点击重试");
                        host.closeButton.setImageResource(R.drawable.start_close);
                        break;
                    case 2:
                        // Not-enough notice: the panel replaces the start button while state stays
                        // 0; the pay-success receiver or the continue button brings the start
                        // button back.
                        host.exceptionText.setVisibility(View.GONE);
                        host.stateIcon.clearAnimation();
                        host.startButtonLayout.setVisibility(View.GONE);
                        host.notEnoughLayout.setVisibility(View.VISIBLE);
                        if (host.regionList != null && host.regionList.size() > 1) {
                            host.areaLayout.setClickable(true);
                        }
                        if (host.frameList != null && host.frameList.size() > 1) {
                            host.qualityLayout.setClickable(true);
                        }
                        break;
                    case 3:
                        host.exceptionText.setVisibility(View.GONE);
                        // State 1 makes the next click on the start button open recharge instead
                        // of starting.
                        host.state = 1;
                        host.stateIcon.clearAnimation();
                        host.stateIcon.setImageResource(R.drawable.start_attention);
                        host.stateText.setText("余额不足，请点此充值");
                        host.startButtonLayout.setClickable(true);
                        if (host.regionList != null && host.regionList.size() > 1) {
                            host.areaLayout.setClickable(true);
                        }
                        if (host.frameList != null && host.frameList.size() > 1) {
                            host.qualityLayout.setClickable(true);
                        }
                        break;
                    case 4:
                        // Shows the already-running panel. isAllow 0 enables the continue button
                        // and 1 greys it out and disables it; any other value leaves the button as
                        // it was.
                        host.stateIcon.clearAnimation();
                        host.stateIcon.setVisibility(View.GONE);
                        host.startButtonLayout.setVisibility(View.GONE);
                        host.runningLayout.setVisibility(View.VISIBLE);
                        host.runningNameText.setText(String.format("已启动：%s", host.appName));
                        if (host.isAllow == 0) {
                            host.continueGameButton.setBackgroundResource(R.drawable.shape_orange_standard_4dp);
                            host.continueGameButton.setClickable(true);
                        } else if (host.isAllow == 1) {
                            host.continueGameButton.setBackgroundResource(R.drawable.shape_gray_4dp);
                            host.continueGameButton.setClickable(false);
                        }
                        break;
                    case 5:
                        // Only the text changes; the spinner started by the click keeps running.
                        host.stateText.setText("启动游戏中");
                        break;
                    case 6:
                        // After closeApp, the SDK text is toasted. An actCode (arg2) of 0 returns
                        // to a ready start state; anything else takes the generic failure path.
                        ToastUtils.showShort(host.activity, (String) msg.obj);
                        if (msg.arg2 == 0) {
                            host.state = 0;
                            host.runningLayout.setVisibility(View.GONE);
                            host.startButtonLayout.setVisibility(View.VISIBLE);
                            host.startButtonLayout.setClickable(true);
                            if (host.regionList != null && host.regionList.size() > 1) {
                                host.areaLayout.setClickable(true);
                            }
                            if (host.frameList != null && host.frameList.size() > 1) {
                                host.qualityLayout.setClickable(true);
                            }
                            host.stateText.setText("启动游戏");
                        } else {
                            host.handler.sendEmptyMessage(1);
                        }
                        break;
                    case 7:
                        ToastUtils.showShort(host.activity, "服务器开小差了");
                        host.continueGameButton.setClickable(true);
                        break;
                    case 9:
                        // Start failure with a nonzero code: the token is emptied and the login
                        // screen opens in a new task after this activity finishes.
                        ApiHttpClient.getInstance().setToken("");
                        host.state = 0;
                        host.finish();
                        ActivityNavigator.startActivityNewTask(host.activity, LoginActivity.class, null);
                        break;
                    case 16:
                        // Success: the button turns green and the activity closes 1000 ms later
                        // through a runnable posted on the same handler.
                        host.stateIcon.clearAnimation();
                        host.stateIcon.setImageResource(R.drawable.start_success);
                        host.startButtonLayout.setBackgroundResource(R.drawable.shape_green_4dp);
                        host.stateText.setText("进入游戏");
                        host.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                host.finish();
                            }
                        }, 1000);
                        break;
                    case 17:
                        // Start failed: state returns to 0, so the same button retries and the
                        // controls are unlocked.
                        host.state = 0;
                        host.exceptionText.setVisibility(View.VISIBLE);
                        host.exceptionText.setText("建议您重新启动游戏");
                        host.stateIcon.setVisibility(View.VISIBLE);
                        host.stateIcon.clearAnimation();
                        host.stateIcon.setImageResource(R.drawable.start_fail);
                        host.stateText.setText("点击重试");
                        host.startButtonLayout.setClickable(true);
                        if (host.regionList != null && host.regionList.size() > 1) {
                            host.areaLayout.setClickable(true);
                        }
                        if (host.frameList != null && host.frameList.size() > 1) {
                            host.qualityLayout.setClickable(true);
                        }
                        break;
                    case 18:
                        // State 2, queued: the close icon changes and the button now means "cancel
                        // queue". The three numbers are total waiting orders, this user's place
                        // and the waiting minutes, refreshed on every poll.
                        host.state = 2;
                        host.closeButton.setImageResource(R.drawable.game_little);
                        host.stateIcon.clearAnimation();
                        host.stateIcon.setVisibility(View.GONE);
                        host.stateText.setText("取消排队");
                        host.startButtonLayout.setClickable(true);
                        host.queueLayout.setVisibility(View.VISIBLE);
                        if (host.queueState != null) {
                            host.queuePeopleText.setText(String.valueOf(host.queueState.getCustomerOrderVM().getTotalWaitOrder()));
                            host.queueRankText.setText(String.valueOf(host.queueState.getCustomerOrderVM().getWaitOrder()));
                            host.queueTimeText.setText(String.valueOf(host.queueState.getCustomerOrderVM().getWaitMinutes()));
                        }
                        break;
                    case 20:
                        // Another queue already exists. "Yes" exits it and sets queueAction 1, so
                        // message 21 launches this game; "no" closes the screen. The dialog cannot
                        // be dismissed, so one of the two must be chosen.
                        new AlertDialog.Builder(host.activity)
                                .setMessage("是否取消<" + msg.obj + ">排队？")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (host.queueState != null) {
                                            ((SessionPresenter) host.presenter).exitQueue(host.queueState.getCustomerOrderVM().getCustomerId());
                                        } else {
                                            ((SessionPresenter) host.presenter).exitQueue("");
                                        }
                                        host.queueAction = 1;
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        host.finish();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                        break;
                    case 21:
                        // Sent after a successful queue exit or a failed queue query, and always
                        // stops polling. queueAction 0 restores the start state, 1 hides the float
                        // and calls startGame again, and 2 restores the start state with the
                        // timeout text; any other value changes nothing further.
                        host.stopPolling();
                        host.closeButton.setImageResource(R.drawable.start_close);
                        if (host.queueAction == 0) {
                            host.state = 0;
                            host.queueSuccessLayout.setVisibility(View.GONE);
                            host.queueLayout.setVisibility(View.GONE);
                            host.stateIcon.clearAnimation();
                            host.stateIcon.setVisibility(View.GONE);
                            host.startButtonLayout.setVisibility(View.VISIBLE);
                            host.stateText.setText("启动游戏");
                            host.startButtonLayout.setClickable(true);
                            if (host.regionList != null && host.regionList.size() > 1) {
                                host.areaLayout.setClickable(true);
                            }
                            if (host.frameList != null && host.frameList.size() > 1) {
                                host.qualityLayout.setClickable(true);
                            }
                        } else if (host.queueAction == 1) {
                            host.sendBroadcast(new Intent("HIDE_FLOAT"));
                            host.startGame();
                        } else if (host.queueAction == 2) {
                            host.state = 0;
                            host.stateIcon.clearAnimation();
                            host.stateIcon.setVisibility(View.GONE);
                            host.queueSuccessLayout.setVisibility(View.GONE);
                            host.startButtonLayout.setVisibility(View.VISIBLE);
                            host.exceptionText.setVisibility(View.VISIBLE);
                            host.exceptionText.setText("排队超时");
                            host.stateText.setText("启动游戏");
                            host.startButtonLayout.setClickable(true);
                            if (host.regionList != null && host.regionList.size() > 1) {
                                host.areaLayout.setClickable(true);
                            }
                            if (host.frameList != null && host.frameList.size() > 1) {
                                host.qualityLayout.setClickable(true);
                            }
                        }
                        break;
                    case 22:
                        // State 3, a slot is ready. Polling keeps running, so this message repeats
                        // every five seconds, but startQueueCountDown ignores it while a countdown
                        // exists, and the countdown is not restarted.
                        host.state = 3;
                        host.closeButton.setImageResource(R.drawable.start_close);
                        host.queueLayout.setVisibility(View.GONE);
                        host.startButtonLayout.setVisibility(View.GONE);
                        host.queueSuccessLayout.setVisibility(View.VISIBLE);
                        host.startQueueCountDown();
                        break;
                    case 24:
                        // No recharge channel: a toast is shown and the screen falls back to a
                        // ready start state with every side panel hidden.
                        ToastUtils.showShort(host.activity, "暂未开放充值渠道");
                        host.state = 0;
                        host.queueSuccessLayout.setVisibility(View.GONE);
                        host.notEnoughLayout.setVisibility(View.GONE);
                        host.queueLayout.setVisibility(View.GONE);
                        host.stateIcon.clearAnimation();
                        host.stateIcon.setVisibility(View.GONE);
                        host.startButtonLayout.setVisibility(View.VISIBLE);
                        host.stateText.setText("启动游戏");
                        host.startButtonLayout.setClickable(true);
                        if (host.regionList != null && host.regionList.size() > 1) {
                            host.areaLayout.setClickable(true);
                        }
                        if (host.frameList != null && host.frameList.size() > 1) {
                            host.qualityLayout.setClickable(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
