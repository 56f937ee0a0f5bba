/*
 * Shows a draggable overlay window with the user's queue position and polls the server every five
 * seconds until the queue state settles. onCreate inflates the layout, wires the cancel, open-game
 * and drag handlers, registers a HIDE_FLOAT receiver, adds the window and starts a Timer. Each
 * poll replies on OkHttp's thread and reports through ServiceHandler codes: 1 updates the text, 2
 * means cancelled, 3 failure, 4 expired token, 5 instance ready. dismiss tears down the timer,
 * view, receiver and handler, then stops the service. The static GWEApplication.isFloatShow tracks
 * whether the overlay is up.
 */
package com.evsalix.app.util;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.activity.PadStartGameActivity;
import com.evsalix.app.activity.RunGameActivity;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.bean.QueueStateInfo;
import com.evsalix.app.bean.ResponseBase;
import com.evsalix.app.widget.FloatRelativeLayout;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.JsonUtils;
import com.evsalix.gamelib.util.ScreenUtils;
import com.evsalix.gamelib.util.SpUtil;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.skyplay.app.R;

import java.io.IOException;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 浮动组件界面
 */

public class FloatService extends Service {

    private static final String TAG = FloatService.class.getSimpleName();

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatRelativeLayout floatLayout;
    private TextView queueText;
    private ImageView cancelIcon;
    private RelativeLayout rankLayout;
    private RelativeLayout contentLayout;
    private BroadcastReceiver hideReceiver;

    //折叠时X轴相对偏移
    private int hiddenX;
    private int startY;
    //屏幕高宽
    private int screenHeight;
    private int screenWidth;

    //队列状态信息
    private QueueStateInfo queueState;

    //定时任务
    private Timer timer;
    private TimerTask timerTask;

