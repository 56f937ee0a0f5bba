/*
 * Floating window view that can be dragged around the screen and shows the user's queue state.
 * onInterceptTouchEvent moves the window through WindowManager by the step between touch points,
 * keeps it below the status bar, and schedules hideTask three seconds after release. getQueueState
 * asks the server for the state on an OkHttp thread, stores the parsed result in queueState and
 * posts a numbered message. QueueStateHandler holds the view weakly and acts on that message: it
 * updates the counts, tears the window down, starts LoginActivity, or opens the game screen.
 * dismiss releases the timer, window, receiver and handler.
 */
package com.evsalix.app.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.alibaba.fastjson.JSON;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.activity.PadStartGameActivity;
import com.evsalix.app.activity.RunGameActivity;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.bean.QueueStateInfo;
import com.evsalix.app.util.AppUtil;
import com.evsalix.app.util.DeviceUtils;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.JsonUtils;
import com.evsalix.gamelib.util.ScreenUtils;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;

import java.io.IOException;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述 小悬浮窗控件
 */

public class FloatWindowView extends RelativeLayout {
	private static final String TAG = "FloatWindowView";
	private Context context;
	RelativeLayout floatLayout;
	ImageView floatIcon;
	TextView queueText;
	private WindowManager windowManager;
	/**
	 * Window position; the drag code changes x and y in place and pushes them to the window
	 * manager.
	 */
	private WindowManager.LayoutParams layoutParams;
	private boolean isDragging;
	/**
	 * Last touch point used; it is updated on each accepted move, so the window follows step by
	 * step.
	 */
	private int lastRawX;
	private int lastRawY;
	private QueueStateHandler handler;
	private Runnable hideTask;
	private BroadcastReceiver tokenReceiver;
	private Timer timer;
	private TimerTask timerTask;
	private QueueStateInfo queueState;

	protected FloatWindowView() {
		super(null);
	}

	/**
	 * 1、重写onInterceptTouchEvent。 2、让我们的Layout对Touch事件作出适当的响应。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int rawX;
		int rawY;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press cancels any pending hide, so the window stays while touched;
				// clickability follows isDragging, which the last release cleared.
				handler.removeCallbacks(hideTask);
				updateClickable();
				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				isDragging = true;
				rawX = (int) event.getRawX();
				rawY = (int) event.getRawY();
				int stepX = rawX - lastRawX;
				int stepY = rawY - lastRawY;
				int distance = (int) Math.sqrt(stepX * stepX + stepY * stepY);
				// Steps under 3 px neither move the window nor the reference point, so small slow
				// moves add up until they reach 3 px.
				if (distance < 3) {
					isDragging = false;
					break;
				}
				updateClickable();
				lastRawX = rawX;
				lastRawY = rawY;
				// Moving from (100,200) to (110,195), for example, shifts the window by +10 and
				// -5.
				layoutParams.x += stepX;
				layoutParams.y += stepY;
				// Clamps the top edge to the status bar height so the window cannot slide under
				// it.
				if (layoutParams.y < ScreenUtils.getStatusBarHeight(getContext())) {
					layoutParams.y = ScreenUtils.getStatusBarHeight(getContext());
				}
				windowManager.updateViewLayout(this, layoutParams);
				break;
			case MotionEvent.ACTION_UP:
				isDragging = false;
				handler.postDelayed(hideTask, 3000);
				break;
		}
		// The superclass result is returned, so dragging moves the window without taking the
		// gesture from the children; updateClickable stops them from clicking while dragging.
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 更新可点击状态 拖动状态下点击事件不生效
	 */
	private void updateClickable() {
		if (isDragging) {
			floatIcon.setClickable(false);
			floatLayout.setClickable(false);
		} else {
			floatIcon.setClickable(true);
			floatLayout.setClickable(true);
		}
	}

