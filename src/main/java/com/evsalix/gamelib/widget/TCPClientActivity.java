/*
 * Streams a remote game into a SurfaceView and sends input back: touches, a captured or hovering
 * mouse, physical keys, gamepads, an on-screen pad and a soft keyboard all end in Client's static
 * send calls. onCreate loads the key maps, then initData reads the launch Bundle (instanceKey,
 * param, sdkType), which picks orientation, multi-touch or mouse emulation, and the overlays. The
 * stream client is created when the surface appears or the activity resumes, and destroyed on
 * pause or surface loss; isDecoderOpened and isDecoderClosed keep those calls paired. Client
 * callbacks, a 15-second heartbeat Timer and payment HTTP callbacks post to ActivityHandler, which
 * applies their results on its own thread.
 */
package com.evsalix.gamelib.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.bean.PayListInfo;
import com.evsalix.gamelib.bean.WXPayInfo;
import com.evsalix.gamelib.callback.GameInfoCallback;
import com.evsalix.gamelib.callback.GameStatusCallBack;
import com.evsalix.gamelib.callback.VideoQualityCallback;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.Client;
import com.evsalix.gamelib.tcp.MouseMessage;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.BitrateAgent;
import com.evsalix.gamelib.util.DeviceUtils;
import com.evsalix.gamelib.util.MotionAxes;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import android.view.MotionEvent;
import com.evsalix.gamelib.tcp.ScrollMessage;
import com.evsalix.gamelib.util.ApiLevelCheck;
import com.evsalix.gamelib.util.ViewRatioUtils;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import com.evsalix.gamelib.util.ToastUtils;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Window;
import com.evsalix.gamelib.tcp.XboxHandleEvent;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.KeyCharacterMap;
import com.evsalix.gamelib.tcp.AnalogStickMessage;
import com.evsalix.gamelib.tcp.Coordinate;
import com.evsalix.gamelib.tcp.SimpleInputMessage;
import android.graphics.Matrix;
import com.alibaba.fastjson.JSON;
import com.evsalix.gamelib.bean.ClientDataInfo;
import com.evsalix.gamelib.bean.QualityBean;
import com.evsalix.gamelib.bean.STATE;
import com.evsalix.gamelib.bean.StatisticsBean;
import com.evsalix.gamelib.callback.AppCloseCallback;
import com.evsalix.gamelib.config.PYGameError;
import com.evsalix.gamelib.tcp.HandleMessage;
import com.evsalix.gamelib.tcp.InputMessage;
import com.evsalix.gamelib.tcp.ModifierKeyMessage;
import com.evsalix.gamelib.util.JsonUtils;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.res.Resources;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import com.alipay.sdk.app.PayTask;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.bean.AlipayInfo;
import com.evsalix.gamelib.bean.RunStatusBean;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Objects;
import com.evsalix.gamelib.util.NetworkUtils;
import com.evsalix.gamelib.util.ScreenUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.evsalix.gamelib.bean.CursorTypeInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Serves as the KeyboardView listener, the touch listener of the surface and the pad buttons, and,
 * through Client.callToGetSize and Client.callTogetQuality, as the GameInfoCallback and
 * VideoQualityCallback. Callbacks that change views go through runOnUiThread or the handler rather
 * than touching views directly.
 */
public class TCPClientActivity extends AppCompatActivity implements KeyboardView.OnKeyboardActionListener, View.OnClickListener, View.OnTouchListener, GameInfoCallback, VideoQualityCallback {


    private static final String TAG = TCPClientActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance of the activity; it is set back to 0 each time
     * Client.DestroyClient runs.
     */
    static private long nStreamAnalysis = 0;
    /**
     * Built in initData from the application context; dispatchGenericMotionEvent reads relative
     * axes through it only for logging.
     */
    MotionAxes motionAxes;
    /**
     * Registered in receiveBroadcast for the EXIT_APP action and unregistered in onDestroy when it
     * is non-null.
     */
    private BroadcastReceiver receiver;
    //非 MessageID 返回码
    private static final int SHOW_TOAST = 0x21;
    /**
     * Equal to 34, the literal posted by the heartbeat callback in the ON_ERROR path. Those
     * sign-out and kick-out messages therefore land in the FINISH branch, which toasts msg.obj and
     * finishes.
     */
    private static final int FINISH = 0x22;
    /**
     * Equal to 35, the value posted when a payment or pay-list response is not JSON; the handler
     * toasts and dismisses payDialog.
     */
    private static final int CONNECT_FAIL = 0x23;
    /**
     * Posted by the capture timer every 15 seconds and once on connect; the handler requests
     * pointer capture on API 26+ and sets isNeedCapture.
     */
    private static final int REQUEST_CAPTURE = 0x24;
    private static final int RELEASE_CAPTURE = 0x25;
    //错误码
    private static final int ON_ERROR = 0x12;
    /**
     * Posted by onErrorReconnect with the query code in arg1 and the instance status in arg2. A
     * status of 0 leads to the reconnect dialog, and any other status finishes.
     */
    private static final int CHECK_INSTANCE = 0x13;
    private static final int CHECK_INSTANCE_SURFACE = 0x14;

    //微信支付返回码
    private static final int WECHAT_PAY_START = 0x20;
    /**
     * Equal to 17, the literal that the Alipay thread posts with its result map and that the
     * handler tests.
     */
    private static final int SDK_PAY_FLAG = 0x11;
    /**
     * Equal to 21, the value getPay posts on failure.
     */
    private static final int GET_PAY_LIST_FAIL = 0x15;
    private static final int PAY_FAIL = 0x16;
    private static final int PAY_SUCCESS = 0x17;

    /**
     * Equal to 24, posted when a pay order request fails on the network.
     */
    private static final int NO_NETWORK = 0x18;

    /**
     * Equal to 25, under which the handler applies heartbeat results reposted from the
     * timer-driven query.
     */
    private static final int HEART_BEAT = 0x19;
    /**
     * CURSOR_STYLE to CURSOR_MODEL (38 to 40) carry cursor data from Client callbacks to the
     * handler, which parses it on its own thread.
     */
    private static final int CURSOR_STYLE = 0x26;
    private static final int CURSOR_VISIBLE = 0x27;
    private static final int CURSOR_MODEL = 0x28;
    private static final int CURSOR_SYNC = 0x29;
    private static final int DELAYED = 15000;
    private static final int DELAYED2 = 1000;
    /**
     * The left and right stick views of the on-screen pad; initHandleViews rebinds them each time
     * a pad layout is inflated.
     */
    private RemoteSurfaceView rl_tcp_rocker;
    private RemoteSurfaceView rl_tcp_small;
    private Button bt_tcp_b;
    private Button bt_tcp_x;
    private Button bt_tcp_a;
    private Button bt_tcp_y;
    private Button bt_tcp_up;
    private Button bt_tcp_down;
    private Button bt_tcp_left;
    private Button bt_tcp_right;
    private Button bt_tcp_l1;
    private Button bt_tcp_l2;
    private Button bt_tcp_r1;
    private Button bt_tcp_r2;
    private Button bt_tcp_menu;
    private Button bt_tcp_pause;
    private View contentView;
    private Dialog dialog;
    private GameStatusCallBack gameStatusCallBack;

    private String strCount;
    private String payNum;
    private WXPayInfo mWxInfo;
    private PYGameSDK sdk;
    /**
     * IWXAPI 是第三方app和微信通信的openapi接口
     */
    private IWXAPI api;
    //是否结束游戏
    private boolean isFinish = false;