    //消息处理
    private final ServiceHandler handler = new ServiceHandler(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG,"service onStartCommand");
        // Reads nothing from the intent. All setup happens once, in onCreate.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG,"service onCreate");
        // Set before the window is added, because dismiss removes the view only while this flag is
        // true.
        GWEApplication.isFloatShow = true;
        initFloatView();
    }

    @Override
    public void onDestroy() {
        // Only logs. Removing the view, stopping the timer and unregistering the receiver happen
        // in dismiss.
        super.onDestroy();
        Log.i(TAG,"service onDestroy");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding returns no interface.
        return null;
    }

    private void initFloatView(){
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflated with no parent because the view is the root of its own overlay window.
        floatLayout = (FloatRelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_float_queue, null);
        cancelIcon = floatLayout.findViewById(R.id.iv_float_cancel);
        rankLayout = floatLayout.findViewById(R.id.rl_float_rank);
        contentLayout = floatLayout.findViewById(R.id.rl_float_content);
        queueText = floatLayout.findViewById(R.id.tv_float_queue);

        // Dragging, and the delayed snap to the edge, are handled on the root layout by
        // TouchDragListener.
        floatLayout.setOnTouchListener(new TouchDragListener());

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels using the customer id from the last poll. If no poll has stored a result
                // yet, an empty id is sent.
                if (queueState != null && queueState.getData() != null) {
                    //退出排队
                    cancelQueue(queueState.getData().getCustomerOrderVM().getCustomerId());
                }else{
                    cancelQueue("");
                }
            }
        });

        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isAppInForeground(FloatService.this)){
                    if (queueState != null){
                        Bundle params = new Bundle();
                        params.putString("gameName",queueState.getData().getApp().getName());
                        //启动游戏
                        if (DeviceUtils.isTablet(FloatService.this)) {
                            ActivityNavigator.startActivityNewTask(FloatService.this, PadStartGameActivity.class, null);
                        } else {
                            ActivityNavigator.startActivityNewTask(FloatService.this, RunGameActivity.class, null);
                        }
                        dismiss();
                    }
                    Log.i(TAG,"app in foreground");
                }else{
                    Log.i(TAG, SpUtil.getString(FloatService.this,"HOST_NAME"));
                    if (queueState != null){
                        AppStartParam appStartParam = new AppStartParam();
                        appStartParam.setUuid(queueState.getData().getApp().getUuid());
                        appStartParam.setCodec(GWEApplication.codec);
                        Bundle params = new Bundle();
                        params.putString("gameName",queueState.getData().getApp().getName());
                        params.putSerializable("startParams",appStartParam);
                        Uri uri;
                        if (DeviceUtils.isTablet(FloatService.this)){
                            uri = Uri.parse("pad://" + SpUtil.getString(FloatService.this,"HOST_NAME"));
                        }else{
                            uri = Uri.parse("app://" + SpUtil.getString(FloatService.this,"HOST_NAME"));
                        }


                        // Needs FLAG_ACTIVITY_NEW_TASK because the activity is started from a
                        // Service context, which has no task.
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // Sends through a PendingIntent first. If that PendingIntent is
                            // cancelled, the same intent is started directly.
                            PendingIntent pendingIntent = PendingIntent.getActivity(FloatService.this,0,intent,0);
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                            startActivity(intent);
                        }
                        dismiss();
                    }
                }
            }
        });

        //注册隐藏浮窗广播
        hideReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast with the action HIDE_FLOAT closes the overlay through dismiss.
                if (Objects.equals(intent.getAction(),"HIDE_FLOAT")){
                    dismiss();
                }
            }
        };
        IntentFilter hideFilter = new IntentFilter();
        hideFilter.addAction("HIDE_FLOAT");
        registerReceiver(hideReceiver,hideFilter);

        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        //缩进
        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The view is measured with no limits to get its natural width, so hiddenX puts it flush
        // against the right edge. For example, a 1080 screen and a 200 view give x = 880.
        hiddenX = screenWidth - floatLayout.getMeasuredWidth();
        //初始高度占75%
        startY = (int) (screenHeight * 0.75);
        layoutParams = new WindowManager.LayoutParams();
        // The window type depends on API level: TYPE_APPLICATION_OVERLAY from Android O,
        // TYPE_SYSTEM_ALERT before that. Both need permission to draw over other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // The window is not focusable and not touch modal, so key input and touches outside the
        // bubble reach the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Starts at the right edge at 75% of screen height. For example, a 1920-pixel-tall screen
        // gives y = 1440.
        layoutParams.x = hiddenX;
        layoutParams.y = startY;

        // The view must be added before the timer starts, because poll results write to queueText
        // and can call dismiss, which removes this view.
        windowManager.addView(floatLayout,layoutParams);
        //打开定时器
        startTimer();
    }

    /**
     * 方法说明: 每5s轮询队列状态
     */
    private void refreshQueueState(){
        // Called on the Timer thread. The callbacks run on OkHttp's thread, so all UI work goes
        // through handler.
        ApiHttpClient.getInstance().getQueueState(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // string() reads the whole body, and it can't be read again after that.
                String resStr = response.body().string();
                // A non-empty token header replaces the token in both API clients, so later
                // requests use it.
                String token = response.header("token", "");
                if (!Objects.equals(token, "")){
                    ApiHttpClient.getInstance().setToken(token);
                    GameApi.getInstance().setToken(token);
                }
                // A body that isn't JSON is treated as a failure (code 3).
                if (!JsonUtils.isJson(resStr)){
                    handler.sendEmptyMessage(3);
                    return;
                }
                Log.i(TAG,resStr);
                final QueueStateInfo state = JSON.parseObject(resStr, QueueStateInfo.class);
                // queueState is written only on the handler's thread. The write is posted before
                // the status message below, and the Looper runs them in order, so every handler
                // case reads this poll's value.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        queueState = state;
                    }
                });
                // Checks run in this order: null parse gives 3; tokenStatus not 0 gives 4; code
                // not 0 or no data gives 3; null instanceKey gives 1, still waiting; otherwise 5,
                // instance ready.
                if (state != null){
                    if (state.getTokenStatus() == 0) {
                        if (state.getCode() == 0){
                            if (state.getData() != null){
                                //判断是否排队完成
                                if (state.getData().getCustomerOrderVM().getInstanceKey() == null) {
                                    handler.sendEmptyMessage(1);
                                }else{
                                    //直接启动游戏
                                    handler.sendEmptyMessage(5);
                                }
                            }else{
                                handler.sendEmptyMessage(3);
                            }
                        }else{
                            handler.sendEmptyMessage(3);
                        }
                    }else{
                        handler.sendEmptyMessage(4);
                    }
                }else{
                    handler.sendEmptyMessage(3);
                }

            }
        });
    }

    /**
     * 方法说明: 退出排队
     * @param customerId 客户id
     */
    private void cancelQueue(String customerId){
        // Uses the same token refresh and JSON check as the poll. On success, the server's message
        // text goes to case 2 to be shown in a toast.
        ApiHttpClient.getInstance().cancelQueue(customerId, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                //取消排队请求失败
                handler.sendEmptyMessage(3);
            }
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String resStr = response.body().string();
                String token = response.header("token", "");
                if (!Objects.equals(token, "")){
                    ApiHttpClient.getInstance().setToken(token);
                    GameApi.getInstance().setToken(token);
                }
                if (!JsonUtils.isJson(resStr)){
                    handler.sendEmptyMessage(3);
                    return;
                }
                Log.i(TAG,resStr);
                ResponseBase rb = JSON.parseObject(resStr, ResponseBase.class);
                if (rb != null){
                    if (rb.getTokenStatus() == 0) {
                        if (rb.getCode() == 0){
                            //取消排队
                            Message m = Message.obtain();
                            m.obj = rb.getMessage();
                            m.what = 2;
                            handler.sendMessage(m);
                        }else{
                            handler.sendEmptyMessage(3);
                        }
                    }else{
                        handler.sendEmptyMessage(4);
                    }

                }else{
                    handler.sendEmptyMessage(3);
                }

            }
        });
    }


    /**
     * 触摸事件监听
     */
    private class TouchDragListener implements View.OnTouchListener {
        /**
         * The last raw pointer position, used for step-by-step moves. 0,0 means a new gesture is
         * starting.
         */
        private int lastX;
        private int lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Any move cancels a pending snap, so the snap happens only 3 seconds after
                    // the last release.
                    handler.removeCallbacks(snapToEdgeTask);
                    // The first move of a gesture measures from the down position stored on
                    // floatLayout.
                    if (lastX == 0 && lastY == 0) {
                        lastX = floatLayout.downX;
                        lastY = floatLayout.downY;
                    }
                    int currentX = (int) event.getRawX();
                    int currentY = (int) event.getRawY();
                    int diffX = currentX - lastX;
                    int diffY = currentY - lastY;
                    // Moves shorter than 3 pixels are skipped without updating lastX/lastY, so
                    // small jitter adds up until it passes the limit. For example, (2,2) is about
                    // 2.83 and is skipped.
                    double distance = Math.sqrt(diffX * diffX + diffY * diffY);
                    if (distance >= 3) {
                        lastX = currentX;
                        lastY = currentY;
                        // The window moves by the same amount as the finger, so the grab point
                        // stays under the finger.
                        layoutParams.x = layoutParams.x + diffX;
                        layoutParams.y = layoutParams.y + diffY;
                        windowManager.updateViewLayout(floatLayout, layoutParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastX = 0;
                    lastY = 0;
                    // After release, the bubble snaps to the nearer side edge 3 seconds later
                    // unless it is dragged again first.
                    handler.postDelayed(snapToEdgeTask, 3000);
                    break;
            }
            // Consumes every event, so this listener keeps getting the rest of the gesture.
            return true;
        }
    }

    /**
     * 延时任务
     */
    private Runnable snapToEdgeTask = new Runnable() {
        @Override
        public void run() {
            if (windowManager != null && layoutParams != null) {
                // Compares the bubble's center with the screen's center. With width 1080 and a 200
                // view, x 300 gives a center of 400, below 540, so it snaps to 0. x 500 gives 600
                // and snaps to 880.
                if (layoutParams.x + floatLayout.getWidth() / 2 < screenWidth / 2) {
                    layoutParams.x = 0;
                    windowManager.updateViewLayout(floatLayout, layoutParams);
                } else {
                    layoutParams.x = screenWidth - floatLayout.getWidth();
                    windowManager.updateViewLayout(floatLayout, layoutParams);
                }
            }
        }
    };

    /**
     * 消息处理器
     */
    private static class ServiceHandler  extends WeakRefHandler<FloatService> {

        public ServiceHandler(FloatService t) {
            super(t);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // target is WeakRefHandler's reference to the service. If it is null or the service is
            // gone, the message is dropped.
            if (target == null){
                return;
            }
            FloatService service = target.get();
            if (service == null){
                return;
            }
            switch (msg.what){
                case 1:
                    //刷新队列信息
                    if (service.queueState != null){
                        // Shows waiting/total, writing 99+ for any count above 99. For example, 12
                        // of 40 shows 12/40, and 120 of 340 shows 99+/99+.
                        service.queueText.setText(String.format(Locale.getDefault(),"%s/%s",
                                (service.queueState.getData().getCustomerOrderVM().getWaitOrder() > 99 ? "99+" : service.queueState.getData().getCustomerOrderVM().getWaitOrder()),
                                (service.queueState.getData().getCustomerOrderVM().getTotalWaitOrder() > 99 ? "99+" : service.queueState.getData().getCustomerOrderVM().getTotalWaitOrder()))
                        );
                    }

                    break;
                case 2:
                    //取消排队
                    service.dismiss();
                    // msg.obj is the server's message, set in cancelQueue.
                    ToastUtils.showShort(service,(String)msg.obj);
                    break;
                case 3:
                    //查询队列数据失败
                    if (service.queueState != null) {
                        // If the last poll's message equals the given text, the overlay closes
                        // without a toast. Otherwise a generic error toast is shown first. In
                        // every case dismiss runs afterwards.
                        if (service.queueState.getMessage().equals("不在队列中")) {
                            service.dismiss();
                        } else {
                            ToastUtils.showShort(service,"服务器开小差了");
                        }
                    }
                    service.dismiss();
                    break;
                case 4:
                    //token失效,重新登录
                    if (DeviceUtils.isTablet(service)) {
                        // On tablets, the expired token is reported with a TOKEN_OFF broadcast. On
                        // phones, the token is cleared and the login screen opens here.
                        service.sendBroadcast(new Intent("TOKEN_OFF"));
                    } else {
                        ApiHttpClient.getInstance().setToken("");
                        ActivityNavigator.startActivityNewTask(service, LoginActivity.class, null);
                    }
                    service.dismiss();
                    break;
                case 5:
                    //关闭浮动组件
                    service.dismiss();
                    // The overlay closes first. The game starts only if the app is in the
                    // foreground; otherwise the ready state is only logged.
                    if (AppUtil.isAppInForeground(service)){
                        if (service.queueState != null){
                            //启动游戏
                            if (DeviceUtils.isTablet(service)) {
                                ActivityNavigator.startActivityNewTask(service, PadStartGameActivity.class, null);
                            } else {
                                ActivityNavigator.startActivityNewTask(service, RunGameActivity.class, null);
                            }
                        }
                        Log.i(TAG,"app in foreground");
                    }else{
                        Log.i(TAG,"app in background");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void startTimer(){
        // The timer == null check stops a second call from scheduling another poll loop. stopTimer
        // sets both fields to null, so startTimer can run again later.
        if (timer == null) {
            timer = new Timer();

            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        //轮询队列状态
                        refreshQueueState();
                    }
                };
            }
            // First run has no delay, then it repeats every 5000 ms on the Timer's background
            // thread.
            if (timer != null) {
                //间隔5秒轮询一次
                timer.schedule(timerTask, 0, 5000);
            }
        }
    }

    private void stopTimer(){
        if (timer != null) {
            // cancel stops future runs. It does not stop an HTTP call that has already started.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void dismiss(){
        //关闭定时器
        stopTimer();
        //隐藏浮窗
        if (windowManager != null && GWEApplication.isFloatShow) {
            // Removal runs only while isFloatShow is true. The flag is cleared at the end of this
            // method.
            try{
                windowManager.removeViewImmediate(floatLayout);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        //解绑广播
        if (hideReceiver != null){
            try{
                unregisterReceiver(hideReceiver);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        //释放handler资源
        if (handler != null){
            handler.release();
        }
        //停止服务
        stopSelf();
        // Cleared after teardown. onCreate sets it again the next time the service is created.
        GWEApplication.isFloatShow = false;
    }

}
