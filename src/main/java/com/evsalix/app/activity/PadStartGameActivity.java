/*
 * Runs a launch screen for one game, where the user picks a region and a picture quality, has the
 * balance checked, and then starts, queues for, resumes or closes a game session. Click listeners
 * and the BalanceCallback.Callback methods call SessionPresenter and the PYGameSDK instance.
 * Results that change the screen are mostly posted as integer codes to the nested StartHandler,
 * whose switch decides which layout is visible. The int field state decides what a tap on the
 * start bar does, and pendingAction decides how message 21 ends a queue exit. A Timer polls the
 * queue state every 5 seconds, and a CountDownTimer limits how long an assigned instance waits;
 * onDestroy stops both.
 */
package com.evsalix.app.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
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
import com.evsalix.app.base.PadBaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.BalanceResponse;
import com.evsalix.app.bean.CheckRunningResponse;
import com.evsalix.app.bean.PayListInfo;
import com.evsalix.app.bean.QueueStateResponse;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.BalanceCallback;
import com.evsalix.app.presenter.SessionPresenter;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.util.DeviceUtils;
import com.evsalix.app.widget.FramePopup;
import com.evsalix.app.widget.RegionPopup;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.bean.Config;
import com.evsalix.gamelib.bean.RunStatusBean;
import com.evsalix.gamelib.callback.AppCloseCallback;
import com.evsalix.gamelib.callback.StartGameCallback;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.widget.PadRechargeDialog;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pad启动游戏页面。
 */
public class PadStartGameActivity extends PadBaseActivity implements BalanceCallback.Callback {
    private static final String TAG = "PadStartGameActivity";

    /**
     * Every SDK callback and several presenter callbacks post their results here as message codes,
     * so that view changes happen in StartHandler.handleMessage rather than inside the callback.
     */
    private StartHandler handler = new StartHandler(this);

    private ImageButton btnBack;//关闭按钮
    private TextView gameNameText;//游戏名称
    private RelativeLayout areaLayout;//区服栏
    private TextView areaText;//区服
    private TextView areaStatusText;//区服状态
    private RelativeLayout qualityLayout;//画质栏
    private TextView qualityText;//画质
    private TextView exceptionText;//异常提示
    private LinearLayout startLayout;//启动游戏栏
    private ImageView stateIcon;//状态图标
    private TextView stateText;//状态文字
    /**
     * Handler cases 1, 6, 9, 17, 21 and 24 and a pay-success broadcast reset it to 0. Case 3 sets
     * it to 1, case 18 sets it to 2, and case 22 sets it to 3; the start-bar listener and the back
     * button branch on it.
     */
    private int state;//当前状态(0:未启动，1:充值，2：排队，3:排队启动)

    private LinearLayout notEnoughLayout;//余额不足栏
    private Button rechargeButton;//充值按钮
    private Button continueButton;//继续启动按钮

    private LinearLayout runningLayout;//已运行栏
    private Button continueGameButton;//继续游戏按钮
    private TextView runningNameText;//已运行游戏名称

    private LinearLayout queueLayout;//排队栏
    private TextView queuePeopleText;//排队人数
    private TextView queueRankText;//排队位次
    private TextView queueTimeText;//排队时间

    private LinearLayout queueSuccessLayout;//排队成功栏
    private TextView countDownText;//倒计时文字

    private AnimationSet rotateAnimation;//旋转动画

    private PYGameSDK gameSdk;//游戏SDK

    private RegionPopup regionPopup;//区服弹窗
    private FramePopup framePopup;//画质弹窗

    private BroadcastReceiver payReceiver;

    private String appName;//已启动游戏名称
    private String instanceKey;//实例Key
    /**
     * Stays -1 until onCheckRunning reports a running game; while it is -1, case 4 takes neither
     * button-style branch, so the continue button keeps its previous look.
     */
    private int isAllow = -1;//是否允许继续已运行的游戏（0：允许，1：不允许）
    private CountDownTimer countDownTimer;//倒计时

    private Timer pollTimer;//轮询定时器
    private TimerTask pollTask;//轮询任务

    private String gameName;//游戏名称
    /**
     * Is written just before a queue exit is requested (exitQueue, a failed queue poll or the
     * countdown ending) and is read only by handler case 21, which chooses between resetting the
     * screen, retrying startGameSession and showing a timeout.
     */
    private int pendingAction = -1;//退出排队后的操作（0：取消排队，1：取消后启动游戏，2：排队超时）
    private QueueStateResponse queueState;//当前排队状态
    private AppStartParam checkedParam;//已运行游戏的参数
    private AppStartParam startParam;//游戏启动的参数
    private RunParamsInfo runParams;//游戏参数信息
    /**
     * Is cleared only in onRunParams, so until run params are loaded, onResume may start polling
     * and onQueueState may request run params and hide the float.
     */
    private boolean firstLoad = true;//游戏参数第一次加载
    /**
     * True means onResume has not yet started status polling. onResume clears it
     * before starting, so a later resume does not schedule a second time.
     */
    private boolean pollingPending = true;//true 表示没有启动状态轮询
    /**
     * Indexes into runParams.getRegionList(); it starts at 0 and is moved to the entry whose
     * getSelected() is true, or to the entry picked in the popup. startGameSession sends that
     * entry's id.
     */
    private int selectedRegionIndex;//已选区服的索引
    private int selectedFrameIndex;//已选画质的索引
    /**
     * Are empty placeholders that the popups get when no run params came with the intent;
     * onRunParams later gives the popups the loaded lists through setRegionList and setFrameList.
     */
    private List<RunParamsInfo.RegionListBean> regionList = new ArrayList<>();//区服列表
    private List<RunParamsInfo.FrameListBean> frameList = new ArrayList<>();//画质列表

    /**
     * 创建Presenter。
     */
    @Override
    protected BasePresenter createPresenter() {
        // Every presenter call in this class casts presenter to SessionPresenter, so the object
        // built here must be a SessionPresenter or a subclass of it.
        return newPresenter();
    }