	/**
	 * 获取排队状态
	 */
	private void getQueueState() {
		ApiHttpClient.getInstance().getQueueState(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure is handled like a server error, message 3.
				handler.sendEmptyMessage(2 + 1);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String strJson = response.body().string();
				// A non-empty token header replaces the stored token in both API clients before
				// the body is checked.
				String token = response.header("token", "");
				if (!Objects.equals(token, "")) {
					ApiHttpClient.getInstance().setToken(token);
					GameApi.getInstance().setToken(token);
				}
				if (!JsonUtils.isJson(strJson)) {
					handler.sendEmptyMessage(2 + 1);
					return;
				}
				Log.i(TAG, strJson);
				// queueState is written on the HTTP thread and read later by the handler when it
				// processes the message.
				queueState = JSON.parseObject(strJson, QueueStateInfo.class);
				if (queueState != null) {
					// Message codes sent here: 5 when an instance key is assigned, 1 while still
					// waiting, 4 when the token status is non-zero, and 3 for any other outcome.
					if (queueState.getTokenStatus() == 0) {
						if (queueState.getCode() == 0) {
							if (queueState.getData() != null) {
								if (queueState.getData().getCustomerOrderVM().getInstanceKey() != null) {
									handler.sendEmptyMessage(0+5);
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(0 + 3);
							}
						} else {
							handler.sendEmptyMessage(0 + 3);
						}
					} else {
						handler.sendEmptyMessage(0 + 4);
					}
				} else {
					handler.sendEmptyMessage(0 + 3);
				}
			}
		});
	}
	/**
	 * 关闭计时器
	 */
	private void cancelTimer() {
		// Both fields are set to null, so a second call does nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	/**
	 * 从窗口移除控件 停止计时器 释放消息处理 注销广播
	 */
	private void dismiss() {
		cancelTimer();
		// The window is removed only while the shared flag says it is shown. The flag is cleared
		// at the end, so a repeated dismiss skips removal.
		if (windowManager != null &&GWEApplication.isFloatShow) {
			try {
				windowManager.removeViewImmediate(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// unregisterReceiver throws for a receiver that is not registered; the catch absorbs that.
		if (tokenReceiver != null && context != null) {
			try {
				context.unregisterReceiver(tokenReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (handler != null) {
			handler.release();
		}
		GWEApplication.isFloatShow = false;
	}
	/**
	 * 处理排队状态消息
	 */
	private static class QueueStateHandler extends WeakRefHandler<FloatWindowView> {
		protected QueueStateHandler() {
			super(null);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are ignored when no view is held or the view has been collected.
			if (target == null) {
				return;
			}
			FloatWindowView view = target.get();
			if (view == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					if (view.queueState != null) {
						// Shows waiting/total, each replaced by the text 99+ above 99; for
						// example, 120 and 45 give 99+/45.
						view.queueText.setText(String.format(Locale.getDefault(), "%s/%s",
								view.queueState.getData().getCustomerOrderVM().getWaitOrder() > 99 ? "99+" : view.queueState.getData().getCustomerOrderVM().getWaitOrder(),
								view.queueState.getData().getCustomerOrderVM().getTotalWaitOrder() > 99 ? "99+" : view.queueState.getData().getCustomerOrderVM().getTotalWaitOrder()));
					}
					break;
				case 2:
					view.dismiss();
					ToastUtils.showShort(view.getContext(), (String) msg.obj);
					break;
				case 0 + 3:
					if (view.queueState != null) {
						// "不在队列中" ends the window without a toast; any other message shows one. In
						// every case, including a null queueState, the window is dismissed.
						if (view.queueState.getMessage().equals("不在队列中")) {
							view.dismiss();
						} else {
							ToastUtils.showShort(view.getContext(), "服务器开小差了");
						}
					}
					view.dismiss();
					break;

				case 0 + 4:
					// Tablets broadcast TOKEN_OFF; other devices clear the token and open
					// LoginActivity in a new task.
					if (DeviceUtils.isTablet(view.context)) {
						Intent intent = new Intent("TOKEN_OFF");
						view.context.sendBroadcast(intent);
					} else {
						ApiHttpClient.getInstance().setToken("");
						ActivityNavigator.startActivityNewTask(view.context, LoginActivity.class, null);
					}
					view.dismiss();
					break;
				case 0+5:
					// The window closes first. The game screen opens only while the app is in the
					// foreground, with the activity chosen by device type.
					view.dismiss();
					if (AppUtil.isAppInForeground(view.context)) {
						if (view.queueState != null) {
							if (DeviceUtils.isTablet(view.getContext())) {
								ActivityNavigator.startActivityNewTask(view.getContext(), PadStartGameActivity.class, null);
							} else {
								ActivityNavigator.startActivityNewTask(view.getContext(), RunGameActivity.class, null);
							}
						}
						Log.i(TAG, "app in foreground");
					} else {
						Log.i(TAG, "app in background");

					}
					break;
			}
		}
	}

}