    /**
     * handleRocker gates joystick motion: dispatchGenericMotionEvent sends the stick state only
     * while it is 0.
     */
    private int handleBtn,handleRocker;
    private ImageView ivCursor;
    //鼠标类型
    private int mouseType;
    /**
     * Result of splitting a "110," quality message. Index 1 holds the JSON body that the quality
     * popup and gameStatusCallBack receive; the field stays null until a valid message arrives.
     */
    private String[] videoQuality;
    /**
     * Created lazily on the first statistics report with that report's frame rate, and reset when
     * the adaptive quality entry is selected.
     */
    private BitrateAgent bitrateAgent;
    /**
     * Layout of the overlay cursor window. Gravity TOP|START makes x and y pixel offsets from the
     * top-left; the captured-pointer, touch and visibility paths set them.
     */
    private WindowManager.LayoutParams cursorParams;
    private TimerTask captureTask;
    private CheckBox cb_keyboard;
    /**
     * Last cursor image decoded from a CURSOR_STYLE message, kept so getVideoSize can rescale it
     * once the video size is known.
     */
    private Bitmap cursorBitmap;
    private DragView dv_tcp_client;
    private long encoder;
    private FloatLayout fl_key;
    private ControllerPopup floatWindow;
    private CustomFloatActionButton float_tcp;
    /**
     * Counts consecutive heartbeat results with errorCode 1. Any errorCode 0 resets it, and
     * reaching 3 finishes the activity.
     */
    private int getHeartBeatDefaultTime;
    private GlobalPopupWindow globalWindow;
    private InputMethodManager imm;
    /**
     * True once pointer capture has been requested, so onPointerCaptureChanged restarts the
     * capture timer when capture is lost; RELEASE_CAPTURE clears it.
     */
    private boolean isNeedCapture;
    //是否已经显示鼠标
    private boolean isShowCursor;
    //模拟键盘
    private KeyboardView mKeyboardView;
    private View mKeyboardLayout;
    private PopupWindow mKeyboardWindow;
    //字母键盘
    private Keyboard mLetterKeyboard;
    private PopupWindow mPopupWindow;
    //键盘分为字母键盘和符号键盘
    private Keyboard mPunctuateKeyboard;
    private DialogInterface payDialog;
    private AudioRecord record;
    private RelativeLayout rl_tcp_container;
    private RelativeLayout rl_tcp_edit;
    private RelativeLayout root_view;
    /**
     * 软件类型
     */
    private int sdkType;
    /**
     * Maps a text label to a list of codes; loaded from the SoftInput asset in onCreate and read
     * only through getSoftInput.
     */
    private HashMap<String, Integer[]> softInput;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surface_tcp_client;
    /**
     * Maps an Android key code to the list of codes sent for it; loaded in onCreate from the
     * mFileName asset. dispatchKeyEvent sends every listed code, and onKeyDown and onKeyUp treat a
     * hit as a filter.
     */
    private HashMap<Integer, Integer[]> table;
    private Thread thread;
    private TextView tv_bitrate;
    private TextView tv_frame;
    private TextView tv_rtt;
    private TextView tv_show_test;
    private WindowManager windowManager;
    /**
     * Fraction of a view pixel carried between captured moves, so the overlay cursor keeps
     * sub-pixel motion; xRemain does the same in video pixels.
     */
    private float xMouseRemain;
    /**
     * Cursor hotspot from CURSOR_STYLE, in video pixels; it is scaled to view pixels and
     * subtracted from the overlay position.
     */
    private int xOffset;
    /**
     * Fractional part of the last relative move in video pixels, added to the next delta so slow
     * mouse motion accumulates instead of being truncated.
     */
    private float xRemain;
    private float yMouseRemain;
    private int yOffset;
    private float yRemain;
    /**
     * Instance key from the Bundle; when it is missing or empty, initData replaces it with a
     * random 32-character hex id.
     */
    private String mInstanceKey = "";
    private String mUUid = "";
    /**
     * Replaced by the Bundle's "param" in initData, and null if the Bundle has none; the null
     * checks on param elsewhere cover that case.
     */
    private AppStartParam param = new AppStartParam();
    private PointF leftPoint = new PointF(0.0F, 0.0F);
    private PointF rightPoint = new PointF(128.0F, 128.0F);
    /**
     * leftStick and rightStick hold stick positions scaled to about ±32767, with y negated.
     * On-screen sticks and physical joysticks both write them, and every XboxHandleEvent sends
     * them.
     */
    private PointF leftStick = new PointF(0.0F, 0.0F);
    private PointF rightStick = new PointF(0.0F, 0.0F);
    /**
     * Each button field is either 0 or its own flag value. getButtonCodes adds them all, so a
     * press sets the field and a release sets it back to 0.
     */
    private int up = 0;
    private int down = 0;
    private int left = 0;
    private int right = 0;
    private int x = 0;
    private int y = 0;
    private int a = 0;
    private int b = 0;
    private int l1 = 0;
    private int r1 = 0;
    private int start = 0;
    private int back = 0;
    private int thumbL = 0;
    private int thumbR = 0;
    /**
     * Trigger values: 0 or 0xff from the on-screen shoulder buttons, or 0 to 255 scaled from the
     * joystick's brake and gas axes.
     */
    private int leftTrigger = 0;
    private int rightTrigger = 0;
    /**
     * Asset name of the key map read by loadKeyMap, also used for its "layouts/" fallback path.
     */
    private String mFileName = "English (US)";
    private String mSoftInput = "SoftInput";
    /**
     * Cursor position as fractions 0..1 of the surface. It stays null until hover, capture, touch
     * or a cursor message sets it, and several send paths skip while it is null.
     */
    private PointF last_mouse_position = null;
    /**
     * 相对坐标
     */
    private PointF last_relative_position = new PointF(0.0F, 0.0F);
    /**
     * True from a three-finger down until any pointer lifts; while it is set, one-finger moves are
     * ignored.
     */
    private boolean scrolling = false;
    private PointF scrollPoint = new PointF(0.0F, 0.0F);
    /**
     * Double-tap detection for mouse emulation: the time and normalised point of the last press,
     * compared in onTouchBegin.
     */
    private long last_click_time = 0L;
    private PointF last_click_point = null;
    private long last_scroll_time = 0L;
    /**
     * Direction of the last scroll sent (1 down, 0 up). It starts at -1 so the first scroll is
     * never throttled.
     */
    private int last_scroll_direction = -1;
    //Whether to use multi-touch
    private boolean mMultiTouchEnabled = true;
    private String str = "";
    /**
     * Heartbeat timer. stopTimer cancels and nulls it, and startTimer builds a new one because a
     * cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Timer that reposts REQUEST_CAPTURE; startCaptureTimer and stopCaptureTimer manage it the
     * same way.
     */
    private Timer captureTimer = new Timer();
    /**
     * 延迟回调更新UI
     */
    private ActivityHandler handler = new ActivityHandler(this);
    /**
     * firstPoint and secondPoint let each low-balance warning show once; a heartbeat errorCode 0
     * re-arms both.
     */
    private boolean firstPoint = true;
    private boolean secondPoint = true;
    /**
     * Set by the -1 error path and cleared on connect or surface recreation; onResume, onPause and
     * surfaceCreated check it before touching the client.
     */
    private boolean isError = false;
    /**
     * Set when the surface goes. onResume and onPause leave the client alone while it is true, and
     * surfaceCreated uses it to choose the reconnect path.
     */
    private boolean isSurfaceDestroyed = false;
    /**
     * Set while a reconnect dialog from an instance check is pending, and set back to false when
     * its Yes button reconnects.
     */
    private boolean isClosed = false;
    /**
     * True when the user declined reconnecting; surfaceDestroyed then skips DestroyClient and
     * leaves the decoder flags unchanged.
     */
    private boolean isRefuseConnect = false;
    /**
     * With isDecoderOpened, keeps CreateClient and DestroyClient from running twice in a row: each
     * create site sets opened true and closed false, and each destroy site does the reverse.
     */
    private boolean isDecoderClosed = false;
    private boolean isDecoderOpened = false;
    /**
     * Set by onPause when it tore the client down, so onResume knows to create a new one.
     */
    private boolean isOnPaused = false;
    /**
     * True when no reconnect dialog or error-triggered heartbeat is pending.
     */
    private boolean isCloseDialog = true;
    /**
     * Follows whether the adaptive entry is selected in the latest quality list; while true, each
     * statistics report computes and sends a clamped target bitrate.
     */
    private boolean isAdaptive = false;
    /**
     * 鼠标按键
     */
    private boolean isLeftPress = false;
    private boolean isRightPress = false;
    private boolean isMiddlePress = false;
    /**
     * Passed to every CreateClient call; it is read from AppSettings only when sdkType is 1.
     */
    private boolean isSoftDecoder = false;
    /**
     * Stays true for 500 ms after the soft keyboard is dismissed, so an immediate re-check of
     * cb_keyboard is rejected.
     */
    private boolean isShowKeyboard = false;
    private int mBufferMinSize = 0;
    private boolean isRecording = false;
    /**
     * Screen extents set in initData. In landscape, mHeight comes from the real display width,
     * which is why initVirtualMouse and the size listener use the two crosswise.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    //原始宽度
    private int mVideoWidth = 0;
    //原始高度
    private int mVideoHeight = 0;
    /**
     * Gift list from the pay list response, replaced on each successful getPay or WeChat result
     * query.
     */
    private List<PayListInfo.DataBean.GiveLlistBean> mList = new ArrayList<>();
    /**
     * Set once a WeChat pay request is sent, so the next onResume checks the pay result and clears
     * it; while set, the -1 error path also returns early.
     */
    private boolean isFromWX = false;
    /**
     * Latest statistics upload body built by OnStreamAnalysis. uploadInfo sends it, so it is empty
     * until the first report.
     */
    private String jsonStr = "";
    /**
     * One of showAndFirst, showAndSecond, hideAndFirst or hideAndSecond. It is preselected in the
     * pad menu and set to hideAndFirst when a physical controller is attached at start.
     */
    private String handleState = "showAndFirst";
    /**
     * 0 for landscape, 1 for portrait, -1 when screenDirect is neither; only 0 and 1 position the
     * overlay cursor in captured mode.
     */
    private int orientation = -1;
    //刘海屏高度
    private int notchHeight = 0;
    /**
     * init_x and init_y give the start position, the centre at 0.5 by 0.5, whenever
     * last_mouse_position has to be created.
     */
    private float init_x = 0.5F;
    private float init_y = 0.5F;
    //大写
    private boolean isUpper = false;
    //符号
    private boolean isPun = false;
    /**
     * First heartbeat task. startTimer builds a new one only after stopTimer has nulled this
     * field, and both post message 1 to the handler.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            TCPClientActivity.this.handler.sendMessage(message);
        }
    };

    static {
        System.setProperty("rx2.purge-enabled", "true");
        System.setProperty("rx2.purge-period-seconds", "60");
    }

    /**
     * Order matters: the key maps load first, and initData must run before initGesture,
     * initKeyboardView and setListener because they read param, the surface view and the video
     * sizes it sets. The EXIT_APP receiver is registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_ALT_FOCUSABLE_IM inverts whether this focusable window interacts with the system
        // input method; text entry uses the in-app KeyboardView instead.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideNavigationBar();
        setContentView(R.layout.activity_tcpclient);
        // If either asset fails to open, the IOException is only printed and that map stays null.
        try {
            table = loadKeyMap(getResources(), mFileName);
            softInput = loadSoftMap(getResources(), mSoftInput);
        } catch (IOException e) {
            e.printStackTrace();
        }
        initData();
        initGesture();
        initKeyboardView();
        setListener();
        receiveBroadcast();
    }

    /**
     * For sdkType 1, the pay list refreshes on every resume. On return from a WeChat payment, a
     * stored result of 0 starts a server-side check by timestamp, and any other stored result just
     * closes payDialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sdkType == 1) {
            getPay();
            if (isFromWX) {
                isFromWX = false;
                int wxpay = AppSettings.getWxPayResult();
                if (wxpay == 0) {
                    if (mWxInfo != null) {
                        queryWXPayResult(mWxInfo.getData().getTimestamp());
                    }
                } else {
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }

                }
            }

        }

        // Recreates the client only when onPause destroyed it. After an error or surface loss, the
        // handler or SurfaceCallback handles the reconnect instead.
        if (isOnPaused && !isError && !isSurfaceDestroyed) {
            if (!isDecoderOpened) {
                // A fresh lowercase, hyphen-free UUID serves as both client ids for each new
                // connection.
                String clientId = UUID.randomUUID().toString();
                clientId = clientId.replace("-", "");
                clientId = clientId.toLowerCase();
                Client.CreateClient(param.getConfig().getServerDomainUrl(), String.valueOf(param.getConfig().getServerDomainPort()),
                        mInstanceKey, clientId, clientId, surfaceHolder.getSurface(), param.getCodec(), isSoftDecoder);
                // startTimer fires the first heartbeat at once, then every 15 seconds.
                startTimer();
                uploadInfo();
            }
            isDecoderClosed = false;
            isDecoderOpened = true;
            isOnPaused = false;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onpause");

        // When the activity is finishing, the orientation is set back before leaving: landscape
        // on large-screen devices, portrait otherwise.
        if (isFinish) {
            if (DeviceUtils.hasLargeScreen(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Dismisses the soft keyboard and unchecks its toggle, so it is not left showing while
        // paused.
        hideKeyboard();
        if (cb_keyboard != null)
            cb_keyboard.setChecked(false);

        // Mirrors onResume: it tears the client down only in the normal case and records
        // isOnPaused so onResume reconnects. During an error or after surface loss, the flags are
        // left for the handler and SurfaceCallback.
        if (!isError && !isSurfaceDestroyed) {
            if (!isDecoderClosed) {
                Client.DestroyClient();
                nStreamAnalysis = 0;
                stopTimer();
            }
            isDecoderClosed = true;
            isDecoderOpened = false;
            isOnPaused = true;
        }
    }

    /**
     * Tells the status callback first, then stops both timers so no further heartbeat or capture
     * messages are queued, and releases the handler before the popups, receiver, keyboard and
     * cursor go.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "ondestroy");
        if (gameStatusCallBack != null) {
            gameStatusCallBack.onGameDestroyed();
        }
        Log.i(TAG, "onGameDestroyed");
        stopTimer();
        stopCaptureTimer();
        if (handler != null) {
            handler.release();
        }
        Log.i(TAG, "removeCallback end");
        if (globalWindow != null) {
            globalWindow.release();
        }
        if (receiver != null) unregisterReceiver(receiver);
        if (mKeyboardWindow != null) {
            mKeyboardWindow.dismiss();
            mKeyboardWindow = null;

        }
        // windowManager exists only on API 26+. Removal is wrapped because ivCursor may not be
        // attached, and removeViewImmediate throws in that case.
        if (windowManager != null) {
            try {
                windowManager.removeViewImmediate(ivCursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
        Log.i(TAG, "onDestroy end");

    }

    /**
     * Binds views, reads the launch Bundle, and derives the mode flags, video and screen sizes and
     * orientation from param's config. With no extras, only the views, the surface callback and
     * the sdk fields are set.
     */
    private void initData() {
        root_view = findViewById(R.id.root_view);
        root_view.requestFocus();
        floatWindow = new ControllerPopup(this);

        dv_tcp_client = findViewById(R.id.dv_tcp_client);
        dv_tcp_client.setImageResource(R.drawable.float_oval);
        surface_tcp_client = findViewById(R.id.surface_tcp_client);
        rl_tcp_edit = findViewById(R.id.rl_tcp_edit);

        tv_rtt = findViewById(R.id.tv_rtt);
        tv_bitrate = findViewById(R.id.tv_bitrate);
        tv_frame = findViewById(R.id.tv_frame);
        tv_show_test = findViewById(R.id.tv_show_test);
        surfaceHolder = surface_tcp_client.getHolder();
        // SurfaceCallback creates the client once the surface exists, using the param read below.
        surfaceHolder.addCallback(new SurfaceCallback());
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        motionAxes = new MotionAxes(getApplicationContext());
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mInstanceKey = bundle.getString("instanceKey", "");
            String clientId = UUID.randomUUID().toString();
            clientId = clientId.replace("-", "");
            clientId = clientId.toLowerCase();

            // A missing or empty instanceKey is replaced by the random id built just above.
            if (mInstanceKey.equals("")) {
                mInstanceKey = clientId;
            }

            param = ((AppStartParam) bundle.getSerializable("param"));
            sdkType = bundle.getInt("sdkType", -1);

            if (param != null) {
                mUUid = param.getUuid();
                if (param.getConfig() != null) {
                    // gpuServerType 3 switches to mouse emulation: touches become mouse messages,
                    // and the keyboard stub is inflated. sdkType 1 gets the keyboard toggle, while
                    // sdkType 2 and 3 get a hidden key panel; type 4 keeps multi-touch.
                    if (param.getConfig().getGpuServerType() == 3) {
                        mMultiTouchEnabled = false;
                        Client.isClientGame(true);
                        ((ViewStub) findViewById(R.id.vs_keyboard)).inflate();
                        if (sdkType == 1) {
                            cb_keyboard = findViewById(R.id.cb_keyboard);
                        } else if (sdkType == 2 || sdkType == 3) {
                            fl_key = findViewById(R.id.fl_key);
                            fl_key.setVisibility(View.GONE);
                        }
                    } else if (param.getConfig().getGpuServerType() == 4) {
                        mMultiTouchEnabled = true;
                        Client.isClientGame(false);
                    }
                    // MouseMessage's static scales take the frame height as scaleY and the width
                    // as scaleX. mVideoWidth receives the frame height and mVideoHeight the frame
                    // width, and every ratio in this class divides surface width by mVideoHeight
                    // and surface height by mVideoWidth, so these assignments must change
                    // together.
                    MouseMessage.scaleY = param.getConfig().getFrameHeight();
                    MouseMessage.scaleX = param.getConfig().getFrameWidth();
                    mVideoWidth = param.getConfig().getFrameHeight();
                    mVideoHeight = param.getConfig().getFrameWidth();
                    // Produces a label such as " 1920X1080 H.264", with H.265 when the codec is 1.
                    tv_frame.setText(String.format(Locale.getDefault(), " %dX%d H.%s", param.getConfig().getFrameWidth(), param.getConfig()
                            .getFrameHeight(), param.getCodec() == 1 ? "265" : "264"));
                    if (gameStatusCallBack != null) {
                        gameStatusCallBack.getVideoSize(param.getConfig().getFrameWidth(), param.getConfig().getFrameHeight());
                    }
                    if (param.getConfig().getScreenDirect() == 0) {
                        orientation = 0;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (param.getConfig().getScreenDirect() == 1) {
                        orientation = 1;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    // The on-screen pad is built only for sdkType 1. initHandleViews adds it to
                    // root_view, and it is removed again when a physical controller is already
                    // attached.
                    if (param.getConfig().getIsGameHandle() == 1) {
                        if (sdkType == 1) {
                            contentView = LayoutInflater.from(this).inflate(R.layout.content_handle_layout2, root_view, false);

                            initHandleViews();
                            if (DeviceUtils.hasGameController(this)) {
                                root_view.removeView(contentView);
                                handleState = "hideAndFirst";
                            }
                        }
                    } else {
                        param.getConfig().getIsGameHandle();
                    }


                    // In landscape, mWidth comes from heightPixels on large screens and
                    // widthPixels otherwise, and mHeight from getRealHeight. In portrait, mHeight
                    // comes from getVerticalHeight.
                    if (param.getConfig().getScreenDirect() == 0) {
                        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
                        if (DeviceUtils.hasLargeScreen(this)) {
                            mWidth = outMetrics.heightPixels;
                        } else {
                            mWidth = outMetrics.widthPixels;
                        }
                        mHeight = TCPClientActivity.getRealHeight(this);
                    } else if (param.getConfig().getScreenDirect() == 1) {
                        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
                        if (DeviceUtils.hasLargeScreen(this)) {
                            mWidth = outMetrics.heightPixels;
                        } else {
                            mWidth = outMetrics.widthPixels;
                        }
                        mHeight = TCPClientActivity.getVerticalHeight(this);
                    }

                    Log.i(TAG, "screenwidth:" + mWidth + "\tscreenheight:" + mHeight);


                }

            }


            if (sdkType != -1) {
                // sdkType 1 gets the settings popup and the WeChat API, and sdkType 2 and 3 hide
                // the drag button. With -1 (no sdkType in the Bundle), neither happens.
                if (sdkType == 1) {
                    mPopupWindow = new PopupWindow(this);
                    globalWindow = GlobalPopupWindow.getInstance().attach(this, mPopupWindow,
                            surface_tcp_client, param.getConfig());
                    api = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);

                } else if (sdkType == 2 || sdkType == 3) {
                    dv_tcp_client.setVisibility(View.GONE);
                }
            }
        }
        // Soft decoding is a user setting only for sdkType 1; other types keep false.
        if (sdkType == 1) {
            isSoftDecoder = AppSettings.getDecoderType();
        }

        // gameStatusCallBack is fetched from the SDK here, at the end of initData.
        sdk = PYGameSDK.getInstance(this);
        gameStatusCallBack = sdk.getStatusCallback();

    }