    /**
     * Is protected so that a subclass can supply a different SessionPresenter without overriding
     * createPresenter.
     */
    protected SessionPresenter newPresenter() {
        return new SessionPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id and
        // registers the listeners on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_start_game);
        // 获取ActivityManager
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // 切换当前app到前台显示
        if (activityManager != null) {
            // Brings this activity's task to the foreground together with the home stack. The null
            // check covers getSystemService returning no manager.
            activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the pay receiver that initView registered, and stops the poll timer and the
        // countdown, so that none of them reaches this activity after it has been destroyed.
        super.onDestroy();
        stateIcon.clearAnimation();
        if (payReceiver != null) {
            activity.unregisterReceiver(payReceiver);
        }
        stopPolling();
        cancelCountDown();
        if (regionPopup != null) {
            regionPopup = null;
        }
        if (framePopup != null) {
            framePopup = null;
        }
        // Is broadcast on every destroy, whatever the state was.
        Intent intent = new Intent("PAD_TOKEN_INVALID");
        activity.sendBroadcast(intent);
        // Leaving while still queued (state 2) asks for the float to be shown again, which undoes
        // the HIDE_FLOAT that onQueueState sends when it first confirms the queue.
        if (state == 2) {
            sendBroadcast(new Intent("SHOW_FLOAT"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Polling starts only when the intent carried no run params and none have been loaded yet.
        // It then learns the game from the queue state, and onQueueState builds startParam and
        // requests run params. pollingPending keeps later resumes from scheduling a second time.
        if (runParams == null && firstLoad && pollingPending) {
            pollingPending = false;
            startPolling();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Is applied right after super.finish(), so that these enter and exit animations replace
        // the default transition.
        this.overridePendingTransition(R.anim.pad_dialog_in, R.anim.pad_dialog_out);
    }

    /**
     * 初始化控件。
     */
    @Override
    protected void initView() {
        btnBack = (ImageButton) findViewById(R.id.ib_pad_start);
        gameNameText = (TextView) findViewById(R.id.tv_pad_start_gameName);
        areaLayout = (RelativeLayout) findViewById(R.id.rl_pad_start_area);
        areaText = (TextView) findViewById(R.id.tv_pad_start_area);
        areaStatusText = (TextView) findViewById(R.id.tv_pad_start_area_status);
        qualityLayout = (RelativeLayout) findViewById(R.id.rl_pad_start_quality);
        qualityText = (TextView) findViewById(R.id.tv_pad_start_quality);
        exceptionText = (TextView) findViewById(R.id.tv_pad_start_exception);
        startLayout = (LinearLayout) findViewById(R.id.ll_pad_start_game);
        stateIcon = (ImageView) findViewById(R.id.iv_pad_start_state);
        stateText = (TextView) findViewById(R.id.tv_pad_start_state);

        notEnoughLayout = (LinearLayout) findViewById(R.id.ll_pad_start_not_enough);
        rechargeButton = (Button) findViewById(R.id.bt_pad_start_recharge);
        continueButton = (Button) findViewById(R.id.bt_pad_start_continue);

        runningLayout = (LinearLayout) findViewById(R.id.ll_pad_start_have_running);
        continueGameButton = (Button) findViewById(R.id.bt_pad_start_continue_game);
        Button closeGameButton = (Button) findViewById(R.id.bt_pad_start_close_game);
        runningNameText = (TextView) findViewById(R.id.tv_pad_start_running_name);

        queueLayout = (LinearLayout) findViewById(R.id.ll_pad_start_queue);
        queuePeopleText = (TextView) findViewById(R.id.tv_pad_start_queue_people);
        queueRankText = (TextView) findViewById(R.id.tv_pad_start_queue_rank);
        queueTimeText = (TextView) findViewById(R.id.tv_pad_start_queue_time);

        queueSuccessLayout = (LinearLayout) findViewById(R.id.ll_pad_start_queue_success);
        countDownText = (TextView) findViewById(R.id.tv_pad_start_count_down);
        Button queueInButton = (Button) findViewById(R.id.bt_pad_start_queue_in);
        Button queueCancelButton = (Button) findViewById(R.id.bt_pad_start_queue_cancel);

        // gameName, runParams and startParam come only from these extras. Without them all three
        // stay null, and onQueueState fills startParam and gameName later.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gameName = bundle.getString("gameName", "");
            gameNameText.setText(bundle.getString("gameName", ""));
            runParams = (RunParamsInfo) bundle.getSerializable("runParamsInfo");
            startParam = (AppStartParam) bundle.getSerializable("startParams");

        }
        initAnimation();
        gameSdk = PYGameSDK.getInstance(activity);
        // Payment results arrive as broadcasts rather than through the presenter, so this receiver
        // turns them into screen changes.
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Objects.equals(intent.getAction(), "PAD_PAY_SUCCESS")) {
                    if (notEnoughLayout.getVisibility() == View.VISIBLE) {
                        notEnoughLayout.setVisibility(View.GONE);
                        startLayout.setVisibility(View.VISIBLE);
                    }
                    stateIcon.setVisibility(View.GONE);
                    stateText.setText("启动游戏");
                    // After a successful payment the screen returns to the idle start button, and
                    // the user must tap again to run the balance check and the start.
                    state = 0;
                } else if (Objects.equals(intent.getAction(), "PAD_PAY_FAIL")) {
                    // Message 1 shows the generic failure state and re-enables the pickers.
                    handler.sendEmptyMessage(1);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAD_PAY_SUCCESS");
        filter.addAction("PAD_PAY_FAIL");
        activity.registerReceiver(payReceiver, filter);
        // The popups always exist after this block. They show the intent's lists if present, and
        // otherwise the empty placeholder lists until onRunParams replaces them.
        if (regionPopup == null) {
            if (runParams != null) {
                regionPopup = new RegionPopup(activity, runParams.getRegionList());
            } else {
                regionPopup = new RegionPopup(activity, regionList);
            }
        }
        if (framePopup == null) {
            if (runParams != null) {
                framePopup = new FramePopup(activity, runParams.getFrameDeductResultList());
            } else {
                framePopup = new FramePopup(activity, frameList);
            }
        }
        // The listener reads runParams directly, so selecting a region assumes runParams has been
        // set, either from the intent or by onRunParams.
        regionPopup.setOnRegionSelectListener(new RegionPopup.OnRegionSelectListener() {
            @Override
            public void onRegionSelected(int index) {
                selectedRegionIndex = index;
                areaText.setText(runParams.getRegionList().get(index).getName());
                // Status 0 is shown as free and 1 as full. For any other status the previous
                // status text stays.
                if (runParams.getRegionList().get(index).getStatus() == 0) {
                    areaStatusText.setText("空闲");
                } else if (runParams.getRegionList().get(index).getStatus() == 1) {
                    areaStatusText.setText("已满");
                }
                regionPopup.dismiss();
            }
        });
        framePopup.setOnFrameSelectListener(new FramePopup.OnFrameSelectListener() {
            @Override
            public void onFrameSelected(int index) {
                selectedFrameIndex = index;
                qualityText.setText(runParams.getFrameDeductResultList().get(index).getName());
                framePopup.dismiss();
            }
        });

        //设置监听器
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 3, with an instance assigned and the countdown running, asks for
                // confirmation. Any other state closes at once, and onDestroy then handles the
                // float if the state is 2.
                if (state == 3) {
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
                                    cancelCountDown();
                                    // The activity is finishing, so case 21 running later for
                                    // pendingAction 0 only resets views on a closing screen.
                                    pendingAction = 0;
                                    ((SessionPresenter) presenter).exitQueue("");
                                    queueSuccessLayout.setVisibility(View.GONE);
                                    finish();
                                }
                            })
                            .create()
                            .show();
                } else {
                    finish();
                }
            }
        });
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regionPopup != null) {
                    // The popup is rebuilt here only if it has been set to null and run params
                    // exist. The -1 dp vertical offset places the dropdown directly under the row.
                    regionPopup.showAsDropDown(areaLayout, 0, DensityUtil.dip2px(activity, -1.0f));
                } else {
                    if (runParams != null) {
                        regionPopup = new RegionPopup(activity, runParams.getRegionList());
                        regionPopup.showAsDropDown(areaLayout, 0, DensityUtil.dip2px(activity, -1.0f));
                    }
                }
            }
        });
        qualityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (framePopup != null) {
                    framePopup.showAsDropDown(qualityLayout, 0, DensityUtil.dip2px(activity, -1.0f));
                } else {
                    if (runParams != null) {
                        framePopup = new FramePopup(activity, runParams.getFrameDeductResultList());
                        framePopup.showAsDropDown(qualityLayout, 0, DensityUtil.dip2px(activity, -1.0f));
                    }
                }
            }
        });
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks come before the state switch, so they apply to every tap on the
                // start bar, whatever the state.
                if (selectedRegionIndex == -1) {
                    ToastUtils.showShort(activity, "请选择区服");
                    return;
                }
                if (selectedFrameIndex == -1) {
                    ToastUtils.showShort(activity, "请选择画质");
                    return;
                }
                if (state == 0) {
                    // Without run params there is no frame uuid for the balance check, so the tap
                    // stops here with the region prompt.
                    if (runParams == null) {
                        ToastUtils.showShort(activity, "请选择区服");
                        return;
                    }
                    exceptionText.setVisibility(View.GONE);
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(R.drawable.pad_load_pic);
                    stateText.setText("连接服务器中");
                    stateIcon.startAnimation(rotateAnimation);
                    // The three rows are made unclickable while a request is in flight, which
                    // stops a second tap from sending another balance check. The handler cases for
                    // the result make them clickable again.
                    areaLayout.setClickable(false);
                    qualityLayout.setClickable(false);
                    startLayout.setClickable(false);
                    if (runParams != null && runParams.getRegionList().size() > 1) {
                        areaText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                        areaStatusText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                    }
                    // The pickers are greyed only when they offer more than one choice. A single
                    // choice was already greyed in initView. The balance check below sends the
                    // selected frame's uuid, and onBalance handles its result.
                    if (runParams != null && runParams.getFrameDeductResultList().size() > 1) {
                        qualityText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                    }
                    ((SessionPresenter) presenter).loadBalance(runParams.getFrameDeductResultList().get(selectedFrameIndex).getUuid());
                } else if (state == 1) {
                    // When the channel equals AppConfig.appName, the pay list is loaded. When it
                    // equals AppConfig.packageName, message 24 reports that no recharge channel is
                    // open. For any other channel the tap does nothing.
                    if (AppSettings.getChannel().equals(AppConfig.appName)) {
                        ((SessionPresenter) presenter).loadPayList();
                    } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
                        handler.sendEmptyMessage(24);
                    }
                } else if (state == 2) {
                    // Tapping in state 2 cancels the queue. It needs queueState for the customer
                    // id, stops polling at once, and uses pendingAction 0 so that case 21 brings
                    // back the idle screen.
                    startLayout.setClickable(false);
                    if (queueState != null) {
                        ((SessionPresenter) presenter).exitQueue(queueState.getCustomerOrderVM().getCustomerId());
                    }
                    stopPolling();
                    pendingAction = 0;
                }
            }
        });
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSettings.getChannel().equals(AppConfig.appName)) {
                    ((SessionPresenter) presenter).loadPayList();
                } else if (AppSettings.getChannel().equals(AppConfig.packageName)) {
                    handler.sendEmptyMessage(24);
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SessionPresenter) presenter).checkRunning(startParam.getUuid());
                // After a low-balance warning (message 2), this skips the recharge step and runs
                // the running-game check directly. The check uses startParam's uuid, which must
                // already be set. The screen switches to the connecting state while the check
                // runs.
                notEnoughLayout.setVisibility(View.GONE);
                startLayout.setVisibility(View.VISIBLE);
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setImageResource(R.drawable.pad_load_pic);
                stateText.setText("连接服务器中");
                exceptionText.setVisibility(View.GONE);
                stateIcon.startAnimation(rotateAnimation);
                areaLayout.setClickable(false);
                qualityLayout.setClickable(false);
                startLayout.setClickable(false);
                if (runParams != null && runParams.getRegionList().size() > 1) {
                    areaText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                    areaStatusText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                }
                if (runParams != null && runParams.getFrameDeductResultList().size() > 1) {
                    qualityText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                }
            }
        });
        continueGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while the config is fetched. Handler case 7 makes it
                // clickable again, and a failure goes to case 1, which hides the running-game
                // layout altogether.
                continueGameButton.setClickable(false);
                gameSdk.setConfigCallback(new PYGameSDK.ConfigCallback() {
                    @Override
                    public void onConfig(int errorCode, String msg) {
                        if (errorCode == 0) {
                            handler.sendEmptyMessage(8);
                        } else {
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = msg;
                            handler.sendMessage(message);
                        }
                    }
                });
                // Joins the game already running, using the instance key and the uuid that
                // onCheckRunning stored in checkedParam. Config code 0 leads to message 8, which
                // closes this screen.
                gameSdk.fetchConfig(checkedParam.getConfig().getInstanceKey(), checkedParam);
            }
        });
        closeGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the running instance that onCheckRunning recorded. The SDK's code and sub
                // code travel in arg1 and arg2 of message 6, where only arg2 decides success.
                gameSdk.closeApp(checkedParam.getConfig().getInstanceKey(), new AppCloseCallback() {
                    @Override
                    public void callBack(int code, int sub, String msg) {
                        Message message = Message.obtain();
                        message.what = 6;
                        message.arg1 = code;
                        message.arg2 = sub;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                });
            }
        });
        queueInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the instance key from the last queue state (message 22). Config code 0
                // leads to message 16, which shows success and closes the screen a second later;
                // any other code leads to message 17.
                gameSdk.setConfigCallback(new PYGameSDK.ConfigCallback() {
                    @Override
                    public void onConfig(int errorCode, String msg) {
                        if (errorCode == 0) {
                            handler.sendEmptyMessage(16);
                        } else {
                            Message message = Message.obtain();
                            message.what = 17;
                            message.obj = msg;
                            handler.sendMessage(message);
                        }
                    }
                });
                gameSdk.fetchConfig(instanceKey, startParam);
                // The countdown is cancelled right after the fetch is requested, so that it cannot
                // time out and call exitQueue while the game is being entered.
                cancelCountDown();
                queueSuccessLayout.setVisibility(View.GONE);
                startLayout.setVisibility(View.VISIBLE);
                stateIcon.setVisibility(View.VISIBLE);
                stateText.setText("启动游戏中");
                exceptionText.setVisibility(View.GONE);
                stateIcon.startAnimation(rotateAnimation);
                areaLayout.setClickable(false);
                qualityLayout.setClickable(false);
                startLayout.setClickable(false);
            }
        });
        queueCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives up the assigned instance. pendingAction 0 makes case 21 restore the idle
                // start screen, while an error code passed to onCode leads to message 1 instead.
                cancelCountDown();
                pendingAction = 0;
                queueSuccessLayout.setVisibility(View.GONE);
                ((SessionPresenter) presenter).exitQueue("");
            }
        });
        // Presets the pickers from intent data. If several regions report getSelected(), the last
        // one wins, because the loop keeps overwriting; if none does, selectedRegionIndex stays 0
        // while the area text keeps its layout value.
        if (runParams != null) {
            if (runParams.getRegionList() != null && runParams.getRegionList().size() > 0) {
                for (int i = 0; i < runParams.getRegionList().size(); i++) {
                    if (runParams.getRegionList().get(i).getSelected()) {
                        areaText.setText(runParams.getRegionList().get(i).getName());
                        if (runParams.getRegionList().get(i).getStatus() == 0) {
                            areaStatusText.setText("空闲");
                        } else if (runParams.getRegionList().get(i).getStatus() == 1) {
                            areaStatusText.setText("已满");
                        }
                        selectedRegionIndex = i;
                    }
                }
                // A row is clickable only when it offers a choice. With one entry, or none shown,
                // it is greyed out. For example, two regions make the area row clickable with dark
                // text, while one region makes it unclickable and grey.
                if (runParams.getRegionList().size() > 1) {
                    areaLayout.setClickable(true);
                    areaText.setTextColor(activity.getResources().getColor(R.color.gray_555555));
                    areaStatusText.setTextColor(activity.getResources().getColor(R.color.gray_555555));
                } else {
                    areaLayout.setClickable(false);
                    areaText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                    areaStatusText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                }
            }
            // The quality always starts at the first entry, whatever the list contains. The popup
            // listener changes selectedFrameIndex later.
            if (runParams.getFrameDeductResultList() != null && runParams.getFrameDeductResultList().size() > 0) {
                qualityText.setText(runParams.getFrameDeductResultList().get(0).getName());
                selectedFrameIndex = 0;
                if (runParams.getFrameDeductResultList().size() > 1) {
                    qualityLayout.setClickable(true);
                    qualityText.setTextColor(activity.getResources().getColor(R.color.gray_555555));
                } else {
                    qualityLayout.setClickable(false);
                    qualityText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                }
            }
        }

    }

    /**
     * 初始化动画设置。
     */
    private void initAnimation() {
        // Passing true makes the set share its interpolator with its children, so the linear
        // interpolator set below gives the rotation a constant speed. The set is reused for every
        // loading spinner on this screen.
        rotateAnimation = new AnimationSet(true);
        // Turns 0 to 359 degrees around the view centre; each turn takes 1000 ms.
        RotateAnimation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setRepeatCount(Animation.INFINITE);// 设置无限循环
        ra.setStartOffset(0);
        ra.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.addAnimation(ra);
    }

    @Override
    public void onRunParams(int code, RunParamsInfo response) {
        // Only code 0 is handled, so any other code leaves the screen as it is. Clearing firstLoad
        // here stops onResume and onQueueState from requesting run params or hiding the float
        // again.
        if (code == 0) {
            this.runParams = response;
            firstLoad = false;
            if (response != null) {
                // Both popups were created in initView, so they are not null here. They get the
                // loaded lists, and their indexes then line up with runParams.
                framePopup.setFrameList(response.getFrameDeductResultList());
                regionPopup.setRegionList(response.getRegionList());
                if (response.getRegionList() != null && response.getRegionList().size() > 0) {
                    for (int i = 0; i < response.getRegionList().size(); i++) {
                        if (response.getRegionList().get(i).getSelected()) {
                            areaText.setText(response.getRegionList().get(i).getName());
                            if (response.getRegionList().get(i).getStatus() == 0) {
                                areaStatusText.setText("空闲");
                            } else if (response.getRegionList().get(i).getStatus() == 1) {
                                areaStatusText.setText("已满");
                            }
                            selectedRegionIndex = i;
                        }
                    }
                    // Unlike initView, both rows are locked and greyed here whatever the list
                    // size, so choices loaded while queueing cannot be changed from this screen.
                    areaLayout.setClickable(false);
                    areaText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                    areaStatusText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                }
                if (response.getFrameDeductResultList() != null && response.getFrameDeductResultList().size() > 0) {
                    qualityText.setText(response.getFrameDeductResultList().get(0).getName());
                    selectedFrameIndex = 0;
                    qualityLayout.setClickable(false);
                    qualityText.setTextColor(activity.getResources().getColor(R.color.gray_b4b4b4));
                }
            }
        }
    }

    @Override
    public void onBalance(int code, BalanceResponse response) {
        if (code == 0) {
            if (response != null) {
                // Within a successful reply, code 1 goes on to the running-game check, 11 shows
                // the low-balance layout (message 2), and 10 switches the start bar to recharge
                // (message 3). Any other code sends no message. A null body or a failed call gives
                // message 1.
                if (response.getCode() == 1) {
                    ((SessionPresenter) presenter).checkRunning(startParam.getUuid());
                } else if (response.getCode() == 11) {
                    handler.sendEmptyMessage(2);
                } else if (response.getCode() == 10) {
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
        // An empty or missing channel list is treated like having no channel (message 24). Only a
        // non-empty list opens the recharge dialog. A failed call or a null body gives message 1.
        if (code == 0) {
            if (payListInfo != null) {
                if (payListInfo.getChannellist() == null) {
                    handler.sendEmptyMessage(24);
                } else {
                    if (payListInfo.getChannellist().size() == 0) {
                        handler.sendEmptyMessage(24);
                    } else {
                        new PadRechargeDialog.PadRechargeController(this).createDialog().show();
                    }
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onCheckRunning(int code, CheckRunningResponse response) {
        if (code == 0) {
            if (response != null) {
                // Code 3 starts the game at once, after first setting the "starting" text through
                // message 5. Code 2 means another game is already running, and the fields that
                // message 4 and the running-game buttons need are recorded here. Other codes send
                // nothing.
                if (response.getCode() == 3) {
                    handler.sendEmptyMessage(5);
                    startGameSession();
                } else if (response.getCode() == 2) {
                    // These fields feed handler case 4: appName is used for the label, and isAllow
                    // 0 or 1 decides whether the continue button is enabled.
                    isAllow = response.getIsAllow();
                    appName = response.getAppName();
                    if (checkedParam == null) {
                        checkedParam = new AppStartParam();
                    }
                    checkedParam.setUuid(response.getAppUuid());
                    // The codec is 1 when the device can decode HEVC and 0 otherwise. checkedParam
                    // is reused across checks, so only its uuid, codec and config are replaced.
                    checkedParam.setCodec(DeviceUtils.supportsHevcDecoding() ? 1 : 0);
                    Config config = new Config();
                    config.setInstanceKey(response.getInstanceKey());
                    checkedParam.setConfig(config);
                    handler.sendEmptyMessage(4);
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onQueueState(int code, QueueStateResponse response) {
        if (code == 0) {
            if (response != null) {
                queueState = response;
                // When the screen was opened without start params, they are built from the queued
                // app's uuid and the application-wide codec. Run params are requested only on
                // first load, so that a later poll cannot reload them.
                if (startParam == null) {
                    startParam = new AppStartParam();
                    startParam.setUuid(response.getApp().getUuid());
                    startParam.setCodec(GWEApplication.codec);
                    if (firstLoad) {
                        ((SessionPresenter) presenter).loadRunParams(startParam.getUuid());
                    }
                }
                // A non-null instance key means the queue has assigned an instance. The key is
                // stored for the queue-in button, and message 22 stops polling and starts the
                // countdown.
                if (response.getCustomerOrderVM().getInstanceKey() != null) {//已分配实例
                    if (gameName == null) {
                        gameNameText.setText(response.getApp().getName());
                        gameName = response.getApp().getName();
                    }
                    instanceKey = response.getCustomerOrderVM().getInstanceKey();
                    handler.sendEmptyMessage(22);
                } else {
                    // Still queued. Only when the queued app's name matches this screen's game is
                    // the queue layout (message 18) shown, so a queue for a different game leaves
                    // this screen as it is. The float is hidden once, on first load.
                    if (firstLoad) {
                        if (gameName == null) {
                            gameNameText.setText(response.getApp().getName());
                            gameName = response.getApp().getName();
                        }
                        if (response.getApp().getName().equals(gameName)) {
                            Log.i(TAG, "title:" + gameName + "\tqueueName:" + response.getApp().getName());
                            sendBroadcast(new Intent("HIDE_FLOAT"));
                            handler.sendEmptyMessage(18);
                        }
                    } else {
                        if (response.getApp().getName().equals(gameName)) {
                            Log.i(TAG, "title:" + gameName + "\tqueueName:" + response.getApp().getName());
                            handler.sendEmptyMessage(18);
                        }
                    }
                }
            } else {
                // A failed or empty queue poll counts as the queue having ended. pendingAction 0
                // makes case 21 stop polling and restore the idle screen.
                pendingAction = 0;
                handler.sendEmptyMessage(21);
            }
        } else {
            pendingAction = 0;
            handler.sendEmptyMessage(21);
        }
    }

    @Override
    public void onCode(int code) {
        // Code 0 is taken as a completed queue exit and goes through case 21, which reads
        // pendingAction. Any other code shows the generic failure through message 1.
        if (code == 0) {
            handler.sendEmptyMessage(21);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * 启动游戏会话。
     */
    private void startGameSession() {
        // Needs runParams together with valid selectedRegionIndex and selectedFrameIndex; it sends
        // the selected region's id and the selected frame's uuid. It runs from onCheckRunning code
        // 3 and from case 21 when pendingAction is 1.
        gameSdk.startGameByUuid(startParam.getUuid(), runParams.getRegionList().get(selectedRegionIndex).getId(), 0, startParam.getCodec(), runParams.getFrameDeductResultList().get(selectedFrameIndex).getUuid(), new StartGameCallback() {
            @Override
            public void onStartResult(int errorCode, int sub, int status, String msg, RunStatusBean.DataBean bean) {
                if (errorCode == 0) {
                    if (sub == 0) {
                        // When errorCode and sub are both 0, the status decides: 0 means started
                        // (16), 2 means failed (17), 3 means queued and polling starts, and 5
                        // means another game is already queued and its name is passed in message
                        // 20. Any other status is ignored.
                        switch (status) {
                            case 0:
                                handler.sendEmptyMessage(16);
                                break;
                            case 2:
                                handler.sendEmptyMessage(17);
                                break;
                            case 3:
                                // Polling is what later moves the screen into the queue views,
                                // through onQueueState sending message 18 or 22.
                                startPolling();
                                break;
                            case 5:
                                Message message = Message.obtain();
                                message.obj = bean.getAppName();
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
                    // A non-zero errorCode is handled by case 9, which broadcasts TOKEN_OFF and
                    // closes the screen.
                    handler.sendEmptyMessage(9);
                }
            }
        });
    }

    /**
     * 轮询排队状态。
     */
    private void startPolling() {
        // An existing timer and task are reused, and new ones are created only after stopPolling
        // has set them to null, because a cancelled Timer or TimerTask cannot be scheduled again.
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
            // A 0 ms delay and a 5000 ms period mean the first query goes out at once and then one
            // every 5 seconds. The task runs on the Timer's own thread, not the UI thread.
            pollTimer.schedule(pollTask, 0, 5000);
        }
    }

    /**
     * 停止轮询排队状态。
     */
    private void stopPolling() {
        // Cancels and then clears both objects, so that the next startPolling builds fresh ones.
        // Calling it when nothing is scheduled does nothing.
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
     * 开始排队倒数计时。
     */
    private void startQueueCountDown() {
        // At most one countdown runs. Repeated 22 messages from later polls do not restart it, and
        // without queueState there is no length, so nothing starts.
        if (countDownTimer == null && queueState != null) {
            // The length is queueTime seconds, with one tick per second. For example, a queueTime
            // of 30 gives a 30000 ms timer and about 30 ticks.
            countDownTimer = new CountDownTimer(queueState.getQueueTime() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds are shown by integer division. For example, 29800 ms left
                    // shows 29 and 999 ms left shows 0.
                    int second = (int) millisUntilFinished / 1000;
                    countDownText.setText(String.valueOf(second));
                }

                @Override
                public void onFinish() {
                    // When time runs out, the queue is left and pendingAction 2 makes case 21 show
                    // the timeout message. The empty customer id is used only when no queue state
                    // is known.
                    pendingAction = 2;
                    if (queueState != null) {
                        ((SessionPresenter) presenter).exitQueue(queueState.getCustomerOrderVM().getCustomerId());
                    } else {
                        ((SessionPresenter) presenter).exitQueue("");
                    }
                    cancelCountDown();
                }
            }.start();
        }
    }

    /**
     * 取消倒计时。
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Is static, so the message queue reaches the activity only through the target that
     * WeakRefHandler supplies. Each case maps one result code to a fixed screen change.
     */
    private static class StartHandler extends WeakRefHandler<PadStartGameActivity> {

        public StartHandler(PadStartGameActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the target, or the activity it refers to, is gone is
            // dropped without touching any view.
            if (target == null) {
                return;
            }
            final PadStartGameActivity activity = target.get();
            if (null != activity) {
                int what = msg.what;
                switch (what) {
                    // Is the common failure path. It stops polling and the countdown, hides every
                    // alternative layout, re-enables the pickers where there is a choice, and
                    // shows the retry text in the idle state 0.
                    case 1://启动失败
                        activity.stopPolling();
                        activity.cancelCountDown();
                        activity.state = 0;
                        activity.startLayout.setVisibility(View.VISIBLE);
                        activity.startLayout.setClickable(true);
                        if (activity.runParams != null && activity.runParams.getRegionList().size() > 1) {
                            activity.areaLayout.setClickable(true);
                            activity.areaText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                            activity.areaStatusText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                        }
                        if (activity.runParams != null && activity.runParams.getFrameDeductResultList().size() > 1) {
                            activity.qualityLayout.setClickable(true);
                            activity.qualityText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                        }
                        activity.exceptionText.setVisibility(View.VISIBLE);
                        activity.exceptionText.setText("服务器开小差了");
                        activity.stateText.setText("启动失败，建议您点击重试");
                        activity.stateIcon.clearAnimation();
                        activity.stateIcon.setVisibility(View.GONE);
                        activity.queueLayout.setVisibility(View.GONE);
                        activity.queueSuccessLayout.setVisibility(View.GONE);
                        activity.runningLayout.setVisibility(View.GONE);
                        activity.notEnoughLayout.setVisibility(View.GONE);
                        activity.btnBack.setImageResource(R.drawable.pad_close_land);
                        break;
                    // Shows the low-balance layout with the recharge and continue buttons in place
                    // of the start bar. Unlike case 3, it leaves state unchanged.
                    case 2://余额不足
                        activity.exceptionText.setVisibility(View.GONE);
                        activity.stateIcon.clearAnimation();
                        activity.startLayout.setVisibility(View.GONE);
                        activity.notEnoughLayout.setVisibility(View.VISIBLE);
                        if (activity.runParams != null && activity.runParams.getRegionList().size() > 1) {
                            activity.areaLayout.setClickable(true);
                            activity.areaText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                            activity.areaStatusText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                        }
                        if (activity.runParams != null && activity.runParams.getFrameDeductResultList().size() > 1) {
                            activity.qualityLayout.setClickable(true);
                            activity.qualityText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                        }
                        break;
                    // state 1 makes the next tap on the start bar open recharge rather than start,
                    // and the warning icon replaces the spinner.
                    case 3://余额不足，需充值
                        activity.state = 1;
                        activity.exceptionText.setVisibility(View.GONE);
                        activity.stateIcon.clearAnimation();
                        activity.stateIcon.setImageResource(R.drawable.start_attention);
                        activity.stateText.setText("余额不足，请点此充值");
                        activity.startLayout.setClickable(true);
                        if (activity.runParams != null && activity.runParams.getRegionList().size() > 1) {
                            activity.areaLayout.setClickable(true);
                            activity.areaText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                            activity.areaStatusText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                        }
                        if (activity.runParams != null && activity.runParams.getFrameDeductResultList().size() > 1) {
                            activity.qualityLayout.setClickable(true);
                            activity.qualityText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                        }
                        break;
                    // Replaces the start bar with the running-game panel. isAllow 0 enables the
                    // continue button in orange, and 1 disables it in grey.
                    case 4://有游戏已运行
                        activity.stateIcon.clearAnimation();
                        activity.stateIcon.setVisibility(View.GONE);
                        activity.startLayout.setVisibility(View.GONE);
                        activity.runningLayout.setVisibility(View.VISIBLE);
                        activity.runningNameText.setText(String.format("已启动：%s", activity.appName));
                        if (activity.isAllow == 0) {
                            activity.continueGameButton.setBackgroundResource(R.drawable.shape_orange_9dp);
                            activity.continueGameButton.setTextColor(Color.WHITE);
                            activity.continueGameButton.setClickable(true);
                        } else if (activity.isAllow == 1) {
                            activity.continueGameButton.setBackgroundResource(R.drawable.shape_gray_9dp);
                            activity.continueGameButton.setTextColor(activity.activity.getResources().getColor(R.color.gray_e1e1e1));
                            activity.continueGameButton.setClickable(false);
                        }
                        break;
                    case 5://准备进入游戏
                        activity.stateText.setText("启动游戏中");
                        break;
                    case 6://关闭游戏结果
                        // Only the sub code in arg2 counts: 0 returns to the idle start screen,
                        // and anything else goes through failure case 1.
                        if (msg.arg2 == 0) {
                            activity.state = 0;
                            activity.runningLayout.setVisibility(View.GONE);
                            activity.startLayout.setVisibility(View.VISIBLE);
                            activity.startLayout.setClickable(true);
                            if (activity.runParams != null && activity.runParams.getRegionList().size() > 1) {
                                activity.areaLayout.setClickable(true);
                                activity.areaText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                                activity.areaStatusText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                            }
                            if (activity.runParams != null && activity.runParams.getFrameDeductResultList().size() > 1) {
                                activity.qualityLayout.setClickable(true);
                                activity.qualityText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                            }
                            activity.stateText.setText("启动游戏");
                        } else {
                            activity.handler.sendEmptyMessage(1);
                        }
                        break;
                    // Shows a toast and makes the continue-game button clickable again, which
                    // undoes the disabling done by its click listener.
                    case 7:
                        ToastUtils.showShort(activity.activity, "服务器开小差了");
                        activity.continueGameButton.setClickable(true);
                        break;
                    case 8://进入游戏
                        activity.finish();
                        break;
                    case 9://未登录
                        activity.state = 0;
                        Intent intent1 = new Intent("TOKEN_OFF");
                        activity.activity.sendBroadcast(intent1);
                        activity.finish();
                        break;
                    // Shows the success icon and a green bar, and then closes the screen after
                    // 1000 ms, so the result stays visible for one second.
                    case 16://启动成功
                        activity.stateIcon.clearAnimation();
                        activity.stateIcon.setImageResource(R.drawable.start_success);
                        activity.startLayout.setBackgroundResource(R.drawable.shape_green_9dp);
                        activity.stateText.setText("进入游戏");
                        activity.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        }, 1000);
                        break;
                    // Returns to state 0 with a retry prompt and keeps the start bar visible, so a
                    // tap runs the whole balance and start flow again.
                    case 17://启动失败
                        activity.state = 0;
                        activity.exceptionText.setVisibility(View.VISIBLE);
                        activity.exceptionText.setText("建议您重新启动游戏");
                        activity.stateIcon.clearAnimation();
                        activity.stateIcon.setImageResource(R.drawable.start_fail);
                        activity.stateText.setText("点击重试");
                        activity.startLayout.setClickable(true);
                        if (activity.runParams != null && activity.runParams.getRegionList().size() > 1) {
                            activity.areaLayout.setClickable(true);
                            activity.areaText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                            activity.areaStatusText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                        }
                        if (activity.runParams != null && activity.runParams.getFrameDeductResultList().size() > 1) {
                            activity.qualityLayout.setClickable(true);
                            activity.qualityText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                        }
                        break;
                    // state 2 turns the start bar into a cancel-queue button, and the changed back
                    // icon matches onDestroy showing the float for this state. The three counts
                    // come from the last polled queue state, if there is one.
                    case 18://排队中
                        activity.state = 2;
                        activity.btnBack.setImageResource(R.drawable.game_little);
                        activity.stateIcon.clearAnimation();
                        activity.stateIcon.setVisibility(View.GONE);
                        activity.stateText.setText("取消排队");
                        activity.startLayout.setClickable(true);
                        activity.queueLayout.setVisibility(View.VISIBLE);
                        if (activity.queueState != null) {
                            activity.queuePeopleText.setText(String.valueOf(activity.queueState.getCustomerOrderVM().getTotalWaitOrder()));
                            activity.queueRankText.setText(String.valueOf(activity.queueState.getCustomerOrderVM().getWaitOrder()));
                            activity.queueTimeText.setText(String.valueOf(activity.queueState.getCustomerOrderVM().getWaitMinutes()));
                        }
                        break;
                    // The dialog cannot be dismissed without a choice. Choosing no closes the
                    // screen, and choosing yes leaves the other game's queue.
                    case 20://已排队其他游戏
                        new AlertDialog.Builder(activity.activity)
                                .setMessage("是否取消<" + msg.obj + ">排队？")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (activity.queueState != null) {
                                            ((SessionPresenter) activity.presenter).exitQueue(activity.queueState.getCustomerOrderVM().getCustomerId());
                                        } else {
                                            ((SessionPresenter) activity.presenter).exitQueue("");
                                        }
                                        // pendingAction 1 makes the following case 21 call
                                        // startGameSession again for this screen's game.
                                        activity.pendingAction = 1;
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                        break;
                    // Polling always stops here, and pendingAction selects the ending: 0 means the
                    // idle screen, 1 means retry the start, and 2 means idle plus the timeout
                    // text.
                    case 21://排队结束
                        activity.stopPolling();
                        activity.btnBack.setImageResource(R.drawable.pad_close_land);
                        if (activity.pendingAction == 0) {
                            activity.state = 0;
                            activity.cancelCountDown();
                            activity.queueSuccessLayout.setVisibility(View.GONE);
                            activity.queueLayout.setVisibility(View.GONE);
                            activity.stateIcon.clearAnimation();
                            activity.stateIcon.setVisibility(View.GONE);
                            activity.startLayout.setVisibility(View.VISIBLE);
                            activity.stateText.setText("启动游戏");
                            activity.startLayout.setClickable(true);
                            if (activity.runParams != null && activity.runParams.getRegionList().size() > 1) {
                                activity.areaLayout.setClickable(true);
                                activity.areaText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                                activity.areaStatusText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                            }
                            if (activity.runParams != null && activity.runParams.getFrameDeductResultList().size() > 1) {
                                activity.qualityLayout.setClickable(true);
                                activity.qualityText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                            }
                        } else if (activity.pendingAction == 1) {
                            // The retry reuses the current region and frame indexes and runParams,
                            // so they must still hold their values.
                            activity.startGameSession();
                        } else if (activity.pendingAction == 2) {
                            // The same reset as for 0, but it also shows the timeout hint.
                            activity.state = 0;
                            activity.stateIcon.clearAnimation();
                            activity.stateIcon.setVisibility(View.GONE);
                            activity.queueSuccessLayout.setVisibility(View.GONE);
                            activity.startLayout.setVisibility(View.VISIBLE);
                            activity.exceptionText.setVisibility(View.VISIBLE);
                            activity.exceptionText.setText("排队超时");
                            activity.stateText.setText("启动游戏");
                            activity.startLayout.setClickable(true);
                            if (activity.runParams != null && activity.runParams.getRegionList().size() > 1) {
                                activity.areaLayout.setClickable(true);
                                activity.areaText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                                activity.areaStatusText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                            }
                            if (activity.runParams != null && activity.runParams.getFrameDeductResultList().size() > 1) {
                                activity.qualityLayout.setClickable(true);
                                activity.qualityText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                            }
                        }
                        break;
                    // The instance is assigned, so polling stops and state 3 makes the back button
                    // ask before leaving. The countdown limits how long the queue-in and cancel
                    // buttons stay offered.
                    case 22://排队成功，已分配实例
                        activity.stopPolling();
                        activity.state = 3;
                        activity.btnBack.setImageResource(R.drawable.pad_close_land);
                        activity.queueLayout.setVisibility(View.GONE);
                        activity.startLayout.setVisibility(View.GONE);
                        activity.queueSuccessLayout.setVisibility(View.VISIBLE);
                        activity.startQueueCountDown();
                        break;
                    // Reached when there is no usable pay channel. It toasts, leaves the recharge
                    // state for idle 0, and hides the queue, countdown and low-balance layouts.
                    case 24://无充值渠道
                        ToastUtils.showShort(activity.activity, "暂未开放充值渠道");
                        activity.state = 0;
                        activity.cancelCountDown();
                        activity.queueSuccessLayout.setVisibility(View.GONE);
                        activity.notEnoughLayout.setVisibility(View.GONE);
                        activity.queueLayout.setVisibility(View.GONE);
                        activity.stateIcon.clearAnimation();
                        activity.stateIcon.setVisibility(View.GONE);
                        activity.startLayout.setVisibility(View.VISIBLE);
                        activity.stateText.setText("启动游戏");
                        activity.startLayout.setClickable(true);
                        if (activity.runParams != null && activity.runParams.getRegionList().size() > 1) {
                            activity.areaLayout.setClickable(true);
                            activity.areaText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                            activity.areaStatusText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                        }
                        if (activity.runParams != null && activity.runParams.getFrameDeductResultList().size() > 1) {
                            activity.qualityLayout.setClickable(true);
                            activity.qualityText.setTextColor(activity.activity.getResources().getColor(R.color.gray_555555));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
