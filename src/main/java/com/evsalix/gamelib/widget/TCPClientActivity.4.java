package com.evsalix.gamelib.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.evsalix.gamelib.R.ViewIds;
import com.evsalix.gamelib.callback.GameInfoCallback;
import com.evsalix.gamelib.callback.VideoQualityCallback;
import com.evsalix.gamelib.tcp.XboxHandleEvent;
import com.evsalix.gamelib.util.ViewRatioUtils;

/**
 * Turns the on-screen gamepad (buttons and two virtual sticks) into controller state and sends a
 * full snapshot of it on every change.
 */
public class TCPClientActivity extends AppCompatActivity implements KeyboardView.OnKeyboardActionListener, View.OnClickListener, View.OnTouchListener, GameInfoCallback, VideoQualityCallback {

    private static final String TAG;
    private RelativeLayout root_view;
    private RelativeLayout rl_tcp_container;
    private PointF leftPoint1 = new PointF(0, 0);
    private PointF rightPoint1 = new PointF(0, 0);
    /**
     * These fields hold the per-button flags that getButtonCodes adds together. Each is either 0
     * or its single fixed bit. Up, down, left and right use the low four bits; back and start use
     * 0x0010 and 0x0020; the stick presses use 0x0040 and 0x0080; l1 and r1 use 0x0100 and 0x0200;
     * a, b, x and y use 0x1000 to 0x8000.
     */
    private int up = 0, down = 0, left = 0, right = 0;
    private int x = 0, y = 0, a = 0, b = 0;
    private int l1 = 0, r1 = 0, start = 0, back = 0;
    private int thumbL = 0, thumbR = 0;
    private int leftTrigger = 0, rightTrigger = 0;
    private View contentView;
    private SurfaceView surface_tcp_client;
    private RemoteSurfaceView rl_tcp_rocker;
    private RemoteSurfaceView rl_tcp_small;
    private Dialog dialog;
    private BroadcastReceiver receiver;

    private Button bt_tcp_left, bt_tcp_up, bt_tcp_right, bt_tcp_down,
            bt_tcp_l1, bt_tcp_r1, bt_tcp_menu, bt_tcp_pause, bt_tcp_y,
            bt_tcp_x, bt_tcp_a, bt_tcp_b, bt_tcp_l2, bt_tcp_r2;

