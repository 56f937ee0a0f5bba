/*
 * Reacts to an opened push notification by asking the server for the queue state, then maps every
 * outcome of that reply to a message code from 1 to 8 posted to a handler. The handler reaches the
 * receiver through a weak reference and shows a toast, starts the game or login screen, or, for
 * code 5, issues a second request for the running instance, whose reply comes back through the
 * same handler. Both replies refresh the stored token whenever they carry a non-empty token
 * header. The context and handler fields are shared by both requests, so onNotifyMessageOpened
 * must run before either request is made.
 */
package com.evsalix.app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.evsalix.app.activity.PadMainActivity;
import com.evsalix.app.activity.RunGameActivity;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.bean.InstanceResponse;
import com.evsalix.app.bean.QueueStateInfo;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.app.widget.MainActivity;
import com.evsalix.gamelib.data.TokenStore;
import com.evsalix.gamelib.tcp.IntentUtil;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.JsonUtil;
import com.evsalix.gamelib.util.ToastUtil;
import com.evsalix.gamelib.util.WeakHandler;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * @Description 排队Push接收
 */

public class QueuePushBroadcastReceiver extends JPushMessageReceiver {
    private static final String logTag = QueuePushBroadcastReceiver.class.getSimpleName();

    /**
     * Each message code stands for one outcome of the two server requests; the switch below turns
     * it into a UI action.
     */
    private static class ReceiverHandler extends WeakHandler<QueuePushBroadcastReceiver> {
        public ReceiverHandler(QueuePushBroadcastReceiver receiver) {
            super(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message is dropped when reference.get() returns null or when no context has been
            // stored yet.
            QueuePushBroadcastReceiver receiver = reference.get();
            if (receiver == null) {
                return;
            }

            if (receiver.context == null) {
                return;
            }

            // Codes 1 and 4 come from a network failure or a non-JSON body in either request.
            // Codes 2 and 5 come only from the queue-state reply, code 3 from either reply, and
            // codes 6, 7 and 8 only from the instance reply.
            switch (msg.what) {
                case 1:     // 超时/出错
                    ToastUtil.show(receiver.context, "连接超时");
                    break;
                case 2:     // 取得排队状态成功（已有可进入的活动组实例）
                    ActivityManager tasksManager = (ActivityManager) receiver.context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Only the top task is checked. With no task at all, the game is launched.
                    List<ActivityManager.RunningTaskInfo> tasks = tasksManager.getRunningTasks(1);
                    if (tasks.isEmpty()) {
                        IntentUtil.startActivity(receiver.context, RunGameActivity.class, null);
                        break;
                    }
                    ActivityManager.RunningTaskInfo task = tasks.get(0);
                    ComponentName component = task.topActivity;
                    // When the top task reports no top activity, nothing is started and no toast
                    // is shown.
                    if (component != null) {
                        // A top activity whose class name contains TCPClientActivity counts as
                        // already being in a game, so the game screen is not started a second
                        // time.
                        if (component.getClassName().contains("TCPClientActivity")) {
                            ToastUtil.show(receiver.context, "您已在游戏中");
                        } else {
                            IntentUtil.startActivity(receiver.context, RunGameActivity.class, null);
                        }
                    }
                    break;
                case 3:     // token无效
                    // The push alias is reset to the empty string only when AppConfig.appPackage
                    // equals this exact package string.
                    if ("com.skyplay.app".equals(AppConfig.appPackage)) {
                        JPushInterface.setAlias(receiver.context, "", null);
                    }
                    // Nothing more happens when the app is not running. On a pad, handling is left
                    // to whoever listens for TOKEN_OFF; otherwise the client token is blanked
                    // before the login screen opens.
                    if (AppStatus.isRunning(receiver.context)) {
                        if (DeviceUtil.isPad(receiver.context)) {
                            Intent intent = new Intent("TOKEN_OFF");
                            receiver.context.sendBroadcast(intent);
                        } else {
                            ApiHttpClient.getInstance().setToken("");
                            IntentUtil.startActivity(receiver.context, LoginActivity.class, null);
                        }

                    }
                    break;
                case 4:     // 服务器的返回数据错误
                    ToastUtil.show(receiver.context, "服务器开小差了");
                    break;
                case 5:     // 取得排队状态成功（取得无数据，准备调用取得活动运行实例）
                    // The instance request is started first and answers later as code 6, 7 or 8
                    // (or 1, 3, 4). Meanwhile, for the matching package, the main screen opens
                    // when the app is not running.
                    receiver.requestInstance();
                    if (!AppStatus.isRunning(receiver.context) && "com.skyplay.app".equals(AppConfig.appPackage)) {
                        if (DeviceUtil.isPad(receiver.context)) {
                            IntentUtil.startActivity(receiver.context, PadMainActivity.class, null);
                        } else {
                            IntentUtil.startActivity(receiver.context, MainActivity.class, null);
                        }
                    }
                    break;
                case 6:     // 取得活动运行实例状态成功（取得无数据，只是排队超时）
                    ToastUtil.show(receiver.context, "排队超时");
                    break;
                case 7:     // 取得活动运行实例状态成功（取得有数据，已有运行中游戏）
                    ToastUtil.show(receiver.context, "已有运行中游戏");
                    break;
                case 8:     // 取得活动运行实例状态失败
                    ToastUtil.show(receiver.context, "服务器开小差了");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Context of the most recently opened notification, replaced on every open and read by the
     * handler.
     */
    private Context context;
    /**
     * Created on the first opened notification and reused afterwards; both request callbacks post
     * to it, so it must exist before any request starts.
     */
    private Handler handler = null;

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        this.context = context;
        Log.e(logTag, "[onNotifyMessageOpened] " + message);
        if (this.handler == null) {
            handler = new ReceiverHandler(this);
        }

        requestQueueState();
    }

    /**
     * 获取排队状态
     */
    private void requestQueueState() {
        // Outcome mapping: failure gives 1, non-JSON gives 4, a tokenStatus other than 0 gives 3,
        // and an instance key in data.customerOrderVM gives 2. Every other parsed case (null
        // parse, non-zero code, null data, null key) gives 5.
        ApiHttpClient.getInstance().getQueueState(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp body can be read only once, so the string is kept for both the JSON
                // check and the parse.
                String responseStr = response.body().string();
                // A non-empty token header updates both the HTTP client and TokenStore before the
                // body is judged, so the refresh applies even when the reply is later reported as
                // an error.
                String token = response.header("token", "");
                if (!Objects.equals(token, "")) {
                    ApiHttpClient.getInstance().setToken(token);
                    TokenStore.getInstance().setToken(token);
                }

                // Bodies that fail JsonUtil.isJson stop here with code 4, and no parse is
                // attempted.
                if (!JsonUtil.isJson(responseStr)) {
                    handler.sendEmptyMessage(4);
                    return;
                }

                Log.i(logTag, responseStr);
                QueueStateInfo queueState = JSON.parseObject(responseStr, QueueStateInfo.class);
                // 解析排队数据正常取得
                if (queueState != null) {
                    // token有效
                    if (queueState.getTokenStatus() == 0) {
                        // 排队接口返回正常
                        if (queueState.getCode() == 0) {
                            if(queueState.getData()!=null)
                            {
                                if (queueState.getData().getCustomerOrderVM().getInstanceKey() != null)   // 有可以下载的活动组实例
                                {
                                    handler.sendEmptyMessage(2);
                                }
                                else
                                {
                                    handler.sendEmptyMessage(5);
                                }
                            }
                            else
                            {
                                handler.sendEmptyMessage(5);
                            }
                        }
                        else    // 视为无数据
                        {
                            handler.sendEmptyMessage(5);
                        }
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                else {
                    handler.sendEmptyMessage(5);
                }
            }
        });
    }

    /**
     * 获取当主活动组运行实例
     */
    private void requestInstance() {
        // Outcome mapping: failure gives 1, non-JSON gives 4, and a tokenStatus other than 0 gives
        // 3. A null parse or a non-zero code gives 8, a non-empty data list gives 7, and null or
        // empty data gives 6.
        ApiHttpClient.getInstance().instance(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                // The token refresh happens in the same way as in the queue-state reply, before
                // the body is validated.
                String token = response.header("token", "");
                if (!Objects.equals(token, "")) {
                    ApiHttpClient.getInstance().setToken(token);
                    TokenStore.getInstance().setToken(token);
                }

                if (!JsonUtil.isJson(responseStr)) {
                    handler.sendEmptyMessage(4);
                    return;
                }

                Log.i(logTag, responseStr);
                InstanceResponse instanceResponse = JSON.parseObject(responseStr, InstanceResponse.class);
                // 解析获取当主活动组运行实例数据正常取得
                if (instanceResponse != null) {
                    if (instanceResponse.getTokenStatus() == 0) {
                        if (instanceResponse.getCode() == 0) {
                            if(instanceResponse.getData()!=null)
                            {
                                // For example, a data list of size 2 yields 7 and a list of size 0
                                // yields 6.
                                if (instanceResponse.getData().size() > 0) {
                                    handler.sendEmptyMessage(7);
                                } else {
                                    handler.sendEmptyMessage(6);
                                }
                            }
                            else
                            {
                                handler.sendEmptyMessage(6);
                            }
                        } else {
                            handler.sendEmptyMessage(8);
                        }
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    handler.sendEmptyMessage(8);
                }
            }
        });
    }
}