    /**
     * 获取真实设备屏幕高度
     */
    public static int getRealHeight(Context context) {
        // Returns the real display's widthPixels on API 17+. On API 14 to 16 it returns the raw
        // height by reflection, falling back to widthPixels of the current metrics, and below API
        // 14 it returns 0. initData uses the result as the landscape height.
        int screenHeight = 0;
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(realMetrics);
            screenHeight = realMetrics.widthPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // getRawHeight is called by reflection; any failure falls back to the app-area
                // metrics.
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(defaultDisplay);
            } catch (Exception e) {
                DisplayMetrics metrics = new DisplayMetrics();
                defaultDisplay.getMetrics(metrics);
                screenHeight = metrics.widthPixels;
            }
        }
        return screenHeight;
    }

    /**
     * 获取竖屏时设备屏幕高度
     */
    public static int getVerticalHeight(Context context) {
        // Follows the same steps as getRealHeight but returns heightPixels; initData uses it as
        // the portrait height.
        int screenHeight = 0;
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(realMetrics);
            screenHeight = realMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(defaultDisplay);
            } catch (Exception e) {
                DisplayMetrics metrics = new DisplayMetrics();
                defaultDisplay.getMetrics(metrics);
                screenHeight = metrics.heightPixels;
            }
        }
        return screenHeight;
    }


    /**
     * 鼠标悬停事件+捕获指针事件
     */
    private void initGesture() {
        // Hover moves over the surface send the pointer position. On API 26+ this also creates the
        // overlay cursor and handles captured-pointer moves, wheel and buttons, the path used once
        // REQUEST_CAPTURE has taken the pointer.
        notchHeight = ApiLevelCheck.getNotchHeight(this);
        surface_tcp_client.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    float last_x = ViewRatioUtils.widthRatio(event.getX(), surface_tcp_client);
                    float last_y = ViewRatioUtils.heightRatio(event.getY(), surface_tcp_client);
                    // Updated in place when it exists. Because onTouchBegin may store
                    // last_click_point itself in this field, updating it here also moves that
                    // point.
                    if (last_mouse_position == null) {
                        last_mouse_position = new PointF(last_x, last_y);
                    } else {
                        last_mouse_position.x = last_x;
                        last_mouse_position.y = last_y;
                    }
                    MouseMessage mouseMessage = MouseMessage.createMove(last_mouse_position, true);
                    if (mouseMessage != null) {
                        sendMouseEvent(mouseMessage);
                    }
                }
                // Returning false leaves the hover event unconsumed.
                return false;
            }
        });

        //Android O以上支持相对坐标协议
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initVirtualMouse();
            root_view.setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                @Override
                public boolean onCapturedPointer(View view, MotionEvent event) {
                    // The first captured event starts the cursor at init_x, init_y.
                    if (last_mouse_position == null) {
                        last_mouse_position = new PointF(init_x, init_y);
                    }

                    // Video pixels per view pixel; the frame width lives in mVideoHeight. For
                    // example, mVideoHeight 1920 on a 2400-pixel-wide surface gives 0.8.
                    float h_ratio = mVideoHeight * 1.0F / surface_tcp_client.getWidth();
                    float v_ratio = mVideoWidth * 1.0F / surface_tcp_client.getHeight();

                    float x, y, pixelX, pixelY;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // In captured mode, getX and getY are relative deltas. They are scaled
                            // to video pixels, and the fraction left over from the last move is
                            // added.
                            x = event.getX() * h_ratio + xRemain;
                            y = event.getY() * v_ratio + yRemain;
                            // Splits the value into whole pixels and a carried fraction using its
                            // decimal text: 3.75 gives last_relative_position.x 3 and xRemain
                            // 0.75, and -2.5 gives -2 and -0.5.
                            String[] x_strs = plainString(x).split("\\.");
                            String[] y_strs = plainString(y).split("\\.");
                            if (x_strs.length > 1) {
                                last_relative_position.x = Integer.valueOf(x_strs[0]);
                                if (last_relative_position.x >= 0) {
                                    xRemain = Float.parseFloat("0." + x_strs[1]);
                                } else {
                                    xRemain = -Float.parseFloat("0." + x_strs[1]);
                                }
                            } else {
                                // Reached when plainString returns no decimal point, as when a
                                // large value is expanded from exponent form; the whole value is
                                // used and xRemain is kept.
                                last_relative_position.x = x;
                            }
                            if (y_strs.length > 1) {
                                last_relative_position.y = Integer.valueOf(y_strs[0]);
                                if (last_relative_position.y >= 0) {
                                    yRemain = Float.parseFloat("0." + y_strs[1]);
                                } else {
                                    yRemain = -Float.parseFloat("0." + y_strs[1]);
                                }
                            } else {
                                last_relative_position.y = y;
                            }
                            Log.i(TAG, "rel_x:" + event.getX() + "\trel_y:" + event.getY());
                            // Computes the new absolute position in view pixels: the current
                            // fraction times the width, plus the whole delta converted back to
                            // view pixels. With x 0.5, width 2400, delta 3 and ratio 0.8, that is
                            // 1200 + 3.75 = 1203.75, with a floor of 0.
                            pixelX = last_mouse_position.x * surface_tcp_client.getWidth() + last_relative_position.x / h_ratio;
                            if (pixelX < 0) {
                                pixelX = 0;
                            }
                            pixelY = last_mouse_position.y * surface_tcp_client.getHeight() + last_relative_position.y / v_ratio;
                            if (pixelY < 0) {
                                pixelY = 0;
                            }
                            // Converts back to fractions, then caps them at 1 so the cursor stays
                            // within the surface.
                            last_mouse_position.x = ViewRatioUtils.widthRatio(pixelX, surface_tcp_client);
                            last_mouse_position.y = ViewRatioUtils.heightRatio(pixelY, surface_tcp_client);
                            if (last_mouse_position.x > 1) {
                                last_mouse_position.x = 1;
                            }
                            if (last_mouse_position.y > 1) {
                                last_mouse_position.y = 1;
                            }
                            //android 8.0以上鼠标指针
                            if (ivCursor != null) {
                                x = y = 0;
                                if (orientation == 0) {
                                    if (root_view.getWidth() == surface_tcp_client.getWidth() && root_view.getHeight() == surface_tcp_client.getHeight()) {
                                        x = root_view.getWidth() * last_mouse_position.x + xMouseRemain;
                                        y = root_view.getHeight() * last_mouse_position.y + yMouseRemain;
                                    } else if (root_view.getWidth() > surface_tcp_client.getWidth()) {
                                        x = surface_tcp_client.getWidth() * last_mouse_position.x + (root_view.getWidth() - surface_tcp_client.getWidth()) * 1.0F / 2 + xMouseRemain;
                                        y = root_view.getHeight() * last_mouse_position.y + yMouseRemain;
                                    } else if (root_view.getHeight() > surface_tcp_client.getHeight()) {
                                        x = surface_tcp_client.getWidth() * last_mouse_position.x + xMouseRemain;
                                        y = surface_tcp_client.getHeight() * last_mouse_position.y + (root_view.getHeight() - surface_tcp_client.getHeight()) * 1.0F / 2 + yMouseRemain;
                                    }
                                } else if (orientation == 1) {
                                    if (root_view.getWidth() == surface_tcp_client.getWidth() && root_view.getHeight() == surface_tcp_client.getHeight()) {
                                        x = root_view.getWidth() * last_mouse_position.x + xMouseRemain;
                                        y = root_view.getHeight() * last_mouse_position.y + yMouseRemain;
                                    } else if (root_view.getWidth() > surface_tcp_client.getWidth()) {
                                        x = surface_tcp_client.getWidth() * last_mouse_position.x + (root_view.getWidth() - surface_tcp_client.getWidth()) * 1.0F / 2 + xMouseRemain;
                                        y = surface_tcp_client.getHeight() * last_mouse_position.y + yMouseRemain;
                                    } else if (root_view.getHeight() > surface_tcp_client.getHeight()) {
                                        x = surface_tcp_client.getWidth() * last_mouse_position.x + xMouseRemain;
                                        y = surface_tcp_client.getHeight() * last_mouse_position.y + (root_view.getHeight() - surface_tcp_client.getHeight()) * 1.0F / 2 + yMouseRemain;
                                    }
                                }
                                // Applies the same whole-and-fraction split to the overlay
                                // position; a negative result keeps the previous remainder.
                                x_strs = plainString(x).split("\\.");
                                y_strs = plainString(y).split("\\.");
                                if (x_strs.length > 1) {
                                    cursorParams.x = Integer.valueOf(x_strs[0]);
                                    if (cursorParams.x >= 0) {
                                        xMouseRemain = Float.parseFloat("0." + x_strs[1]);
                                    }
                                }
                                if (y_strs.length > 1) {
                                    cursorParams.y = Integer.valueOf(y_strs[0]);
                                    if (cursorParams.y >= 0) {
                                        yMouseRemain = Float.parseFloat("0." + y_strs[1]);
                                    }
                                }
                                Log.i(TAG, "mouse_x:" + cursorParams.x + "\tmouse_y:" + cursorParams.y);
                                // Shifts by the hotspot scaled from video to view pixels and
                                // clamps at 0. If updateViewLayout fails because the view is not
                                // attached, the view is added instead.
                                if (isShowCursor) {
                                    try {
                                        cursorParams.x = Math.round(cursorParams.x - xOffset * (surface_tcp_client.getWidth() * 1.0F / mVideoHeight));
                                        cursorParams.y = Math.round(cursorParams.y - yOffset * (surface_tcp_client.getHeight() * 1.0F / mVideoWidth));
                                        if (cursorParams.x < 0) {
                                            cursorParams.x = 0;
                                        }
                                        if (cursorParams.y < 0) {
                                            cursorParams.y = 0;
                                        }
                                        windowManager.updateViewLayout(ivCursor, cursorParams);
                                    } catch (Exception e) {
                                        windowManager.addView(ivCursor, cursorParams);
                                    }
                                }
                                MouseMessage mouseMessage;
                                // mouseType picks the message. Type 0 sends the position fraction
                                // with true; type 4 does the same while the cursor is shown and
                                // otherwise sends the relative delta with false; type 5 always
                                // sends the relative delta; any other type sends nothing. Every
                                // button branch below follows the same rule.
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createMove(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createMove(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createMove(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createMove(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_SCROLL:
                            // A negative vertical scroll axis sends scroll up; anything else,
                            // including 0, sends scroll down.
                            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                                ScrollMessage scrollMessage = ScrollMessage.scrollUp();
                                sendEvent(scrollMessage);
                            } else {
                                ScrollMessage scrollMessage = ScrollMessage.scrollDown();
                                sendEvent(scrollMessage);
                            }
                            break;
                        case MotionEvent.ACTION_BUTTON_PRESS:
                            // Button states are compared for equality, so each branch matches one
                            // exact combination; BUTTON_BACK is treated as the right button.
                            if (event.getButtonState() == MotionEvent.BUTTON_PRIMARY) {
                                //左键按下
                                isLeftPress = true;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createLeftPress(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createLeftPress(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createLeftPress(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createLeftPress(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == MotionEvent.BUTTON_BACK) {
                                //右键按下
                                isRightPress = true;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                                //右键按下
                                isRightPress = true;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == 128) {
                                //中键按下
                                isMiddlePress = true;
                                // A button state of 128 and BUTTON_TERTIARY both send a middle
                                // press.
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createMiddlePress(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createMiddlePress(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createMiddlePress(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createMiddlePress(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == MotionEvent.BUTTON_TERTIARY) {
                                //中键按下
                                isMiddlePress = true;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createMiddlePress(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createMiddlePress(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createMiddlePress(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createMiddlePress(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == (MotionEvent.BUTTON_PRIMARY | MotionEvent.BUTTON_SECONDARY)
                                    || event.getButtonState() == (MotionEvent.BUTTON_PRIMARY | MotionEvent.BUTTON_BACK)) {
                                //左右键同时按下，补发另一键
                                if (isRightPress) {
                                    //左键按下
                                    isLeftPress = true;
                                    // When the primary button and secondary or back are held
                                    // together, the second press adds the missing button: with the
                                    // right flag set, left is sent, and with only the left flag
                                    // set, right is sent.
                                    MouseMessage mouseMessage;
                                    if (mouseType == 0) {
                                        mouseMessage = MouseMessage.createLeftPress(last_mouse_position, true);
                                    } else if (mouseType == 4) {
                                        if (isShowCursor) {
                                            mouseMessage = MouseMessage.createLeftPress(last_mouse_position, true);
                                        } else {
                                            mouseMessage = MouseMessage.createLeftPress(last_relative_position, false);
                                        }
                                    } else if (mouseType == 5) {
                                        mouseMessage = MouseMessage.createLeftPress(last_relative_position, false);
                                    } else {
                                        mouseMessage = null;
                                    }
                                    if (mouseMessage != null) {
                                        sendMouseEvent(mouseMessage);
                                    }
                                } else if (isLeftPress) {
                                    //右键按下
                                    isRightPress = true;
                                    MouseMessage mouseMessage;
                                    if (mouseType == 0) {
                                        mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                    } else if (mouseType == 4) {
                                        if (isShowCursor) {
                                            mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                        } else {
                                            mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                        }
                                    } else if (mouseType == 5) {
                                        mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                    } else {
                                        mouseMessage = null;
                                    }
                                    if (mouseMessage != null) {
                                        sendMouseEvent(mouseMessage);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_BUTTON_RELEASE:
                            // The remaining state shows which button is still held: if right or
                            // back remains, left was released; if primary remains, right was
                            // released.
                            if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY || event.getButtonState() == MotionEvent.BUTTON_BACK) {
                                //右键仍按住，左键松开
                                isLeftPress = false;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createLeftRelease(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createLeftRelease(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createLeftRelease(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createLeftRelease(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == MotionEvent.BUTTON_PRIMARY) {
                                //左键仍按住，右键松开
                                isRightPress = false;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createRightRelease(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createRightRelease(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createRightRelease(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createRightRelease(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else {
                                // When no single button remains, every button whose flag is still
                                // set is released, in left, right, middle order.
                                if (isLeftPress) {
                                    //左键松开
                                    isLeftPress = false;
                                    MouseMessage mouseMessage;
                                    if (mouseType == 0) {
                                        mouseMessage = MouseMessage.createLeftRelease(last_mouse_position, true);
                                    } else if (mouseType == 4) {
                                        if (isShowCursor) {
                                            mouseMessage = MouseMessage.createLeftRelease(last_mouse_position, true);
                                        } else {
                                            mouseMessage = MouseMessage.createLeftRelease(last_relative_position, false);
                                        }
                                    } else if (mouseType == 5) {
                                        mouseMessage = MouseMessage.createLeftRelease(last_relative_position, false);
                                    } else {
                                        mouseMessage = null;
                                    }
                                    if (mouseMessage != null) {
                                        sendMouseEvent(mouseMessage);
                                    }

                                }
                                if (isRightPress) {
                                    //右键松开
                                    isRightPress = false;
                                    MouseMessage mouseMessage;
                                    if (mouseType == 0) {
                                        mouseMessage = MouseMessage.createRightRelease(last_mouse_position, true);
                                    } else if (mouseType == 4) {
                                        if (isShowCursor) {
                                            mouseMessage = MouseMessage.createRightRelease(last_mouse_position, true);
                                        } else {
                                            mouseMessage = MouseMessage.createRightRelease(last_relative_position, false);
                                        }
                                    } else if (mouseType == 5) {
                                        mouseMessage = MouseMessage.createRightRelease(last_relative_position, false);
                                    } else {
                                        mouseMessage = null;
                                    }
                                    if (mouseMessage != null) {
                                        sendMouseEvent(mouseMessage);
                                    }
                                }
                                if (isMiddlePress) {
                                    //中键松开
                                    isMiddlePress = false;
                                    MouseMessage mouseMessage;
                                    if (mouseType == 0) {
                                        mouseMessage = MouseMessage.createMiddleRelease(last_mouse_position, true);
                                    } else if (mouseType == 4) {
                                        if (isShowCursor) {
                                            mouseMessage = MouseMessage.createMiddleRelease(last_mouse_position, true);
                                        } else {
                                            mouseMessage = MouseMessage.createMiddleRelease(last_relative_position, false);
                                        }
                                    } else if (mouseType == 5) {
                                        mouseMessage = MouseMessage.createMiddleRelease(last_relative_position, false);
                                    } else {
                                        mouseMessage = null;
                                    }
                                    if (mouseMessage != null) {
                                        sendMouseEvent(mouseMessage);
                                    }
                                }
                            }
                            break;
                    }
                    // Every captured event is consumed.
                    return true;
                }
            });
        }
    }

    /**
     * 生成虚拟鼠标
     */
    private void initVirtualMouse(){

        // Creates the overlay cursor window, only reached on API 26+. The ImageView is added empty
        // here and gets its image when a CURSOR_STYLE message arrives.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        cursorParams = new WindowManager.LayoutParams();
        cursorParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        cursorParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // TOP|START makes cursorParams.x and cursorParams.y offsets from the top-left corner,
        // matching the fraction-times-extent maths below.
        cursorParams.gravity = Gravity.TOP | Gravity.START;

        cursorParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // The overlay is neither focusable nor touchable, so it never takes input from the surface
        // beneath; FLAG_LAYOUT_NO_LIMITS lets it reach the screen edges.
        cursorParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        cursorParams.format = PixelFormat.TRANSLUCENT;

        // The fields init_x and init_y (0.5, 0.5) seed the cursor position as a fraction of the
        // screen.
        if (last_mouse_position == null){
            last_mouse_position = new PointF(init_x,init_y);
        }

        // In landscape, the x extent is mHeight and the y extent is mWidth; mHeight 2340 and
        // mWidth 1080 at 0.5, 0.5 place the cursor at 1170, 540. Without param or a config, both
        // extents stay 0 and the cursor starts at the corner.
        int extentX = 0;
        int extentY = 0;
        if (param != null && param.getConfig() != null){
            if (param.getConfig().getScreenDirect() == 0){
                extentX = mHeight;
                extentY = mWidth;
            }else if (param.getConfig().getScreenDirect() == 1){
                extentX = mWidth;
                extentY = mHeight;
            }
        }
        //根据横竖屏来定位鼠标
        cursorParams.x = Math.round(last_mouse_position.x * extentX);
        cursorParams.y = Math.round(last_mouse_position.y * extentY);

        Log.i(TAG,"init_x:" + cursorParams.x + "\t" + "init_y:" + cursorParams.y);

        ivCursor = new ImageView(TCPClientActivity.this);
        // Added immediately, so later updateViewLayout calls find it attached.
        windowManager.addView(ivCursor, cursorParams);

    }

    /**
     * 初始化键盘
     */
    private void initKeyboardView(){
        // Only gpuServerType 3 gets the soft keyboard; otherwise mKeyboardWindow stays null and
        // showKeyboard and hideKeyboard do nothing.
        if (param == null || param.getConfig() == null ||param.getConfig().getGpuServerType() != 3)
            return;

        mKeyboardLayout = LayoutInflater.from(TCPClientActivity.this).inflate(R.layout.layout_keyboard_view,root_view,false);

        mKeyboardView = (KeyboardView) mKeyboardLayout.findViewById(R.id.keyboard_view);
        // screenDirect 0 loads the landscape layouts; any other value loads the portrait ones.
        if (param.getConfig().getScreenDirect() == 0){
            mPunctuateKeyboard = new Keyboard(this,R.xml.punctuate_landscape);
            mLetterKeyboard = new Keyboard(this,R.xml.qwerty_landscape);
        }else {
            mPunctuateKeyboard = new Keyboard(this,R.xml.punctuate_portrait);
            mLetterKeyboard = new Keyboard(this,R.xml.qwerty_portrait);
        }

        mKeyboardView.setKeyboard(mLetterKeyboard);
        mKeyboardView.setEnabled(true); //设置软件盘是否是有效的，即是否可以点击
        mKeyboardView.setPreviewEnabled(false); //设置是否显示点击时放大的按键
        mKeyboardView.setOnKeyboardActionListener(this); //键盘事件监听
        mKeyboardWindow = new PopupWindow(mKeyboardLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is not focusable, so focus stays with the activity while the keyboard shows.
        mKeyboardWindow.setFocusable(false);
        mKeyboardWindow.setOutsideTouchable(true);//区别setFoucsable，这里是你可以用来点击的,点击后会消失
        ColorDrawable dw = new ColorDrawable(0xbbc9ced6); // 背景颜色
        mKeyboardWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mKeyboardWindow.setBackgroundDrawable(dw);
        mKeyboardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window alpha and unchecks the toggle; isShowKeyboard is cleared
                // only 500 ms later.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

                cb_keyboard.setChecked(false);
                //保证用户点击后不会重复弹出键盘,保证点击事件的空档时间
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShowKeyboard = false;
                    }
                },500);
            }
        });
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(){

        // Always opens on the letter layout, anchored to the bottom of the decor view, and does
        // nothing when the window is missing or already showing.
        if (mKeyboardWindow != null && !mKeyboardWindow.isShowing()){
            mKeyboardView.setKeyboard(mLetterKeyboard);
            View rootView = getWindow().getDecorView();//直接在decorView显示pw
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(lp);
            mKeyboardWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            isShowKeyboard = true;
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(){
        // Dismisses the window and returns the letter keys to lowercase, so the next showKeyboard
        // starts unshifted.
        if (mKeyboardWindow != null){
            if (mKeyboardWindow.isShowing()){
                mKeyboardWindow.dismiss();
            }

            if (mLetterKeyboard != null){
                List<Keyboard.Key> keyList = mLetterKeyboard.getKeys();
                if (isUpper){
                    isUpper = false;
                    // 遍历并把所有属于字母的label改为小写，code减1000
                    for (Keyboard.Key key : keyList) {
                        // Lowering a letter subtracts the 1000 that changeKey added, restoring the
                        // key's original code.
                        if (key.label != null && isword(key.label.toString())) {
                            key.label = key.label.toString().toLowerCase();
                            key.codes[0] = key.codes[0] - 1000;

                        }

                        // The shift key's icon is reset together with the letters.
                        if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                            key.icon = getResources().getDrawable(R.drawable.upper_land);
                        }
                    }
                }
            }
        }
    }

    /**
     * 失去指针捕获时按需重新开始捕获计时，获得捕获时停止计时
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

        // Losing capture restarts the capture timer, with the first attempt after 5 ms, but only
        // when capture had been requested. Gaining capture stops the timer so capture is not
        // requested again.
        Log.i(TAG,"hasCapture:" + hasCapture);
        if (!hasCapture){
            if (isNeedCapture){
                startCaptureTimer();
            }
        }else{
            stopCaptureTimer();
        }
    }

    /**
     * Wires the surface touch listener, keyboard toggle, float button, settings popup and close
     * dialog, then registers this activity with Client for size and quality callbacks. It needs
     * param and its config to have been set by initData.
     */
    private void setListener(){

        surface_tcp_client.setOnTouchListener(this);

        // Matches initData, which binds cb_keyboard only for gpuServerType 3 with sdkType 1.
        if (param.getConfig().getGpuServerType() == 3 && sdkType == 1) {
            cb_keyboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        //加入延时判断，保证用户无连点
                        if (isShowKeyboard)
                        {
                            // A check during the 500 ms debounce is undone at once.
                            cb_keyboard.setChecked(false);
                            return;
                        }
                        showKeyboard();
                    } else {
                        hideKeyboard();
                    }
                }
            });
        }

        if(dv_tcp_client != null) {
            dv_tcp_client.setOnViewOnclickListener(new DragView.OnViewClickListener() {
                @Override
                public boolean onViewClick(View view, PointF location,int dockSide) {
                    if (!floatWindow.getPopupWindow().isShowing()) {
                        // The popup is shifted by three quarters of the drag view's width. With a
                        // width of 80 and location.x of 1000, type 1 places it at x 1060; type 2
                        // with a 300-wide popup places it at 1000-300-60 = 640. Any other
                        // dockSide shows nothing but still returns true.
                        if (dockSide == 1)
                        {
                            //显示在当前view的右边,只需要x的偏移
                            floatWindow.show(dv_tcp_client, 0, (int)location.x + (int) (dv_tcp_client.getWIDTH() * 3.0/4.0)
                                    , (int) location.y);
                        }else if (dockSide == 2)
                        {
                            Log.i(TAG,"floatview:" + floatWindow.getContentWidth() + "remain:" + (int) (dv_tcp_client.getWIDTH() * 3.0/4.0));
                            //显示在当前view的左边，x偏移：视图当前x-浮动框的width-移动的屏幕外跨度
                            floatWindow.show(dv_tcp_client, 0, (int)location.x - floatWindow.getContentWidth() - (int) (dv_tcp_client.getWIDTH() * 3.0/4.0)
                                    , (int) location.y);
                        }
                        return true;
                    } else {
                        floatWindow.dismiss();
                        return false;
                    }
                }
            });
        }

        floatWindow.setOnSettingClickListener(new ControllerPopup.OnSettingClickListener() {
            @Override
            public void onSettingClick(View v) {
                // 弹出设置菜单
                if (sdkType == 1) {
                    // The settings popup is used only with sdkType 1, where initData created
                    // mPopupWindow and globalWindow.
                    if (!mPopupWindow.isShowing()) { // PopupWindow处于隐藏状态
                        // 弹出菜单
                        if (mPopupWindow != null && globalWindow != null) {
                            globalWindow.show();
                        }
                    } else {
                        //PopupWindow处于显示状态
                        mPopupWindow.dismiss();
                    }
                }
            }
        });

        if (globalWindow != null) {
            globalWindow.setOnContinueListener(new GlobalPopupWindow.OnContinueListener() {
                @Override
                public void onChange(View view, float value) {
                    // With the on-screen pad enabled, the continue action opens the pad layout
                    // menu; otherwise it calls Client.optionGoBack.
                    if (param.getConfig().getIsGameHandle() == 1) {
                        final HandleMenuPopup.HandleMenuPopupBuilder builder = new HandleMenuPopup.HandleMenuPopupBuilder(TCPClientActivity.this);
                        if (!builder.isPopupShowing()) {
                            builder.setColumnMode(param.getConfig().getScreenDirect())
                                    .setSelectedValue(handleState)
                                    .setListener(new HandleMenuPopup.OnHandleSelectListener() {
                                        @Override
                                        public void onSelected(String value) {
                                            handleState = value;
                                            // The show choices remove the current pad and inflate
                                            // the first or second layout, and initHandleViews adds
                                            // it back and rebinds the buttons. The hide choices
                                            // only remove it.
                                            switch (value) {
                                                case "showAndFirst":
                                                    root_view.removeView(contentView);
                                                    contentView = LayoutInflater.from(TCPClientActivity.this).inflate(R.layout.content_handle_layout2, root_view, false);
                                                    initHandleViews();
                                                    break;
                                                case "showAndSecond":
                                                    root_view.removeView(contentView);
                                                    contentView = LayoutInflater.from(TCPClientActivity.this).inflate(R.layout.content_handle_layout, root_view, false);
                                                    initHandleViews();
                                                    break;
                                                case "hideAndFirst":
                                                    root_view.removeView(contentView);
                                                    break;
                                                case "hideAndSecond":
                                                    root_view.removeView(contentView);
                                                    break;
                                            }
                                            builder.dismissPopup();
                                        }
                                    }).buildPopup().showAtLocation(root_view, Gravity.NO_GRAVITY, globalWindow.getContentWidth(), 0);
                        } else {
                            //为了可以选择游戏手柄位置而增加判断打开状态
                            builder.dismissPopup();
                        }
                    } else {
                        Client.optionGoBack();
                    }
                }
            });

            globalWindow.setOnPopupListener(new GlobalPopupWindow.OnPopupListener() {
            });

            globalWindow.setOnSizeChangeListener(new GlobalPopupWindow.OnSizeChangeListener() {
                @Override
                public void onChange(View view, String value) {

                    // Needs the video size from initData or getVideoSize; otherwise the ratios
                    // below would divide by zero.
                    if (mVideoWidth == 0) {
                        ToastUtils.showShort(TCPClientActivity.this, "屏幕宽高未初始化");
                        return;
                    }

                    mPopupWindow.dismiss();

                    if (param == null)
                        return;

                    if (param.getConfig().getScreenDirect() == 0) {
                        // In landscape, videoScale is frame height over frame width and
                        // screenScale is mWidth over mHeight. For a 1920x1080 frame (mVideoWidth
                        // 1080, mVideoHeight 1920) with mWidth 1080 and mHeight 2340, 0.5625 >
                        // 0.4615, so the surface becomes 1080 high and 1080/1080*1920 = 1920 wide.
                        double videoScale = (mVideoWidth * 1.0) / (mVideoHeight * 1.0);
                        double screenScale = (mWidth * 1.0) / (mHeight * 1.0);
                        //调SurfaceView参数
                        RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) surface_tcp_client.getLayoutParams();

                        // 全屏模式 keeps the video's shape and fits it to the limiting screen side.
                        // 自适应 sizes the surface to the screen extents whatever the video shape,
                        // and any other value changes nothing.
                        if (value.equals("全屏模式")) {

                            if (videoScale > screenScale) {
                                //上下切边
                                surfaceParams.height = mWidth;
                                surfaceParams.width = (int) ((mWidth * 1.0 / (mVideoWidth * 1.0)) * mVideoHeight);

                            } else if (videoScale < screenScale) {
                                //左右切边
                                surfaceParams.width = mHeight;
                                surfaceParams.height = (int) ((mHeight * 1.0 / (mVideoHeight * 1.0)) * mVideoWidth);

                            } else {
                                //刚好填充
                                surfaceParams.height = mWidth;
                                surfaceParams.width = mHeight;
                            }

                            surface_tcp_client.setLayoutParams(surfaceParams);
                        } else if (value.equals("自适应")) {
                            //刚好填充
                            surfaceParams.height = mWidth;
                            surfaceParams.width = mHeight;
                            surface_tcp_client.setLayoutParams(surfaceParams);
                        }

                    } else if (param.getConfig().getScreenDirect() == 1) {
                        // In portrait, screenScale is mHeight over mWidth. For a 1080x1920 frame
                        // (mVideoWidth 1920, mVideoHeight 1080) on 1080 by 2340, 1.78 < 2.17, so
                        // the width is 1080 and the height is 1080/1080*1920 = 1920.
                        double videoScale = (mVideoWidth * 1.0) / (mVideoHeight * 1.0);
                        double screenScale = (mHeight * 1.0) / (mWidth * 1.0);
                        //调SurfaceView参数
                        RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) surface_tcp_client.getLayoutParams();

                        if (value.equals("全屏模式")) {
                            if (videoScale > screenScale) {
                                //左右切边
                                surfaceParams.height = mHeight;
                                surfaceParams.width = (int) ((mHeight * 1.0 / (mVideoWidth * 1.0)) * mVideoHeight);

                            } else if (videoScale < screenScale) {
                                //上下切边
                                surfaceParams.width = mWidth;
                                surfaceParams.height = (int) ((mWidth * 1.0 / (mVideoHeight * 1.0)) * mVideoWidth);

                            } else {
                                //刚好填充
                                surfaceParams.height = mHeight;
                                surfaceParams.width = mWidth;
                            }

                            surface_tcp_client.setLayoutParams(surfaceParams);
                        } else if (value.equals("自适应")) {
                            //刚好填充
                            surfaceParams.height = mHeight;
                            surfaceParams.width = mWidth;
                            surface_tcp_client.setLayoutParams(surfaceParams);
                        }

                    }
                }
            });

            globalWindow.setOnQualityChangeListener(new GlobalPopupWindow.OnQualityChangeListener() {
                @Override
                public void onChange(View view, float value) {
                    if (param != null) {
                        //画质选择弹窗
                        final QualityPopup.Builder builder = new QualityPopup.Builder(TCPClientActivity.this);
                        // The popup gets the last valid quality JSON, or an empty string before
                        // one has arrived; a selection of -1 closes it without sending anything.
                        builder.setQualityJson(videoQuality == null ? "" : videoQuality[1])
                                .setStartParam(param)
                                .setListener(new QualityPopup.OnQualitySelectedListener() {
                                    @Override
                                    public void onSelected(int value) {
                                        if (value != -1) {
                                            //画质切换
                                            Client.sendVideoQualityEvent(value);
                                        }
                                        builder.dismiss();
                                    }
                                })
                                .build().showAtLocation(root_view, Gravity.NO_GRAVITY,globalWindow.getContentWidth(),0);
                    }
                }
            });

            globalWindow.setOnFeedbackClickListener(new GlobalPopupWindow.OnFeedbackClickListener() {
                @Override
                public void onFeedbackClick(View view) {
                    // Feedback sends the latest statistics again through uploadInfo.
                    uploadInfo();
                    ToastUtils.showShort(TCPClientActivity.this,"您的反馈信息已提交");
                }
            });
        }

        floatWindow.setOnCloseClickListener(new ControllerPopup.OnCloseClickListener() {
            @Override
            public void onCloseClick(View v) {
                // 退出游戏
                new AlertDialog.Builder(TCPClientActivity.this).setMessage("确定退出游戏？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // With isRefuseConnect false, surfaceDestroyed still destroys the client
                        // while the game closes.
                        isRefuseConnect = false;
                        closeGame();//主动关闭
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            }
        });
        // Registers this activity for Client's size and quality callbacks once all listeners
        // exist.
        Client.callToGetSize(this);
        Client.callTogetQuality(this);//请求画质信息
    }

    /**
     * Binds the current contentView's pad buttons, inserts the pad into root_view and routes every
     * button through onTouch. The sticks send the full pad state on every move.
     */
    private void initHandleViews() {
        rl_tcp_container = contentView.findViewById(R.id.rl_tcp_container);
        bt_tcp_l1 = contentView.findViewById(R.id.bt_tcp_l1);
        bt_tcp_l2 = contentView.findViewById(R.id.bt_tcp_l2);
        bt_tcp_pause = contentView.findViewById(R.id.bt_tcp_pause);
        bt_tcp_r1 = contentView.findViewById(R.id.bt_tcp_r1);
        bt_tcp_r2 = contentView.findViewById(R.id.bt_tcp_r2);
        bt_tcp_menu = contentView.findViewById(R.id.bt_tcp_menu);
        bt_tcp_y = contentView.findViewById(R.id.bt_tcp_y);
        bt_tcp_x = contentView.findViewById(R.id.bt_tcp_x);
        bt_tcp_b = contentView.findViewById(R.id.bt_tcp_b);
        bt_tcp_a = contentView.findViewById(R.id.bt_tcp_a);
        bt_tcp_up = contentView.findViewById(R.id.bt_tcp_up);
        bt_tcp_left = contentView.findViewById(R.id.bt_tcp_left);
        bt_tcp_right = contentView.findViewById(R.id.bt_tcp_right);
        bt_tcp_down = contentView.findViewById(R.id.bt_tcp_down);

        rl_tcp_rocker = contentView.findViewById(R.id.rl_tcp_rocker);
        rl_tcp_small = contentView.findViewById(R.id.rl_tcp_small);

        // Inserted three children from the top, so the last three children of root_view stay drawn
        // above the pad; root_view must already have at least three children.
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
                // Scales the stick position to the signed 16-bit range with y flipped: a position
                // of 0.5, 0.5 gives 16383.5, -16383.5.
                leftStick.x = position.x * Short.MAX_VALUE;
                leftStick.y = -position.y * Short.MAX_VALUE;
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
                sendXboxHandleEvent(xboxHandleEvent);

            }
        });
        rl_tcp_small.setOnScrollPositionListener(new RemoteSurfaceView.OnScrollPositionListener() {
            @Override
            public void onScroll(PointF position) {
                rightStick.x = position.x * Short.MAX_VALUE;
                rightStick.y = -position.y * Short.MAX_VALUE;
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
                sendXboxHandleEvent(xboxHandleEvent);
            }
        });
        rl_tcp_rocker.setOnDoubleClickListener(new RemoteSurfaceView.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                // A double tap holds the stick-click flag (0x0040 for left, 0x0080 for right)
                // until the matching double-up clears it.
                thumbL = 0x0040;
                Log.i(TAG, "run down");
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
                sendXboxHandleEvent(xboxHandleEvent);
            }
        });
        rl_tcp_small.setOnDoubleClickListener(new RemoteSurfaceView.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                thumbR = 0x0080;
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
                sendXboxHandleEvent(xboxHandleEvent);
            }
        });
        rl_tcp_rocker.setOnDoubleUpListener(new RemoteSurfaceView.OnDoubleUpListener() {
            @Override
            public void onDoubleUp() {
                Log.i(TAG, "run up");
                thumbL = 0x0;
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);

                sendXboxHandleEvent(xboxHandleEvent);

            }
        });
        rl_tcp_small.setOnDoubleUpListener(new RemoteSurfaceView.OnDoubleUpListener() {
            @Override
            public void onDoubleUp() {
                thumbR = 0x0;
                XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);

                sendXboxHandleEvent(xboxHandleEvent);
            }

        });
    }

    private void receiveBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Any EXIT_APP broadcast finishes this activity.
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
        // Immersive hiding of the navigation bar is set through window attributes before
        // setContentView; on API 28+ the cutout mode is also set to its default.
        int systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        layoutParams.systemUiVisibility = systemUiVisibility;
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
        // The dialog is built once, so cancelable applies only on the first call; later calls
        // reuse it and show it only if it is hidden.
        if (dialog == null) {
            LoadingDialog.LoadingDialogBuilder builder = new LoadingDialog.LoadingDialogBuilder(this);
            dialog = builder.setCancelable(cancelable).create();
        }

        if (dialog != null) {
            synchronized (dialog) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }

    }


    public void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Surface events go to the touch handlers by masked action. Each view's primary down and
        // up also go to downBtn and upBtn, which ignore ids other than the pad buttons, and every
        // event is consumed.
        if (view == surface_tcp_client) {
            int pointerCount = motionEvent.getPointerCount();
            if (pointerCount == 2) {
                pointerCount = 2;
            }
            int actionMask = motionEvent.getAction() & motionEvent.ACTION_MASK;
            StringBuilder logBuild = new StringBuilder();
            logBuild.append("onTouchLog: action=" + actionMask + ", count=" + pointerCount + " ");
            // Builds one verbose log line with each pointer's index, id and normalised position.
            for (int index = 0; index < pointerCount; index++) {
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
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downBtn(view);
                break;
            case MotionEvent.ACTION_UP:
                upBtn(view);
                view.performClick();
                break;
        }

        return true;
    }

    private void downBtn(View view) {
        // Sets one field and sends the whole pad state. The r1 and l1 buttons drive the analogue
        // triggers at 0xff, while the l2 and r2 buttons set the l1 and r1 flags.
        int id = view.getId();

        if (id == R.id.bt_tcp_a) {
            a = 0x1000;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_b) {
            b = 0x2000;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_x) {
            x = 0x4000;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_y) {
            y = 0x8000;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_r1) {
            rightTrigger = 0xff;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_l1) {
            leftTrigger = 0xff;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_pause) {
            back = 0x0010;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_menu) {
            start = 0x0020;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_l2) {
            l1 = 0x0100;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_r2) {
            r1 = 0x0200;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_up) {
            up = 0x0001;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_down) {
            down = 0x0002;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_left) {
            left = 0x0004;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_right) {
            right = 0x0008;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        }
    }

    private void upBtn(View view) {
        // Clears the same field that downBtn set and sends the new full state, so a release still
        // reports every other button held.
        int id = view.getId();

        if (id == R.id.bt_tcp_a) {
            a = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_b) {
            b = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_x) {
            x = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_y) {
            y = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_r1) {
            rightTrigger = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_l1) {
            leftTrigger = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_menu) {
            start = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_pause) {
            back = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_l2) {
            l1 = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_r2) {
            r1 = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_up) {
            up = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_down) {
            down = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_left) {
            left = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        } else if (id == R.id.bt_tcp_right) {
            right = 0;
            XboxHandleEvent xboxHandleEvent = new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick);
            sendXboxHandleEvent(xboxHandleEvent);
        }
    }

    /**
     * Sum of the flags of all buttons currently held.
     */
    private int getButtonCodes() {
        // Each field is 0 or a distinct flag, so the sum equals their bitwise OR: A (0x1000) with
        // up (0x0001) gives 0x1001.
        return a + b + x + y + up + down + left + right + l1 + r1 + start + back + thumbL + thumbR;
    }

    private PointF centerPointForTouches(MotionEvent aEvent) {
        // Averages all pointer positions in view pixels and normalises the result; two fingers at
        // x 100 and 300 give 200. With no pointers it returns the normalised origin.
        int cnt = aEvent.getPointerCount();
        float x = 0;
        float y = 0;

        float pointer_x = 0;
        float pointer_y = 0;

        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                x += aEvent.getX(i);
                y += aEvent.getY(i);
            }

            pointer_x = x / (float) cnt;
            pointer_y = y / (float) cnt;
        }

        return pointRatio(new PointF(pointer_x, pointer_y));
    }

    private PointF pointRatio(PointF pixelPoint) {

        float x = ViewRatioUtils.widthRatio(pixelPoint.x, surface_tcp_client);
        float y = ViewRatioUtils.heightRatio(pixelPoint.y, surface_tcp_client);

        return new PointF(x, y);
    }

    // Handle multi-finger touches
    private boolean onTouchBegin(View view, MotionEvent aEvent) {
        // In multi-touch mode, every down sends all pointers again with their ids. In mouse
        // emulation, one finger becomes a mouse press with double-tap snapping and three fingers
        // start scrolling; two fingers do nothing.
        Log.v(TAG, "onTouchBegin:(" + aEvent.getX() + " , " + aEvent.getY() + ")");
        int cnt = aEvent.getPointerCount();
        if (mMultiTouchEnabled) {
            for (int i = 0; i < cnt; i++) {
                //Normalization operation
                float x = ViewRatioUtils.widthRatio(aEvent.getX(i), surface_tcp_client);
                float y = ViewRatioUtils.heightRatio(aEvent.getY(i), surface_tcp_client);
                int id = aEvent.getPointerId(i);
                sendTouchEvent(new AnalogStickMessage(id, x, y));
            }
        } else {
            // Finger touches normally report button state 0 and take the last branch, a left
            // press. A primary mouse button also presses left, and a secondary one presses right.
            if (cnt == 1) {
                int buttonState = aEvent.getButtonState();
                if (buttonState == MotionEvent.BUTTON_PRIMARY) {
                    isLeftPress = true;
                    // The very first press is compared against the origin.
                    if (last_click_time == 0 && last_click_point == null) {
                        last_click_point = new PointF(0, 0);
                    }
                    long now = System.currentTimeMillis();
                    long duration = now - last_click_time;
                    PointF pt = centerPointForTouches(aEvent);
                    double pt_dist_sqr = Math.pow((pt.x - last_click_point.x) * view.getWidth(), 2) + Math.pow((pt.y - last_click_point.y) * view.getHeight(), 2);
                    MouseMessage message;
                    // A press within 500 ms and 30 pixels (900 is 30 squared) of the last one
                    // reuses the stored point, so a double tap lands on one spot. A second tap 200
                    // ms later and 20 pixels away (400 < 900) repeats the first point.
                    if (duration >= 500 || pt_dist_sqr >= 900) {
                        // long time ago, or move too much, treat as first click
                        last_click_point = pt;
                        message = MouseMessage.createLeftPress(last_click_point, true);
                    } else {
                        // treat as double click, don't move and do click
                        message = MouseMessage.createLeftPress(last_click_point, true);
                    }
                    sendMouseEvent(message);
                    last_click_time = now;
                } else if (buttonState == MotionEvent.BUTTON_SECONDARY) {
                    isLeftPress = false;
                    if (last_click_time == 0 && last_click_point == null) {
                        last_click_point = new PointF(0, 0);
                    }
                    long now = System.currentTimeMillis();
                    long duration = now - last_click_time;
                    PointF pt = centerPointForTouches(aEvent);
                    double pt_dist_sqr = Math.pow((pt.x - last_click_point.x) * view.getWidth(), 2) + Math.pow((pt.y - last_click_point.y) * view.getHeight(), 2);
                    MouseMessage message;
                    if (duration >= 500 || pt_dist_sqr >= 900) {
                        // long time ago, or move too much, treat as first click
                        last_click_point = pt;
                        message = MouseMessage.createRightPress(last_click_point, true);
                    } else {
                        // treat as double click, don't move and do click
                        message = MouseMessage.createRightPress(last_click_point, true);
                    }
                    sendMouseEvent(message);
                    last_click_time = now;
                } else {
                    isLeftPress = true;
                    if (last_click_time == 0 && last_click_point == null) {
                        last_click_point = new PointF(0, 0);
                    }
                    long now = System.currentTimeMillis();
                    long duration = now - last_click_time;
                    PointF pt = centerPointForTouches(aEvent);
                    double pt_dist_sqr = Math.pow((pt.x - last_click_point.x) * view.getWidth(), 2) + Math.pow((pt.y - last_click_point.y) * view.getHeight(), 2);
                    MouseMessage message;
                    if (duration >= 500 || pt_dist_sqr >= 900) {
                        // long time ago, or move too much, treat as first click
                        last_click_point = pt;
                        message = MouseMessage.createLeftPress(last_click_point, true);
                    } else {
                        //treat as double click, don't move and do click
                        message = MouseMessage.createLeftPress(last_click_point, true);
                    }
                    sendMouseEvent(message);
                    last_click_time = now;
                }
                // The cursor now shares the click point object.
                last_mouse_position = last_click_point;

                if (null != windowManager && null != cursorParams && isShowCursor) {
                    try {
                        Log.i(TAG, "x1:" + cursorParams.x + "\ty1:" + cursorParams.y);
                        // The overlay position is the fraction times the surface size, minus the
                        // hotspot scaled to view pixels; if the update fails, the view is added.
                        cursorParams.x = Math.round(last_click_point.x * surface_tcp_client.getWidth() - xOffset * ((surface_tcp_client.getWidth() * 1f) / mVideoHeight));
                        cursorParams.y = Math.round(last_click_point.y * surface_tcp_client.getHeight() - yOffset * ((surface_tcp_client.getHeight() * 1f) / mVideoWidth));
                        Log.i(TAG, "x2:" + cursorParams.x + "\ty2:" + cursorParams.y);
                        windowManager.updateViewLayout(ivCursor, cursorParams);
                    } catch (Exception e) {
                        windowManager.addView(ivCursor, cursorParams);
                    }
                }
            } else if (cnt == 3) {
                // Three fingers press down, scrolling surface
                scrolling = true;
                scrollPoint = centerPointForTouches(aEvent);
            }
        }
        return true;
    }

    // Handle multi-finger movement
    private boolean onTouchMove(MotionEvent aEvent) {
        // Multi-touch sends every pointer again. In mouse emulation, one finger drags unless a
        // three-finger scroll is active, and three fingers scroll.
        Log.v(TAG, "onTouchMove:(" + aEvent.getX() + " , " + aEvent.getY() + ")");
        int cnt = aEvent.getPointerCount();
        if (mMultiTouchEnabled) {
            for (int i = 0; i < cnt; i++) {
                //Normalization operation
                float x = ViewRatioUtils.widthRatio(aEvent.getX(i), surface_tcp_client);
                float y = ViewRatioUtils.heightRatio(aEvent.getY(i), surface_tcp_client);
                int id = aEvent.getPointerId(i);
                sendTouchEvent(new AnalogStickMessage(id, x, y));
            }
        } else {
            if (cnt == 1) {
                if (scrolling) return true;

                PointF pt = centerPointForTouches(aEvent);
                // Each move is sent with BUTTON_PRIMARY, so emulated mouse motion always drags.
                sendMouseEvent(MouseMessage.createMoveAt(pt, MotionEvent.BUTTON_PRIMARY, true));
                last_mouse_position = pt;

                if (null != windowManager && null != cursorParams && isShowCursor) {
                    try {
                        Log.i(TAG, "x1:" + cursorParams.x + "\ty1:" + cursorParams.y);
                        cursorParams.x = Math.round(pt.x * surface_tcp_client.getWidth() - xOffset * ((surface_tcp_client.getWidth() * 1f) / mVideoHeight));
                        cursorParams.y = Math.round(pt.y * surface_tcp_client.getHeight() - yOffset * ((surface_tcp_client.getHeight() * 1f) / mVideoWidth));
                        Log.i(TAG, "x2:" + cursorParams.x + "\ty2:" + cursorParams.y);
                        windowManager.updateViewLayout(ivCursor, cursorParams);
                    } catch (Exception e) {
                        windowManager.addView(ivCursor, cursorParams);
                    }
                }
            } else if (cnt == 3) {
                // scroll surface
                PointF pt = centerPointForTouches(aEvent);
                if (!scrolling) return true;

                // Throttles to one scroll per 100 ms in the same direction, while a change of
                // direction is sent at once; the centroid moving down sends scroll down. Downward
                // moves at 0, 50 and 120 ms send at 0 and 120 only.
                long now = System.currentTimeMillis();
                long duration = now - last_scroll_time;
                int curr_scroll = pt.y > scrollPoint.y ? 1 : 0;
                if (duration < 100 && curr_scroll == last_scroll_direction) return true;

                if (pt.y > scrollPoint.y) {
                    sendEvent(ScrollMessage.scrollDown());
                } else {
                    sendEvent(ScrollMessage.scrollUp());
                }

                last_scroll_time = now;
                last_scroll_direction = curr_scroll;
                scrollPoint = pt;
            }
        }
        return true;
    }

    // Handling multi-finger lifting
    private boolean onTouchEnd(MotionEvent aEvent) {
        // Multi-touch sends the lifted pointer's id at 0, 0 as its release. Mouse emulation
        // releases left if the press was left and right otherwise, and any lift ends scrolling.
        Log.v(TAG, "onTouchEnd:(" + aEvent.getX() + " , " + aEvent.getY() + ")");
        int cnt = aEvent.getPointerCount();
        if (mMultiTouchEnabled) {
            int index = aEvent.getActionIndex();
            if (index >= 0 && index < cnt) {
                int id = aEvent.getPointerId(index);
                sendTouchEvent(new AnalogStickMessage(id, 0, 0));
            }
        } else {
            // With two or three pointers down, nothing is released here.
            if (cnt == 1) {
                if (isLeftPress) {
                    sendMouseEvent(MouseMessage.createLeftRelease(centerPointForTouches(aEvent), true));
                } else {
                    sendMouseEvent(MouseMessage.createRightRelease(centerPointForTouches(aEvent), true));
                }
            }
        }
        scrolling = false;
        return true;
    }

    // Handling multi-finger interruption
    private boolean onTouchCancel(MotionEvent aEvent) {
        Log.v(TAG, "onTouchCancel:(" + aEvent.getX() + " , " + aEvent.getY() + ")");
        return true;
    }

    // Handle mouse and joystick motion events
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Handles joysticks that do not also report the gamepad source: each move reads both
        // sticks, the triggers and a vibration event, and the stick state goes out only while
        // handleRocker is 0. Every event still goes on to super.
        if ((event.getActionMasked() & 0x2002) != 0) {
            // These relative readings feed only the log.
            float rel_x = motionAxes.getRelativeX(event);
            float rel_y = motionAxes.getRelativeY(event);
            Log.i(TAG, "rel_x=" + rel_x + ",rel_y=" + rel_y);
        }

        if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
                && (event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                && event.getAction() == MotionEvent.ACTION_MOVE) {
            // The left stick ignores its flat zone through getCenteredAxis, while Z and RZ are
            // used raw. Axis values of -1..1 map to ±32767.
            leftStick.x = getCenteredAxis(event, event.getDevice(), MotionEvent.AXIS_X) * 32767.0F;
            leftStick.y = -getCenteredAxis(event, event.getDevice(), MotionEvent.AXIS_Y) * 32767.0F;
            rightStick.x = event.getAxisValue(MotionEvent.AXIS_Z) * 32767.0F;
            rightStick.y = -event.getAxisValue(MotionEvent.AXIS_RZ) * 32767.0F;
            // Brake and gas values of 0..1 become 0..255, so 0.5 gives 127.
            leftTrigger = (int) (event.getAxisValue(MotionEvent.AXIS_BRAKE) * 255);
            rightTrigger = (int) (event.getAxisValue(MotionEvent.AXIS_GAS) * 255);

            sendVibrationFeedbackEvent(new Coordinate(leftTrigger, rightTrigger));

            if (handleRocker == 0) {
                sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    // Read a joystick axis, ignoring values inside its flat region
    private static float getCenteredAxis(MotionEvent event,
                                         InputDevice device, int axis) {
        // Returns 0 when the device has no motion range for that axis. With flat 0.1, a value of
        // 0.05 becomes 0 and 0.3 is kept.
        float value;
        final InputDevice.MotionRange range =
                device.getMotionRange(axis, event.getSource());

        // A joystick at rest does not always report an absolute position of
        // (0,0). Use the getFlat() method to determine the range of values
        // bounding the joystick axis center.
        if (range != null) {
            final float flat = range.getFlat();
            final float value_tmp = event.getAxisValue(axis);

            value = value_tmp;
            // Ignore axis values that are within the 'flat' region of the
            // joystick axis center.
            if (Math.abs(value_tmp) <= flat) {
                value = 0;
            }
        } else {
            value = 0;
        }

        return value;
    }

    /**
     * Intercept keyboard events received from external devices
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back, menu and the volume keys go to super and from there to onKeyDown and onKeyUp.
        // Gamepad keys update the pad flags and send the pad state, and keyboard keys are sent as
        // codes from table; everything else is consumed here.
        int keyCode = event.getKeyCode();
        int action = -1;

        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        InputDevice device = InputDevice.getDevice(event.getDeviceId());
        // a, b, x, y, l1 and r1 use the decimal forms of the on-screen button values (4096 is
        // 0x1000). The D-pad counts only while the left stick is centred at 0, 0.
        if (device != null && (device.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    a = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    b = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                    x = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                    y = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
                    r1 = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
                    l1 = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {
                    start = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
                    back = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBL) {
                    thumbL = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR) {
                    thumbR = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                }
                // While the left stick is off centre, D-pad keys change nothing.
                if (leftStick.x == 0 && leftStick.y == 0){
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        up = 0;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        down = 0;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        left = 0;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        right = 0;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                    }
                }

            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    a = 4096;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    b = 8192;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                    x = 16384;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                    y = 32768;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
                    l1 = 256;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
                    r1 = 512;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {
                    start = 16;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
                    back = 32;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBL) {
                    thumbL = 64;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR) {
                    thumbR = 128;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                }
                if (leftStick.x == 0 && leftStick.y == 0){
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        up = 1;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        down = 2;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        left = 4;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        right = 8;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftStick, rightStick));
                    }
                }


            }
        }
        // Events without the keyboard source end here unless they are DEL. A gamepad that also
        // reports the keyboard source continues, so its keys go through the key table too.
        if ((event.getSource() & InputDevice.SOURCE_KEYBOARD) != InputDevice.SOURCE_KEYBOARD && keyCode != KeyEvent.KEYCODE_DEL) {
            return true;
        }

        // DEL or a key from a non-virtual device is translated, and other virtual-keyboard keys
        // are dropped. Action 0 means down and 1 means up; any other action leaves -1.
        if (keyCode == KeyEvent.KEYCODE_DEL || !event.getDevice().isVirtual()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                action = 1;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                action = 0;
            }

            // An unmapped key is consumed without sending anything; a mapped one sends each listed
            // code in order.
            Integer[] codes = table.get(keyCode);

            if (codes == null) {
                return true;
            }
            for (Integer code : codes) {
                sendKeyboardEvent(new SimpleInputMessage(action, code));
            }
        }

        return true;

    }

    private int firstValue = 0;
    private int secondValue = 0;

    /**
     * Only keys that dispatchKeyEvent hands to super arrive here: back, menu and the volume keys.
     * Menu acts only when table maps it, while back always acts.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Integer[] result = getScanCode(event);
        // Returning false without calling super leaves the volume keys unconsumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        } else if (result != null || keyCode == KeyEvent.KEYCODE_BACK) {
            MouseMessage mouseMessage = null;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Only Back from the virtual key map goes to the default handling; Back from a
                // real device acts as the remote right button.
                if (event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    // A Back from a real device presses the remote right button at the current
                    // cursor, following the mouseType rule; nothing is sent before a cursor
                    // position exists.
                    if (last_mouse_position != null) {
                        if (mouseType == 0) {
                            mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                        } else if (mouseType == 4) {
                            if (isShowCursor) {
                                mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                            } else {

                                mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                            }
                        } else if (mouseType == 5) {
                            mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                        }
                        if (mouseMessage != null) {
                            sendMouseEvent(mouseMessage);
                        }
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // Menu presses the remote middle button the same way.
                if (last_mouse_position != null) {
                    if (mouseType == 0) {
                        mouseMessage = MouseMessage.createMiddlePress(last_mouse_position, true);
                    } else if (mouseType == 4) {
                        if (isShowCursor) {
                            mouseMessage = MouseMessage.createMiddlePress(last_mouse_position, true);
                        } else {
                            mouseMessage = MouseMessage.createMiddlePress(last_relative_position, false);
                        }
                    } else if (mouseType == 5) {
                        mouseMessage = MouseMessage.createMiddlePress(last_relative_position, false);
                    }
                    if (mouseMessage != null) {
                        sendMouseEvent(mouseMessage);
                    }
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Releases what onKeyDown pressed: the right button for a real Back and the middle button for
     * Menu.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Integer[] result = getScanCode(event);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        } else if (result != null || keyCode == KeyEvent.KEYCODE_BACK) {
            MouseMessage mouseMessage = null;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD) {
                    // For a virtual Back, isFinish makes onPause reset the orientation, and
                    // super's default back handling then ends the activity.
                    isFinish = true;
                    isRefuseConnect = false;
                    return super.onKeyUp(keyCode, event);
                } else {
                    if (last_mouse_position != null) {
                        if (mouseType == 0) {
                            mouseMessage = MouseMessage.createRightRelease(last_mouse_position, true);
                        } else if (mouseType == 4) {
                            if (isShowCursor) {
                                mouseMessage = MouseMessage.createRightRelease(last_mouse_position, true);
                            } else {
                                mouseMessage = MouseMessage.createRightRelease(last_relative_position, false);
                            }
                        } else if (mouseType == 5) {
                            mouseMessage = MouseMessage.createRightRelease(last_relative_position, false);
                        }
                        if (mouseMessage != null) {
                            sendMouseEvent(mouseMessage);
                        }
                    }

                }
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (last_mouse_position != null) {
                    if (mouseType == 0) {
                        mouseMessage = MouseMessage.createMiddleRelease(last_mouse_position, true);
                    } else if (mouseType == 4) {
                        if (isShowCursor) {
                            mouseMessage = MouseMessage.createMiddleRelease(last_mouse_position, true);
                        } else {
                            mouseMessage = MouseMessage.createMiddleRelease(last_relative_position, false);
                        }
                    } else if (mouseType == 5) {
                        mouseMessage = MouseMessage.createMiddleRelease(last_relative_position, false);
                    }
                    if (mouseMessage != null) {
                        sendMouseEvent(mouseMessage);
                    }
                }

            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Wheel events from uncaptured pointer devices arrive here; a negative axis scrolls up.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && event.getAction() == MotionEvent.ACTION_SCROLL) {

            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                sendEvent(ScrollMessage.scrollUp());
            } else {
                sendEvent(ScrollMessage.scrollDown());
            }
            return true;
        }

        return super.onGenericMotionEvent(event);
    }


    @Override
    public void getVideoSize(final int length, final int width) {
        // Applies the reported size only while MouseMessage's scales are unset, so a non-zero size
        // from param's config in initData takes precedence. length becomes scaleY and mVideoWidth,
        // and width becomes scaleX and mVideoHeight.
        Log.i(TAG, "length:" + length + "\t" + "width:" + width);

        if (MouseMessage.scaleY == 0 || MouseMessage.scaleX == 0) {
            MouseMessage.scaleY = length;
            MouseMessage.scaleX = width;


            mVideoHeight = width;
            mVideoWidth = length;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The label shows width first, then length.
                    tv_frame.setText(String.format(Locale.getDefault(), " %dX%d H.%s", width, length, param.getCodec() == 1 ? "265" : "264"));

                    if (ivCursor != null && cursorBitmap != null) {
                        if (mVideoWidth == 0 || mVideoHeight == 0) {
                            return;
                        }
                        float scaleWidth = (float) surface_tcp_client.getWidth() * 1.0f / (float) mVideoHeight;
                        float scaleHeight = (float) surface_tcp_client.getHeight() * 1.0f / (float) mVideoWidth;

                        Log.i(TAG, "width:" + width + "\t" + "height:" + length + "\t" + "scaleWidth:" + scaleWidth + "\t" + "scaleHeight:" + scaleHeight);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);

                        // Crops a fixed 32x32 region, so cursorBitmap must be at least that size,
                        // and scales it by surface size over video size.
                        Bitmap newBitmap = Bitmap.createBitmap(cursorBitmap, 0, 0, 32, 32, matrix, true);
                        ivCursor.setImageBitmap(newBitmap);
                    }
                }
            });

        }
    }

    @Override
    public void onError(int errorcode) {
        // The handler treats -1 as a lost connection and 0 as connected; other codes are ignored.
        Log.i(TAG, "errorcode:" + errorcode);
        // Handler code 255 is the close result. Posting moves the work onto the UI thread.
        android.os.Message msg = android.os.Message.obtain();
        msg.what = ON_ERROR;
        msg.obj = errorcode;
        handler.sendMessage(msg);
    }


    private void uploadInfo() {
        // For sdkType 1 only, sends the latest jsonStr from OnStreamAnalysis with the instance
        // key; before the first report it is empty. The callback only logs.
        if (sdkType == 1) {
            //上传客户端信息
            PYGameSDK.getInstance(this).queryRunStatus(mInstanceKey, jsonStr, new PYGameSDK.RunStatusCallback() {
                @Override
                public void onRunStatus(int statusCode, int status, String text) {
                    Log.i(TAG, "上传信息" + text);
                }
            });
        }

    }

    @Override
    public void onRoundTripTime(final double rtt) {
        //回调网络延迟信息
        final int iRtt = (int) rtt;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_rtt.setText(MessageFormat.format("{0}ms", String.valueOf(iRtt)));

            }
        });
    }

    @Override
    public void OnStreamAnalysis(String streamStatistics) {
        // Each statistics report is parsed and stamped with fixed client info. It is then wrapped
        // as upload type 4 into jsonStr for uploadInfo, fed to the bitrate agent when adaptive
        // quality is on, and shown as fps and bitrate.
        try {

            ClientDataInfo clientDataInfo = JSON.parseObject(streamStatistics, ClientDataInfo.class);
            if (clientDataInfo == null) {
                return;
            }
            //将SDK中得版本固定
            clientDataInfo.getClientInfo().setAppVersion("2.6.0");
            //手机系统
            clientDataInfo.getClientInfo().setMobileOs("Android");

            //手机型号
            if (DeviceUtils.hasLargeScreen(this)) {
                clientDataInfo.getClientInfo().setDeviceModel("Android Pad");
            } else {
                clientDataInfo.getClientInfo().setDeviceModel("Android Phone");
            }

            //系统版本为手机系统版本
            clientDataInfo.getClientInfo().setMobileOsVersion(Build.VERSION.RELEASE);
            //设置解码方式
            clientDataInfo.getVideo().setCodecType(param.getCodec());

            // The upload body nests the stats object under the jsonStr key, with type 4 and the
            // instance id.
            JSONObject statsJson = new JSONObject(JSON.toJSONString(clientDataInfo));
            JSONObject uploadJson = new JSONObject();
            uploadJson.put("type", 4);
            uploadJson.put("instanceId", mInstanceKey);
            uploadJson.put("jsonStr", statsJson);
            this.jsonStr = uploadJson.toString();


            // The agent's frame rate comes from the first report only.
            if (bitrateAgent == null) {
                bitrateAgent = new BitrateAgent(getAssets(), clientDataInfo.getVideo().getVideoFrameRate());
                bitrateAgent.reset();
            }

            //如果自适应，则将码流范围缩小以达到平滑抖动目的
            if (isAdaptive) {
                STATE state = new STATE();
                state.bitrate = clientDataInfo.getVideo().getBitRate();
                state.recv_bitrate = clientDataInfo.getVideo().getCurrentBitRate() * 1000.0;

                //客户端当前缓冲的视频帧与总视频帧比例
                state.buffer_size = clientDataInfo.getVideo().getCurrentVideoFrameRate() / (clientDataInfo.getVideo().getVideoFrameRate() * 1.0);
                state.rtt_s = clientDataInfo.getClientInfo().getCurrentDelay() / 1000.0;
                //v模块统计最低的decode间隔（ms）
                state.min_interval_s = clientDataInfo.getVideo().getMinVideoIntervalInSecond() / 1000.0;
                //v模块统计最高的decode间隔（ms）
                state.max_interval_s = clientDataInfo.getVideo().getMaxVideoIntervalInSecond() / 1000.0;

                // 计算出吐出码流
                double nextBitrate = bitrateAgent.nextBitrate(state);
                int maxBitrate = 10000;
                int minBitrate = 1000;

                // Clamped to 1000..10000: a computed 12000 sends 10000, and 500 sends 1000.
                if (nextBitrate < minBitrate) {
                    nextBitrate = minBitrate;
                } else if (nextBitrate > maxBitrate) {
                    nextBitrate = maxBitrate;
                }

                Client.getASRBitrate(nextBitrate);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when parsing failed above, showing the previous jsonStr's numbers.
        if (!this.jsonStr.equals("")) {
            final StatisticsBean statisticsBean = JSON.parseObject(this.jsonStr, StatisticsBean.class);
            if (statisticsBean != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "0.##" keeps at most two decimals, so 29.976 shows as 29.98.
                        DecimalFormat df = new DecimalFormat("0.##");

                        String speedText = df.format(statisticsBean.getJsonStr().getVideo().getCurrentVideoFrameRate()) + "fps" + "  " + df.format(statisticsBean.getJsonStr().getVideo().getCurrentBitRate()) + "mbps ";
                        tv_bitrate.setText("" + speedText);

                    }
                });
            }
        }
    }

    @Override
    public void OnTestShow(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_show_test.setText(s);
            }
        });
    }

    @Override
    public void onCursorPic(byte[] cursorPic, int byteLength) {

        // Copies the first byteLength bytes into a String with the platform charset and passes it
        // to the handler. The handler reads comma fields 1 and 2 as the hotspot and the last field
        // as a Base64 image.
        if (byteLength > 0) {
            byte[] b = new byte[byteLength];
            System.arraycopy(cursorPic, 0, b, 0, b.length);
            String png = new String(b);
            Log.i(TAG, png);

            Message msg = Message.obtain();
            msg.obj = png;
            msg.what = CURSOR_STYLE;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onCursorVisible(byte[] cursorVisible, int byteLength) {

        if (byteLength > 0) {
            byte[] b = new byte[byteLength];
            System.arraycopy(cursorVisible, 0, b, 0, b.length);

            String visibilityText = new String(b);
            Log.i(TAG, visibilityText);
            //使用最后一个字段的值
            String isShow = visibilityText.split(",")[visibilityText.split(",").length - 1];
            Message msg = Message.obtain();
            msg.arg1 = Integer.parseInt(isShow);
            msg.what = CURSOR_VISIBLE;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onCursorModel(byte[] cursorModel, int byteLength) {
        if (byteLength > 0) {
            byte[] b = new byte[byteLength];
            System.arraycopy(cursorModel, 0, b, 0, b.length);
            String strModel = new String(b);
            Log.i(TAG, strModel);
            // Drops everything up to the first comma, so "3,{...}" leaves "{...}"; with no comma,
            // the whole text is kept.
            String model = strModel.substring(strModel.indexOf(",") + 1);
            Message msg = Message.obtain();
            msg.obj = model;
            msg.what = CURSOR_MODEL;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onCursorSync() {
        // Sends the last cursor position again so the remote cursor matches it.
        if (last_mouse_position != null) {
            MouseMessage mouseMessage = MouseMessage.createMove(last_mouse_position, true);
            sendMouseEvent(mouseMessage);
        }
    }

    private void closeGame() {
        // Marks the game as finishing and shows a non-cancelable loading dialog. sdkType 2 stops
        // synchronously and finishes. sdkType 1 and 3 upload stats and ask the SDK to close the
        // app; its callback posts 255 so the handler hides the dialog, toasts the detail and
        // finishes.
        showLoading(false);
        isFinish = true;
        if (sdkType == 2) {
            if (sdk.stopGame() == PYGameError.PYGAME_NOERROR) {

                ToastUtils.showShort(TCPClientActivity.this, "关闭成功");
            } else {
                ToastUtils.showShort(TCPClientActivity.this, "关闭失败");
            }

            hideLoading();
            finish();
        } else if (sdkType == 1 || sdkType == 3) {
            uploadInfo();
            PYGameSDK.getInstance(this).closeApp(mInstanceKey, new AppCloseCallback() {
                @Override
                public void callBack(int tokenStatus, int code, String codeDetail) {

                    Message msg = Message.obtain();
                    msg.obj = codeDetail;
                    msg.what = 255;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public void onVideoQuality(String info) {
        // Only messages starting with "110" are handled. Their JSON body is kept, passed to
        // gameStatusCallBack and scanned for the adaptive entry.
        Log.i(TAG, info);
        //110,{
        // "default":1,"current":1,"list":[{"index":0,"vw":1280,"vh":720,
        // "name":"标清","default":false,"selected":false,"support":true},
        // {"index":1,"vw":1920,"vh":1080,"name":"高清","default":true,"selected":true,"support":true},
        // {"index":2,"vw":2560,"vh":1440,"name":"超清","default":false,"selected":false,"support":false},
        // {"index":3,"vw":3820,"vh":2160,"name":"4K","default":false,"selected":false,"support":false}]}
        if (info.startsWith("110")) {

            // Splits on "110,", so index 1 is the text after the prefix.
            String[] str = info.split("110" + ",");
            if (str[1].length() > 0) {
                // Trims trailing characters until the body ends with "}" or the loop runs out, so
                // "{...}xy" loses y, then x.
                for (int i = 0; i < str[1].length(); i++) {

                    //防止收到不合法得码率json信息导致崩溃
                    if (!str[1].endsWith("}")) {
                        str[1] = str[1].substring(0, str[1].length() - 1);
                    } else {
                        break;
                    }
                }
            }

            if (JsonUtils.isJson(str[1])) {
                videoQuality = str;
            } else {
                return;
            }
            if (gameStatusCallBack != null) {
                gameStatusCallBack.getVideoQuality(videoQuality[1]);
            }

            QualityBean q = JSON.parseObject(videoQuality[1], QualityBean.class);
            if (q != null) {
                // The first entry whose name contains 自适应 or 自动 decides isAdaptive and ends the
                // scan, and selecting it also resets the agent. Without such an entry, isAdaptive
                // keeps its value.
                for (int i = 0; i < q.getList().size(); i++) {
                    if (q.getList().get(i).getName().contains("自适应") || q.getList().get(i).getName().contains("自动")) {
                        //允许自适应
                        if (q.getList().get(i).isSelected()) {
                            if (bitrateAgent != null) {
                                bitrateAgent.reset();
                            }
                            isAdaptive = true;
                        } else {
                            isAdaptive = false;
                        }
                        return;
                    }
                }

            }
        }
    }

    @Override
    public void onPress(int primaryCode) {
        // Positive key codes go out as presses (0) here and as releases (1) in onRelease. Negative
        // codes such as shift and the layout toggle are handled only in onKey, and shifted letters
        // are sent with their raised codes.
        Log.v(TAG, "OnKey: primaryCode=" + primaryCode);

        if (primaryCode > 0) {
            sendKeyboardEvent(new ModifierKeyMessage(0, primaryCode));
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        if (primaryCode > 0) {
            sendKeyboardEvent(new ModifierKeyMessage(1, primaryCode));
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // -4 is the value of Keyboard.KEYCODE_DONE, used here as the letter/symbol toggle. After
        // shift, setKeyboard shows the relabelled letter keys.
        if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            changeKey();
            if (mKeyboardView != null) {
                //切换大小后切换键盘
                mKeyboardView.setKeyboard(mLetterKeyboard);
            }
        } else if (primaryCode == -4) {
            //切换字母键盘与符号键盘
            if (mKeyboardView != null && mLetterKeyboard != null && mPunctuateKeyboard != null) {
                if (isPun) {
                    isPun = false;
                    mKeyboardView.setKeyboard(mLetterKeyboard);
                } else {
                    isPun = true;
                    mKeyboardView.setKeyboard(mPunctuateKeyboard);
                }
            }
        }
    }

    private void changeKey() {
        // Toggles isUpper and changes every letter key of the letter keyboard. Uppercase adds 1000
        // to a key's code and lowercase subtracts it, so codes are restored exactly, and the shift
        // icon follows the state.
        List<Keyboard.Key> keyList = mLetterKeyboard.getKeys();
        if (isUpper) {//大写切换小写

            isUpper = false;
            for (Keyboard.Key key : keyList) {
                if (key.label != null && isword(key.label.toString())) {

                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] - 1000;
                }
                //将shift键切换大小写切换大小写
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    key.icon = getResources().getDrawable(R.mipmap.upper_land);
                }
            }
        } else {//小写切换大写
            isUpper = true;
            for (Keyboard.Key key : keyList) {
                if (key.label != null && isword(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] + 1000;
                }
                //将shift键切换大小写切换大小写
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    key.icon = getResources().getDrawable(R.mipmap.upper_port);
                }
            }
        }
    }

    private boolean isword(String str) {
        // True when the label, ignoring case, is a run of consecutive alphabet letters: "q" and
        // "de" match, while "1" and "ok" do not.
        String alphabet = "abcdefghijklmnopqrstuvwxyz";
        if (alphabet.contains(str.toLowerCase())) {
            return true;
        }
        return false;
    }

    private void sendEvent(InputMessage event) {
        // Each encoded string goes to Client.sendEvent unchanged; a null message sends nothing.
        if (event != null) {
            for (String e : event.encode()) {
                Log.i(TAG, e);

                Client.sendEvent(e);
            }
        }
    }

    /// <summary>
    /// 发送触摸事件
    /// </summary>
    private void sendTouchEvent(AnalogStickMessage analogStickMessage) {

        // Field 0 is skipped and fields 1 to 3 are parsed as integers, so the string must carry
        // integer text there.
        String[] strings = analogStickMessage.toEventString().split(",");

        Client.MTouchEvent(Integer.valueOf(strings[1]),
                Integer.valueOf(strings[2]),
                Integer.valueOf(strings[3]));

    }

    /// <summary>
    /// 鼠标
    /// </summary>
    private void sendMouseEvent(MouseMessage mouseMessage) {

        // Each encoded string is split: fields 1 to 4 become integers and field 5 a boolean, and
        // field 0 is skipped.
        String[] strings = null;
        for (String e : mouseMessage.encode()) {
            strings = e.split(",");

            Client.MouseEvent(Integer.valueOf(strings[1]),
                    Integer.valueOf(strings[2]),
                    Integer.valueOf(strings[3]),
                    Integer.valueOf(strings[4]),
                    Boolean.parseBoolean(strings[5]));

        }
    }

    /**
     * 发送键盘事件
     */
    private void sendKeyboardEvent(InputMessage event) {
        // Fields 1 and 2 of each encoded string become the two integers; field 0 is skipped.
        for (String e : event.encode()) {
            Log.i(TAG, e);

            String[] strings = e.split(",");
            Client.KeyBoardEvent(Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));
        }


    }

    /**
     * 发送手柄事件
     */
    private void sendHandleEvent(HandleMessage handleMessage) {
        // Passes fields 1 to 7; field 0 is skipped.
        String[] strings = handleMessage.toEventString().split(",");
        Client.HandleEvent(Integer.valueOf(strings[1]),
                Integer.valueOf(strings[2]),
                Integer.valueOf(strings[3]),
                Integer.valueOf(strings[4]),
                Integer.valueOf(strings[5]),
                Integer.valueOf(strings[6]),
                Integer.valueOf(strings[7]));

    }

    /**
     * 发送手柄事件
     */
    private void sendXboxHandleEvent(XboxHandleEvent xboxEvent) {

        // Unlike the other senders, this one starts at field 0 and takes fields 0 to 6.
        String[] strings = xboxEvent.encode().split(",");
        Client.xboxHandleEvent(Integer.valueOf(strings[0]),
                Integer.valueOf(strings[1]),
                Integer.valueOf(strings[2]),
                Integer.valueOf(strings[3]),
                Integer.valueOf(strings[4]),
                Integer.valueOf(strings[5]),
                Integer.valueOf(strings[6]));


    }

    /**
     * 发送震动反馈事件
     */
    private void sendVibrationFeedbackEvent(Coordinate coordinate) {

        // Fields 0 and 1 of the CSV carry the two trigger values.
        String[] strings = coordinate.toCsv().split(",");
        Client.vibrationFeedbackEvent(Integer.valueOf(strings[0]),
                Integer.valueOf(strings[1]));

    }

  /**
   * Reads lines of space-separated integers: the first is the key code and the rest are its codes,
   * so "7 65 66" maps 7 to [65, 66]. A repeated key keeps its last line. If path does not open,
   * "layouts/" plus mFileName is tried, and a failure there propagates.
   */
  private HashMap<Integer, Integer[]> loadKeyMap(Resources res, String path)
      throws IOException {
    InputStream is;
    try {
      is = res.getAssets().open(path);
    } catch (IOException e) {
      is = res.getAssets().open("layouts/" + mFileName);
    }

    BufferedReader br = new BufferedReader(new InputStreamReader(is));

    String s = br.readLine();
    HashMap<Integer, Integer[]> map = new HashMap<>(300);
    while (s != null) {
      String[] cols = s.split(" ");
      Integer[] codes = new Integer[cols.length - 1];
      for (int i = 1; i < cols.length; i++) {
        codes[i - 1] = Integer.parseInt(cols[i]);
      }
      map.put(Integer.parseInt(cols[0]), codes);
      s = br.readLine();
    }
    br.close();
    is.close();
    return map;
  }

  private Integer[] getScanCode(KeyEvent event) {
    int code = event.getKeyCode();
    // Null when table has no entry for the key code.
    return this.table.get(code);

  }

  /**
   * Uses the same format as loadKeyMap, keyed by the first column's text instead of an integer,
   * with "layouts/" plus mSoftInput as the fallback.
   */
  private HashMap<String, Integer[]> loadSoftMap(Resources res, String path)
      throws IOException {

    InputStream is;
    try {
      is = res.getAssets().open(path);
    } catch (IOException e) {
      is = res.getAssets().open("layouts/" + mSoftInput);
    }

    BufferedReader br = new BufferedReader(new InputStreamReader(is));

    String s = br.readLine();
    HashMap<String, Integer[]> map = new HashMap<>(120);
    while (s != null) {
      String[] cols = s.split(" ");
      Integer[] codes = new Integer[cols.length - 1];
      for (int i = 1; i < cols.length; i++) {
        codes[i - 1] = Integer.parseInt(cols[i]);
      }
      map.put(cols[0], codes);
      s = br.readLine();
    }
    br.close();
    is.close();
    return map;
  }


  private Integer[] getSoftInput(String text) {

    return this.softInput.get(text);
  }

  @Override public void onText(CharSequence text) {

  }

  @Override public void swipeDown() {

  }

  @Override public void swipeLeft() {

  }

  @Override public void swipeRight() {

  }

  @Override public void swipeUp() {

  }

  private void getPay() {
    // Fetches the pay list on OkHttp's callback thread, and a non-empty token header replaces the
    // stored token. A non-JSON response posts 35, a good response stores mList, and network or
    // status failures post 21 for the handler.
    GameApi.getInstance().getPayList(new Callback() {
      @Override
      public void onFailure(Call call, IOException error) {
        handler.sendEmptyMessage(21);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // The body is read once into a string; it cannot be read again from the response.
        String result = response.body().string();
        String token = response.header("token", "");
        if (!Objects.equals(token, "")) {
          GameApi.getInstance().setToken(token);
        }
        Log.i(TAG, result);

        if (!JsonUtils.isJson(result)) {
          handler.sendEmptyMessage(35);
          return;
        }

        PayListInfo payListInfo = JSON.parseObject(result, PayListInfo.class);
        if (payListInfo != null) {
          if (payListInfo.getTokenStatus() == 0) {
            if (payListInfo.getCode() == 0) {
              mList = payListInfo.getData().getGiveLlist();
            } else {
              handler.sendEmptyMessage(21);
            }
          } else {
            handler.sendEmptyMessage(21);
          }
        } else {
          handler.sendEmptyMessage(21);
        }
      }
    });
  }

  private void getWXPayInfo(int productId) {

    // Requests a WeChat order. Success posts 32 so the handler builds the PayReq from mWxInfo; a
    // network failure posts 24, non-JSON 35 and other failures 22. mWxInfo is kept for the result
    // check in onResume.
    GameApi.getInstance().weixinPay(productId, new Callback() {
      @Override
      public void onFailure(Call call, IOException error) {
        handler.sendEmptyMessage(24);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        String token = response.header("token", "");
        if (!Objects.equals(token, "")) {
          GameApi.getInstance().setToken(token);
        }
        Log.i(TAG, result);

        if (!JsonUtils.isJson(result)) {
          handler.sendEmptyMessage(35);
          mWxInfo = null;
          return;
        }

        mWxInfo = JSON.parseObject(result, WXPayInfo.class);
        if (mWxInfo != null) {
          if (mWxInfo.getTokenStatus() == 0) {
            if (mWxInfo.getCode() == 0) {
              handler.sendEmptyMessage(32);
            } else {
              handler.sendEmptyMessage(22);
            }
          } else {
            handler.sendEmptyMessage(22);
          }
        } else {
          handler.sendEmptyMessage(22);
        }
      }
    });
  }

  /**
   * 检查手机上是否安装了微信
   */
  private boolean isWXAppInstalledAndSupported() {
    // api exists only for sdkType 1.
    boolean isPaySupported = api.isWXAppInstalled();
    return isPaySupported;
  }

  private void getAliPayInfo(int productId) {
    // On a good order, runs PayTask.payV2 on its own thread and posts the result map as message
    // 17; payNum keeps the trade number.
    GameApi.getInstance().aliPay(productId, new Callback() {
      @Override
      public void onFailure(Call call, IOException error) {
        handler.sendEmptyMessage(24);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        String token = response.header("token", "");
        if (!Objects.equals(token, "")) {
          GameApi.getInstance().setToken(token);
        }
        Log.i(TAG, result);

        if (!JsonUtils.isJson(result)) {
          handler.sendEmptyMessage(35);
          return;
        }

        AlipayInfo alipayInfo = JSON.parseObject(result, AlipayInfo.class);
        if (alipayInfo != null) {
          if (alipayInfo.getTokenStatus() == 0) {
            if (alipayInfo.getCode() == 0) {
              //支付宝支付
              final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                  PayTask alipay = new PayTask(TCPClientActivity.this);
                  Map<String, String> result =
                      alipay.payV2(alipayInfo.getData().getBody(), true);

                  Message msg = Message.obtain();
                  msg.what = 17;
                  msg.obj = result;
                  handler.sendMessage(msg);
                }
              };

              Thread payThread = new Thread(payRunnable, "paythread");
              payThread.start();
              payNum = alipayInfo.getData().getQutTradeNo();
            } else {
              handler.sendEmptyMessage(22);
            }
          } else {
            handler.sendEmptyMessage(22);
          }
        } else {
          handler.sendEmptyMessage(22);
        }
      }
    });
  }

  private void queryWXPayResult(String number) {
    // Closes payDialog as soon as a response arrives, then refreshes mList on success. Failures
    // post 22, and non-JSON posts 35.
    GameApi.getInstance()
        .queryWeChatPay(number, new Callback() {
          @Override
          public void onFailure(Call call, IOException error) {
            handler.sendEmptyMessage(22);
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            if (payDialog != null) {
              payDialog.dismiss();
            }
            String result = response.body().string();
            String token = response.header("token", "");
            if (!Objects.equals(token, "")) {
              GameApi.getInstance().setToken(token);
            }
            Log.i(TAG, result);

            if (!JsonUtils.isJson(result)) {
              handler.sendEmptyMessage(35);
              return;
            }

            PayListInfo payListInfo = JSON.parseObject(result, PayListInfo.class);
            if (payListInfo != null) {
              if (payListInfo.getTokenStatus() == 0) {
                if (payListInfo.getCode() == 0) {
                  mList = payListInfo.getData().getGiveLlist();
                } else {
                  handler.sendEmptyMessage(22);
                }
              } else {
                handler.sendEmptyMessage(22);
              }
            } else {
              handler.sendEmptyMessage(22);
            }
          }
        });
  }

  private void queryAliPayResult(String number) {
    // Follows the same steps as queryWXPayResult but posts 23 on success.
    GameApi.getInstance().queryAlipay(number, new Callback() {
      @Override
      public void onFailure(Call call, IOException error) {
        handler.sendEmptyMessage(22);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (payDialog != null) {
          payDialog.dismiss();
        }
        String result = response.body().string();
        String token = response.header("token", "");
        if (!Objects.equals(token, "")) {
          GameApi.getInstance().setToken(token);
        }
        Log.i(TAG, result);

        if (!JsonUtils.isJson(result)) {
          handler.sendEmptyMessage(35);
          return;
        }

        RunStatusBean runStatusBean = JSON.parseObject(result, RunStatusBean.class);
        if (runStatusBean != null) {
          if (runStatusBean.getTokenStatus() == 0) {
            if (runStatusBean.getCode() == 0) {
              handler.sendEmptyMessage(23);
            } else {
              handler.sendEmptyMessage(22);
            }
          } else {
            handler.sendEmptyMessage(22);
          }
        } else {
          handler.sendEmptyMessage(22);
        }
      }
    });

  }

  private void onErrorReconnect() {
    //查询应用状态
    PYGameSDK.getInstance(TCPClientActivity.this)
        .queryInstanceStatus(mInstanceKey, new PYGameSDK.InstanceCallback() {
          @Override
          public void onInstance(int code, int status, String obj) {
            Message msg = Message.obtain();
            msg.what = CHECK_INSTANCE;
            msg.obj = obj;
            msg.arg1 = code;
            msg.arg2 = status;
            handler.sendMessage(msg);

            Log.i(TAG, "getInstanceStatus");
          }
        });
  }

  private void startTimer() {
    // Rebuilds the timer and task after stopTimer has nulled them, then runs the task at once and
    // every 15 seconds. Calls must alternate with stopTimer, because scheduling the same task
    // twice throws IllegalStateException.
    if (timer == null) {
      timer = new Timer();
    }
    if (task == null) {
      task = new TimerTask() {
        @Override
        public void run() {
          Message message = Message.obtain();
          message.what = 1;
          handler.sendMessage(message);
        }
      };
    }
    if (timer != null) {
      timer.schedule(task, 0, 15 * 1000);
    }
  }

  private void stopTimer() {
    // Cancels and nulls both, so the next startTimer builds fresh ones.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }

    if (task != null) {
      task.cancel();
      task = null;
    }
  }

  private void startCaptureTimer() {
    // The first capture request comes after 5 ms, then every 15 seconds; the same pairing rule as
    // startTimer applies.
    if (captureTimer == null) {
      captureTimer = new Timer();
    }
    if (captureTask == null) {
      captureTask = new TimerTask() {
        @Override
        public void run() {
          handler.sendEmptyMessage(REQUEST_CAPTURE);
        }
      };
    }
    if (captureTimer != null) {
      captureTimer.schedule(captureTask, 5, 15 * 1000);
    }
  }

  private void stopCaptureTimer() {
    if (captureTimer != null) {
      captureTimer.cancel();
      captureTimer = null;
    }

    if (captureTask != null) {
      captureTask.cancel();
      captureTask = null;
    }
  }

  /**
   * Decimal text of the value without an exponent, so it can be split into whole and fraction.
   */
  private static String plainString(float value) {
    // Float.toString uses exponent form for very small or large values, and BigDecimal expands it:
    // 1.0E-5 becomes "0.000010" and 1.2345678E7 becomes "12345678".
    String s = String.valueOf(value);
    return s.indexOf('E') < 0 ? s : new BigDecimal(s).toPlainString();
  }

  @Override public void onBitrate(int bitrate) {
  }

    /**
     * Reaches the activity through target and applies each message to it on the handler's thread;
     * messages that arrive after target yields null are dropped.
     */
    private static class ActivityHandler extends WeakRefHandler<TCPClientActivity> {
        ActivityHandler(TCPClientActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (target == null) {
                return;
            }
            TCPClientActivity activity = target.get();
            if (activity != null) {
                // Message 1 is the heartbeat tick from the timer.
                if (msg.what == 1) {
                    // The heartbeat result is reposted as code 25, with code in arg1, errorCode in
                    // arg2 and the message text in obj. The heartbeat rules are then applied on
                    // this handler's thread, not in the callback.
                    activity.sdk.queryHeartbeat(activity.mInstanceKey, new PYGameSDK.HeartbeatCallback() {
                        @Override
                        public void onHeartbeat(int code, int errorCode, String message) {
                            Message msg = Message.obtain();
                            msg.what = 25;
                            msg.arg1 = code;
                            msg.arg2 = errorCode;
                            msg.obj = message;
                            activity.handler.sendMessage(msg);
                        }
                    });
                } else if (msg.what == 17) {
                    // Message 17: any resultStatus other than "9000" toasts and closes payDialog,
                    // while "9000" leaves the dialog open.
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    String resultStatus = resultMap.get("resultStatus");
                    String result = resultMap.get("result");
                    if (!resultStatus.equals("9000")) {
                        ToastUtils.showShort(activity, "\u652f\u4ed8\u5931\u8d25");
                        if (activity.payDialog != null) {
                            activity.payDialog.dismiss();
                        }
                    }
                } else if (msg.what == 255) {
                    // Message 255 is the closeApp result posted by closeGame.
                    activity.hideLoading();
                    ToastUtils.showShort(activity, msg.obj.toString());
                    activity.finish();
                } else if (msg.what == ON_ERROR) {
                    switch ((int) msg.obj) {
                        // -1 is ignored while finishing, after surface loss, while a WeChat
                        // payment is out, or while a dialog or check is pending. Otherwise isError
                        // is set and a heartbeat decides between sign-out, kick-out and reconnect.
                        case -1:
                            if (activity.isDecoderClosed) {
                                if (activity.param != null) {
                                }
                            }
                            if (activity.isFinish) {
                                return;
                            }
                            activity.isError = true;
                            if (activity.isSurfaceDestroyed) {
                                return;
                            }
                            if (activity.isFromWX) {
                                return;
                            }
                            if (!activity.isCloseDialog) {
                                return;
                            }
                            // Cleared before the asynchronous heartbeat so that further -1 statuses
                            // do not start a second heartbeat or reconnect. Only a dialog button
                            // sets it back to true.
                            activity.isCloseDialog = false;
                            activity.sdk.queryHeartbeat(activity.mInstanceKey, new PYGameSDK.HeartbeatCallback() {
                                @Override
                                public void onHeartbeat(int code, int errorCode, String message) {
                                    // A token failure or errorCode 9999 posts 34, which is FINISH;
                                    // any other result checks the instance through
                                    // onErrorReconnect.
                                    if (code != 0) {
                                        //（错误提示，返回到主页面）
                                        GameApi.getInstance().setToken("");
                                        Message msg = Message.obtain();
                                        msg.obj = "\u8d26\u53f7\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55";
                                        msg.what = 34;
                                        activity.handler.sendMessage(msg);
                                    } else if (errorCode == 9999) {//（错误提示，返回到主页面，弹窗提示已有新的用户起游戏，所以踢出）
                                        Message msg = Message.obtain();
                                        msg.obj = "\u5f53\u524d\u8fde\u63a5\u5df2\u65ad\u5f00\uff0c\u5176\u4ed6\u5ba2\u6237\u7aef\u5df2\u8fde\u63a5\u4e0a\u6e38\u620f";
                                        msg.what = 34;
                                        activity.handler.sendMessage(msg);
                                    } else {
                                        activity.onErrorReconnect();
                                    }
                                }
                            });
                            break;
                        case 0://已连接
                            // Pointer capture requires API 26 (O). Posting REQUEST_CAPTURE runs it
                            // after this message has been handled.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                activity.handler.sendEmptyMessage(REQUEST_CAPTURE);
                            }
                            // Clears isError, uploads stats and sends the cursor position again,
                            // so the new session starts at the same point.
                            activity.isError = false;
                            ToastUtils.showShort(activity, "\u8fde\u63a5\u6210\u529f\uff01");
                            activity.uploadInfo();
                            if (activity.last_mouse_position != null) {
                                activity.sendMouseEvent(com.evsalix.gamelib.tcp.MouseMessage.createMove(activity.last_mouse_position, true));
                            }
                            break;
                        default:
                            break;
                    }
                } else if (msg.what == CHECK_INSTANCE) {
                    // A non-zero arg1 means the token is invalid, so the token is cleared and the
                    // activity finishes.
                    if (msg.arg1 != 0) {
                        //token超期
                        activity.isRefuseConnect = false;
                        GameApi.getInstance().setToken("");
                        ToastUtils.showShort(activity, "\u8d26\u53f7\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                        activity.finish();
                    } else {
                        if (msg.arg2 == 0) {
                            // A still-open client is destroyed first so the Yes button can create
                            // a fresh one; otherwise the two dialog variants behave alike.
                            if (activity.isDecoderOpened && !activity.isDecoderClosed) {
                                activity.isClosed = true;
                                Client.DestroyClient();
                                nStreamAnalysis = 0;
                                activity.stopTimer();
                                activity.uploadInfo();
                                activity.isDecoderClosed = true;
                                activity.isDecoderOpened = false;
                                new AlertDialog.Builder(activity).setMessage("\u7f51\u7edc\u8fde\u63a5\u65ad\u5f00\uff0c\u662f\u5426\u91cd\u8fde\uff1f").setCancelable(false).setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.isCloseDialog = true;
                                        if (NetworkUtils.isNetworkAvailable(activity)) {
                                            // The new id is stored in mUUid and passed as both
                                            // ids.
                                            String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                                            activity.mUUid = uuid;
                                            if (!activity.isDecoderOpened) {
                                                Client.CreateClient(activity.param.getConfig().getServerDomainUrl(), String.valueOf(activity.param.getConfig().getServerDomainPort()), activity.mInstanceKey, activity.mUUid, uuid, activity.surfaceHolder.getSurface(), activity.param.getCodec(), activity.isSoftDecoder);
                                                activity.startTimer();
                                                activity.uploadInfo();
                                            }
                                            activity.isDecoderClosed = false;
                                            activity.isDecoderOpened = true;
                                            activity.isClosed = false;
                                        } else {
                                            // Without a network, the game ends instead of
                                            // reconnecting.
                                            activity.isRefuseConnect = false;
                                            activity.isFinish = true;
                                            ToastUtils.showShort(activity, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e");
                                            activity.finish();
                                        }
                                    }
                                }).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // For No, isRefuseConnect stops surfaceDestroyed from
                                        // destroying the client again while closeGame ends the
                                        // game.
                                        activity.isRefuseConnect = true;
                                        activity.isCloseDialog = true;
                                        activity.closeGame();
                                    }
                                }).create().show();
                            } else {
                                activity.isClosed = true;
                                new AlertDialog.Builder(activity).setMessage("\u7f51\u7edc\u8fde\u63a5\u65ad\u5f00\uff0c\u662f\u5426\u91cd\u8fde\uff1f").setCancelable(false).setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.isCloseDialog = true;
                                        if (NetworkUtils.isNetworkAvailable(activity)) {
                                            String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                                            activity.mUUid = uuid;
                                            if (!activity.isDecoderOpened) {
                                                Client.CreateClient(activity.param.getConfig().getServerDomainUrl(), String.valueOf(activity.param.getConfig().getServerDomainPort()), activity.mInstanceKey, activity.mUUid, uuid, activity.surfaceHolder.getSurface(), activity.param.getCodec(), activity.isSoftDecoder);
                                                activity.uploadInfo();
                                                activity.startTimer();
                                            }
                                            activity.isDecoderClosed = false;
                                            activity.isDecoderOpened = true;
                                            activity.isClosed = false;
                                        } else {
                                            activity.isRefuseConnect = false;
                                            activity.isFinish = true;
                                            ToastUtils.showShort(activity, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e");
                                            activity.finish();
                                        }
                                    }
                                }).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.isRefuseConnect = true;
                                        activity.isCloseDialog = true;
                                        activity.closeGame();
                                    }
                                }).create().show();
                            }
                        } else {
                            // A non-zero instance status means the instance is gone, so the
                            // activity finishes.
                            activity.isRefuseConnect = false;
                            activity.isFinish = true;
                            ToastUtils.showShort(activity, "\u5b9e\u4f8b\u5df2\u5173\u95ed");
                            activity.finish();
                        }
                    }
                } else if (msg.what == CHECK_INSTANCE_SURFACE) {
                    // Same arg1 and arg2 rules as CHECK_INSTANCE. Before asking, this path also
                    // clears isError and isSurfaceDestroyed.
                    if (msg.arg1 != 0) {
                        //token超期
                        activity.isRefuseConnect = false;
                        GameApi.getInstance().setToken("");
                        ToastUtils.showShort(activity, "\u8d26\u53f7\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                        activity.finish();
                    } else {
                        if (msg.arg2 == 0) {
                            activity.isError = false;
                            activity.isSurfaceDestroyed = false;
                            // Shows at most one dialog. The flag stays false until a button is
                            // pressed, so repeated CHECK_INSTANCE_SURFACE messages do not stack
                            // dialogs.
                            if (activity.isCloseDialog) {
                                activity.isCloseDialog = false;
                                new AlertDialog.Builder(activity).setMessage("\u7f51\u7edc\u8fde\u63a5\u65ad\u5f00\uff0c\u662f\u5426\u91cd\u8fde\uff1f").setCancelable(false).setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.isCloseDialog = true;
                                        if (NetworkUtils.isNetworkAvailable(activity)) {
                                            String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                                            // Yes also clears isFinish, so a later -1 error is
                                            // handled again.
                                            activity.isError = false;
                                            activity.isFinish = false;
                                            activity.isSurfaceDestroyed = false;
                                            if (!activity.isDecoderOpened) {
                                                Client.CreateClient(activity.param.getConfig().getServerDomainUrl(), String.valueOf(activity.param.getConfig().getServerDomainPort()), activity.mInstanceKey, uuid, uuid, activity.surfaceHolder.getSurface(), activity.param.getCodec(), activity.isSoftDecoder);
                                                activity.startTimer();
                                            }
                                            activity.isDecoderOpened = true;
                                            activity.isDecoderClosed = false;
                                        } else {
                                            // Here a missing network sets isRefuseConnect true
                                            // before finishing, so surfaceDestroyed leaves the
                                            // client and flags as they are.
                                            activity.isRefuseConnect = true;
                                            activity.isFinish = true;
                                            ToastUtils.showShort(activity, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e");
                                            activity.finish();
                                        }
                                    }
                                }).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.isCloseDialog = true;
                                        activity.isRefuseConnect = true;
                                        activity.closeGame();
                                    }
                                }).create().show();
                            }
                        } else {
                            activity.isRefuseConnect = true;
                            activity.isFinish = true;
                            ToastUtils.showShort(activity, "\u5b9e\u4f8b\u5df2\u5173\u95ed");
                            activity.finish();
                        }
                    }
                } else if (msg.what == 21) {//汇率失败
                    // Pay-list failure toasts and closes payDialog; 22, 23, 24 and 35 below do the
                    // same with their own text.
                    ToastUtils.showShort(activity, "\u83b7\u53d6\u5145\u503c\u6bd4\u4f8b\u5931\u8d25");
                    if (activity.payDialog != null) {
                        activity.payDialog.dismiss();
                    }
                } else if (msg.what == 22) {//充值失败
                    ToastUtils.showShort(activity, "\u5145\u503c\u5931\u8d25");
                    if (activity.payDialog != null) {
                        activity.payDialog.dismiss();
                    }
                } else if (msg.what == 23) {//充值成功
                    ToastUtils.showShort(activity, "\u5145\u503c\u6210\u529f");
                    if (activity.payDialog != null) {
                        activity.payDialog.dismiss();
                    }
                } else if (msg.what == 24) {//网络错误
                    ToastUtils.showShort(activity, "\u7f51\u7edc\u9519\u8bef");
                    if (activity.payDialog != null) {
                        activity.payDialog.dismiss();
                    }
                } else if (msg.what == 35) {
                    ToastUtils.showShort(activity, "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86");
                    if (activity.payDialog != null) {
                        activity.payDialog.dismiss();
                    }
                } else if (msg.what == 32) {//微信支付
                    // Requires the WeChat app. The request is filled from mWxInfo, and isFromWX
                    // makes onResume check the result.
                    if (activity.api.isWXAppInstalled()) {
                        PayReq req = new PayReq();
                        req.appId = activity.mWxInfo.getData().getAppid();
                        req.nonceStr = activity.mWxInfo.getData().getNonce_str();
                        req.packageValue = "Sign=WXPay";
                        req.sign = activity.mWxInfo.getData().getSign();
                        req.partnerId = activity.mWxInfo.getData().getPartnerid();
                        req.prepayId = activity.mWxInfo.getData().getPrepay_id();
                        req.timeStamp = activity.mWxInfo.getData().getTimestamp();
                        activity.api.sendReq(req);
                        activity.isFromWX = true;
                    } else {
                        ToastUtils.showShort(activity, "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                        if (activity.payDialog != null) {
                            activity.payDialog.dismiss();
                        }
                    }
                } else if (msg.what == 25) {
                    // Message 25 carries the heartbeat result; a non-zero arg1 signs out.
                    if (msg.arg1 != 0) {
                        GameApi.getInstance().setToken("");
                        ToastUtils.showShort(activity, "\u8d26\u53f7\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                        activity.finish();
                    } else {
                        switch (msg.arg2) {
                            // errorCode 0 is healthy, so the failure count and both warnings
                            // reset.
                            case 0:
                                activity.getHeartBeatDefaultTime = 0;
                                activity.firstPoint = true;
                                activity.secondPoint = true;
                                break;
                            case 1:
                                // Three errorCode 1 results in a row finish the activity; the
                                // sequence 1, 1, 0, 1 counts 1, 2, 0, 1 and keeps running.
                                activity.getHeartBeatDefaultTime++;
                                if (activity.getHeartBeatDefaultTime >= 3) {
                                    ToastUtils.showShort(activity, "\u6e38\u620f\u5df2\u88ab\u5173\u95ed");
                                    activity.finish();
                                }
                                break;
                            case 4:
                                // Codes 4 and 5 each toast once until errorCode 0 re-arms them.
                                if (activity.firstPoint) {
                                    ToastUtils.showShort(activity, "\u60a8\u7684\u6e38\u620f\u65f6\u95f4\u4e0d\u8db315\u5206\u949f\uff0c\u8bf7\u53ca\u65f6\u5145\u503c");
                                    activity.firstPoint = false;
                                }
                                break;
                            case 5:
                                if (activity.secondPoint) {
                                    ToastUtils.showShort(activity, "\u60a8\u7684\u6e38\u620f\u65f6\u95f4\u4e0d\u8db33\u5206\u949f\uff0c\u8bf7\u53ca\u65f6\u5145\u503c");
                                    activity.secondPoint = false;
                                }
                                break;
                            case 99:
                                // Code 99 finishes after a toast.
                                ToastUtils.showShort(activity, "\u60a8\u7684\u4f59\u989d\u5df2\u7528\u5b8c");
                                activity.finish();
                                break;
                            case 9998:
                                if (msg.obj != null) {
                                    ToastUtils.showShort(activity, (String) msg.obj);
                                }
                                activity.finish();
                                // fall through
                            case 9999:
                                ToastUtils.showShort(activity, (String) msg.obj);
                                activity.finish();
                                break;
                            default:
                                break;
                        }
                    }
                } else if (msg.what == FINISH) {
                    ToastUtils.showShort(activity, (String) msg.obj);
                    activity.finish();
                } else if (msg.what == REQUEST_CAPTURE) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        // isNeedCapture makes a later capture loss restart the capture timer.
                        activity.root_view.requestPointerCapture();
                        activity.isNeedCapture=true;
                    }
                } else if (msg.what == RELEASE_CAPTURE) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                        activity.root_view.releasePointerCapture();
                        activity.isNeedCapture=false;
                    }
                } else if (msg.what == CURSOR_STYLE) {
                    // The text is comma fields: fields 1 and 2 are the hotspot offsets, and the
                    // last field is a Base64 image.
                    String data = (String) msg.obj;
                    String[] arr = data.split(",");
                    String base64Cursor = arr[arr.length - 1];
                    activity.xOffset = Integer.parseInt(arr[1]);
                    activity.yOffset = Integer.parseInt(arr[2]);
                    activity.cursorBitmap = ScreenUtils.decodeBase64Bitmap(base64Cursor);
                    if (activity.ivCursor != null && activity.cursorBitmap != null) {
                        int cursorW = activity.cursorBitmap.getWidth();
                        int cursorH = activity.cursorBitmap.getHeight();
                        float scaleWidth;
                        float scaleHeight;
                        // Without a video size, the bitmap is stored but not shown; getVideoSize
                        // applies it later.
                        if (activity.mVideoWidth == 0 || activity.mVideoHeight == 0) {
                            return;
                        }
                        // Scales the image by view pixels per video pixel: a 2400-pixel surface
                        // over a 1920 frame width gives 1.25, so 32 pixels become 40.
                        scaleWidth = activity.surface_tcp_client.getWidth()*1.0f / activity.mVideoHeight;
                        scaleHeight = activity.surface_tcp_client.getHeight()*1.0f / activity.mVideoWidth;
                        Log.i(TAG, "width:" + cursorW + "\theight:" + cursorH + "\tscaleWidth:" + scaleWidth + "\tscaleHeight:" + scaleHeight);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        Bitmap newBM = Bitmap.createBitmap(activity.cursorBitmap, 0, 0, cursorW, cursorH, matrix, true);
                        activity.ivCursor.setImageBitmap(newBM);
                    }
                } else if (msg.what == CURSOR_VISIBLE) {
                    // A value of 1 shows the cursor and applies its layout again, 0 hides it, and
                    // other values change nothing.
                    if (msg.arg1 == 1) {
                        activity.isShowCursor = true;
                        if (activity.ivCursor != null) {
                            activity.ivCursor.setVisibility(View.VISIBLE);
                            // Requires ivCursor to have been added to windowManager with
                            // cursorParams. Otherwise updateViewLayout throws.
                            activity.windowManager.updateViewLayout(activity.ivCursor, activity.cursorParams);
                        }
                        // In mouseType 5, the relative path never sends positions, so showing the
                        // cursor sends one absolute move to align it.
                        if (activity.mouseType == 5) {
                            if (activity.last_mouse_position == null) {
                                activity.last_mouse_position = new PointF(activity.init_x, activity.init_y);
                            }
                            activity.sendMouseEvent(com.evsalix.gamelib.tcp.MouseMessage.createMove(activity.last_mouse_position, true));
                        }
                    } else if (msg.arg1 == 0) {
                        activity.isShowCursor = false;
                        if (activity.ivCursor != null) {
                            activity.ivCursor.setVisibility(View.GONE);
                        }
                    }
                } else if (msg.what == CURSOR_MODEL) {
                    String json = (String) msg.obj;
                    CursorTypeInfo info = JSON.parseObject(json, CursorTypeInfo.class);
                    if (info != null) {
                        // The loop does not stop at a match, so the last selected entry sets
                        // mouseType; with none selected, mouseType keeps its value. A move follows
                        // so the remote cursor is placed for the new mode.
                        for (int i = 0; i < info.getList().size(); i++) {
                            if (info.getList().get(i).isSelected()) {
                                activity.mouseType = info.getList().get(i).getType();
                            }
                        }
                    }
                    if (activity.last_mouse_position == null) {
                        activity.last_mouse_position = new PointF(activity.init_x, activity.init_y);
                    }
                    activity.sendMouseEvent(com.evsalix.gamelib.tcp.MouseMessage.createMove(activity.last_mouse_position, true));
                }
            }
        }
    }

    private int buttonA = 0;
    private int buttonB = 0;


    /**
     * Ties the native Client's lifetime to the surface. isDecoderOpened and isDecoderClosed keep
     * CreateClient and DestroyClient paired, so each surface lifetime creates at most one client
     * and destroys it at most once.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        /**
         * Does nothing without param. A first surface, or one recreated without an error, creates
         * the client. One recreated after an error queries the instance status and lets
         * CHECK_INSTANCE_SURFACE offer reconnecting.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if(param != null){
                Log.i(TAG, "codec = "+param.getCodec());

                if(isSurfaceDestroyed){
                    if(isError){
                        // After an error, ask the SDK for the instance status and report it to the handler
                        PYGameSDK.getInstance(TCPClientActivity.this).queryInstanceStatus(mInstanceKey, new PYGameSDK.InstanceCallback() {
                            @Override
                            public void onInstance(int tokenStatus, int code, String message) {
                                Message msg = Message.obtain();
                                // Under CHECK_INSTANCE_SURFACE the message carries tokenStatus in
                                // arg1 and code in arg2.
                                msg.what = CHECK_INSTANCE_SURFACE;
                                msg.arg1 = tokenStatus;
                                msg.arg2 = code;
                                handler.sendMessage(msg);
                            }
                        });
                    }else{
                        isError = false;
                        isSurfaceDestroyed = false;

                        String uuid = UUID.randomUUID().toString().replace("-","").toLowerCase();
                        if (!isDecoderOpened)
                        {
                            Client.CreateClient(param.getConfig().getServerDomainUrl(),String.valueOf(
                                    param.getConfig().getServerDomainPort()),mInstanceKey, uuid,uuid,
                                    surfaceHolder.getSurface(),param.getCodec(),isSoftDecoder);
                            // This path uploads stats right after creating the client; the
                            // first-surface path below does not.
                            uploadInfo();
                            startTimer();
                        }

                        isDecoderOpened = true;
                        isDecoderClosed = false;
                    }
                }else{
                    isError = false;
                    isSurfaceDestroyed = false;
                    String uuid = UUID.randomUUID().toString().replace("-","").toLowerCase();
                    if (!isDecoderOpened){
                        Client.CreateClient(param.getConfig().getServerDomainUrl(),String.valueOf(
                                param.getConfig().getServerDomainPort()),mInstanceKey,
                                uuid,uuid,surfaceHolder.getSurface(),param.getCodec(),isSoftDecoder);
                        startTimer();
                    }
                    isDecoderOpened = true;
                    isDecoderClosed = false;
                }
            }


        }

        /**
         * With isRefuseConnect true, the user declined reconnecting and closeGame is ending the
         * game, so the client and the decoder flags are left unchanged. The loading dialog and the
         * float popup are closed in every case.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surface ondestroy");
            isSurfaceDestroyed = true;

            if (!isRefuseConnect)
            {
                if (!isDecoderClosed)
                {
                    Log.d(TAG, " Client.DestroyClient begin");
                    // Release the native client before the surface goes away
                    Client.DestroyClient();
                    Log.d(TAG, " Client.DestroyClient end");
                    nStreamAnalysis = 0;
                    stopTimer();
                }
                isDecoderClosed = true;
                isDecoderOpened = false;
            }
            hideLoading();
            if (floatWindow != null){
                floatWindow.dismiss();
            }
            Log.d(TAG, "surface ondestroy end");
        }

    }
}