    private void initHandleViews() {
        rl_tcp_container = contentView.findViewById(ViewIds.rl_tcp_container);
        bt_tcp_l1 = contentView.findViewById(ViewIds.bt_tcp_l1);
        bt_tcp_l2 = contentView.findViewById(ViewIds.bt_tcp_l2);
        bt_tcp_pause = contentView.findViewById(ViewIds.bt_tcp_pause);
        bt_tcp_r1 = contentView.findViewById(ViewIds.bt_tcp_r1);
        bt_tcp_r2 = contentView.findViewById(ViewIds.bt_tcp_r2);
        bt_tcp_menu = contentView.findViewById(ViewIds.bt_tcp_menu);
        bt_tcp_y = contentView.findViewById(ViewIds.bt_tcp_y);
        bt_tcp_x = contentView.findViewById(ViewIds.bt_tcp_x);
        bt_tcp_b = contentView.findViewById(ViewIds.bt_tcp_b);
        bt_tcp_a = contentView.findViewById(ViewIds.bt_tcp_a);
        bt_tcp_up = contentView.findViewById(ViewIds.bt_tcp_up);
        bt_tcp_left = contentView.findViewById(ViewIds.bt_tcp_left);
        bt_tcp_right = contentView.findViewById(ViewIds.bt_tcp_right);
        bt_tcp_down = contentView.findViewById(ViewIds.bt_tcp_down);

        rl_tcp_rocker = contentView.findViewById(ViewIds.rl_tcp_rocker);
        rl_tcp_small = contentView.findViewById(ViewIds.rl_tcp_small);

        // The index places the controls below the last three children, so those stay drawn on top.
        // root_view needs at least three children, and root_view and contentView must be set
        // before this method runs.
        root_view.addView(contentView, root_view.getChildCount() - 3);
        bt_tcp_l1.setOnTouchListener(this);
        bt_tcp_l2.setOnTouchListener(this);
        bt_tcp_pause.setOnTouchListener(this);
        bt_tcp_menu.setOnTouchListener(this);
        bt_tcp_r1.setOnTouchListener(this);
        bt_tcp_r2.setOnTouchListener(this);
        bt_tcp_x.setOnTouchListener(this);
        bt_tcp_y.setOnTouchListener(this);
        bt_tcp_a.setOnTouchListener(this);
        bt_tcp_b.setOnTouchListener(this);
        bt_tcp_up.setOnTouchListener(this);
        bt_tcp_left.setOnTouchListener(this);
        bt_tcp_right.setOnTouchListener(this);
        bt_tcp_down.setOnTouchListener(this);

        rl_tcp_rocker.setOnScrollPositionListener(new RemoteSurfaceView.OnScrollPositionListener() {
            @Override
            public void onScroll(PointF position) {
                Log.i(TAG, "x=" + position.x + "\ty=" + position.y);
                // The stick offset is scaled by Short.MAX_VALUE, so an offset of 0.5 becomes
                // 16383.5. Y is negated because screen y grows downward, so pushing the stick up
                // gives a positive value.
                leftPoint1.x = position.x * Short.MAX_VALUE;
                leftPoint1.y = -position.y * Short.MAX_VALUE;
                // Every event carries the whole controller state (button flags, both triggers,
                // both sticks), so any single change re-sends everything that is currently held.
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
                sendXboxHandleEvent(xboxHandleEvent);

            }
        });
        rl_tcp_small.setOnScrollPositionListener(new RemoteSurfaceView.OnScrollPositionListener() {
            @Override
            public void onScroll(PointF position) {
                rightPoint1.x = position.x * Short.MAX_VALUE;
                rightPoint1.y = -position.y * Short.MAX_VALUE;
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
                sendXboxHandleEvent(xboxHandleEvent);
            }
        });
        rl_tcp_rocker.setOnDoubleClickListener(new RemoteSurfaceView.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                // A double tap on the left stick holds its press flag until the matching double-up
                // clears it.
                thumbL = 0x0040;
                Log.i(TAG, "run down");
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
                sendXboxHandleEvent(xboxHandleEvent);
            }
        });
        rl_tcp_small.setOnDoubleClickListener(new RemoteSurfaceView.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                thumbR = 0x0080;
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
                sendXboxHandleEvent(xboxHandleEvent);
            }
        });
        rl_tcp_rocker.setOnDoubleUpListener(new RemoteSurfaceView.OnDoubleUpListener() {
            @Override
            public void onDoubleUp() {
                Log.i(TAG, "run up");
                thumbL = 0x0;
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);

                sendXboxHandleEvent(xboxHandleEvent);

            }
        });
        rl_tcp_small.setOnDoubleUpListener(new RemoteSurfaceView.OnDoubleUpListener() {
            @Override
            public void onDoubleUp() {
                thumbR = 0x0;
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);

                sendXboxHandleEvent(xboxHandleEvent);
            }

        });
    }

    private void receiveBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter registers only this action, so a delivered intent always has a
                // non-null action.
                if (action.equals("EXIT_APP")) {
                    TCPClientActivity.this.finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("EXIT_APP");
        registerReceiver(receiver, filter);
    }

    private void hideNavigationBar() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // IMMERSIVE keeps the navigation bar hidden after the user touches the screen. With
        // HIDE_NAVIGATION alone, the first touch brings the bar back. This assignment replaces any
        // flags set earlier.
        int systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        layoutParams.systemUiVisibility = systemUiVisibility;
        // The cutout mode field only exists from API 28, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }
        window.setAttributes(layoutParams);
    }


    @Override
    public void onClick(View view) {
        view.getId();
    }


    public void showLoading(boolean cancelable) {
        // The dialog is built once. The cancelable argument takes effect only on the first call,
        // and later calls reuse the existing dialog.
        if (dialog == null) {
            LoadingDialog.LoadingDialogBuilder builder = new LoadingDialog.LoadingDialogBuilder(this);
            dialog = builder.setCancelable(cancelable).create();
        }

        if (dialog != null) {
            synchronized (dialog) {
                // Checking isShowing first means repeated calls do not show the dialog again.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }

    }


    public void hideLoading() {
        // The dialog is dismissed but kept, so the next showLoading reuses it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == surface_tcp_client) {
            int pointerCount = motionEvent.getPointerCount();
            if (pointerCount == 2) {
                pointerCount = 2;
            }
            // ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP from any finger
            // land in the cases below.
            int actionMask = motionEvent.getAction() & motionEvent.ACTION_MASK;
            StringBuilder logBuild = new StringBuilder();
            logBuild.append("onTouchLog: action=" + actionMask + ", count=" + pointerCount + " ");
            for (int index = 0; index < pointerCount; index++) {
                // The coordinates are converted to ratios of the surface size only for the log
                // line. The handlers below receive the raw event.
                float scaleX = ViewRatioUtils.widthRatio(motionEvent.getX(index), surface_tcp_client);
                float scaleY = ViewRatioUtils.heightRatio(motionEvent.getY(index), surface_tcp_client);
                int pointId = motionEvent.getPointerId(index);
                logBuild.append(String.format("[%d(%d)](%f, %f) | ", index, pointId, scaleX, scaleY));
            }
            Log.v(TAG, logBuild.toString());
            switch (actionMask) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    onTouchBegin(view, motionEvent);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP: {
                    onTouchEnd(motionEvent);
                    view.performClick();
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    onTouchCancel(motionEvent);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    onTouchMove(motionEvent);
                    break;
                }
                default:
                    break;
            }
        }
        // This compares the raw action, not the masked one. Only the first pointer's ACTION_DOWN
        // and ACTION_UP reach the buttons. Secondary-pointer events carry a pointer index in the
        // upper bits and fall through.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downBtn(view);
                break;
            case MotionEvent.ACTION_UP:
                upBtn(view);
                // performClick is called on release so that click and accessibility handling still
                // run even though the touch is consumed here.
                view.performClick();
                break;
        }

        // Consuming every event keeps the whole gesture on this view, so the matching UP always
        // reaches the same listener as its DOWN.
        return true;
    }

    private void downBtn(View view) {
        int id = view.getId();

        if (id == ViewIds.bt_tcp_a) {
            a = 0x1000;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_b) {
            b = 0x2000;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_x) {
            x = 0x4000;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_y) {
            y = 0x8000;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_r1) {
            // The triggers are all-or-nothing: 0xff while held and 0 on release, with no values in
            // between.
            rightTrigger = 0xff;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_l1) {
            leftTrigger = 0xff;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_pause) {
            back = 0x0010;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_menu) {
            start = 0x0020;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_l2) {
            // bt_tcp_l2 sets the l1 flag 0x0100, and bt_tcp_r2 below sets r1 0x0200. The l1 and r1
            // buttons drive the analog triggers instead.
            l1 = 0x0100;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_r2) {
            r1 = 0x0200;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_up) {
            up = 0x0001;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_down) {
            down = 0x0002;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_left) {
            left = 0x0004;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_right) {
            right = 0x0008;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        }
    }

    private void upBtn(View view) {
        int id = view.getId();

        if (id == ViewIds.bt_tcp_a) {
            // Releasing clears only this button's flag. Other buttons still held keep theirs and
            // are sent again in the same event.
            a = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_b) {
            b = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_x) {
            x = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_y) {
            y = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_r1) {
            rightTrigger = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_l1) {
            leftTrigger = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_menu) {
            start = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_pause) {
            back = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_l2) {
            l1 = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_r2) {
            r1 = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_up) {
            up = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_down) {
            down = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_left) {
            left = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == ViewIds.bt_tcp_right) {
            right = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1);
            sendXboxHandleEvent(xboxHandleEvent);
        }
    }

    /**
     * Sum of the flags of all buttons currently held.
     */
    private int getButtonCodes() {
        // Each flag is a distinct single bit and every field is either 0 or its own flag, so this
        // sum equals a bitwise OR. For example, A with up and a left-stick press gives 0x1000 +
        // 0x0001 + 0x0040 = 0x1041. Giving a field any other value would carry into a neighbouring
        // bit.
        return a + b + x + y + up + down + left + right + l1 + r1 + start + back + thumbL + thumbR;
    }
}
