package com.evsalix.gamelib.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Full-screen streaming activity. It opens a native Client session on the SurfaceView, forwards
 * touch, keyboard and gamepad input, and for sdkType 1 also runs the WeChat pay flow. The session
 * is torn down in onPause and rebuilt in onResume, so its lifetime follows the foreground state,
 * not onCreate/onDestroy.
 */
public class TCPClientActivity extends AppCompatActivity implements KeyboardView.OnKeyboardActionListener, View.OnClickListener, View.OnTouchListener, GameInfoCallback, VideoQualityCallback {


    private static final String TAG = TCPClientActivity.class.getSimpleName();

    /**
     * Stream statistics counter shared by all instances. It is reset to 0 each time the client is
     * destroyed in onPause.
     */
    static private long nStreamAnalysis = 0;
    MotionAxes m_scp;
    private BroadcastReceiver receiver;
    //非 MessageID 返回码
    private static final int SHOW_TOAST = 0x21;
    private static final int FINISH = 0x22;
    private static final int CONNECT_FAIL = 0x23;
    private static final int REQUEST_CAPTURE = 0x24;
    private static final int RELEASE_CAPTURE = 0x25;
    //错误码
    private static final int ON_ERROR = 0x12;
    private static final int CHECK_INSTANCE = 0x13;
    private static final int CHECK_INSTANCE_SURFACE = 0x14;

    //微信支付返回码
    private static final int WECHAT_PAY_START = 0x20;
    private static final int SDK_PAY_FLAG = 0x11;
    private static final int GET_PAY_LIST_FAIL = 0x15;
    private static final int PAY_FAIL = 0x16;
    private static final int PAY_SUCCESS = 0x17;

    private static final int NO_NETWORK = 0x18;

    private static final int HEART_BEAT = 0x19;
    private static final int CURSOR_STYLE = 0x26;
    private static final int CURSOR_VISIBLE = 0x27;
    private static final int CURSOR_MODEL = 0x28;
    private static final int CURSOR_SYNC = 0x29;
    private static final int DELAYED = 15000;
    private static final int DELAYED2 = 1000;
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
    private IWXAPI api;
    private boolean isFinish = false;

    private int handleBtn,handleRocker;
    private ImageView ivCursor;
    private int mouseType;
    private String[] videoQuality;
    private BitrateAgent arsad;
    private WindowManager.LayoutParams lP;
    private TimerTask captureTask;
    private CheckBox cb_keyboard;
    private Bitmap cursorBitmap;
    private DragView dv_tcp_client;
    private long encoder;
    private FloatLayout fl_key;
    private ControllerPopup floatWindow;
    private CustomFloatActionButton float_tcp;
    private int getHeartBeatDefaultTime;
    private GlobalPopupWindow globalWindow;
    private InputMethodManager imm;
    private boolean isNeedCapture;
    private boolean isShowCursor;
    private KeyboardView mKeyboadView;
    private View mKeyboardLayout;
    private PopupWindow mKeyboardWindow;
    private Keyboard mLetterKeyboard;
    private PopupWindow mPopupWindow;
    private Keyboard mPunctuateKeyboard;
    private DialogInterface payDialog;
    private AudioRecord record;
    private RelativeLayout rl_tcp_container;
    private RelativeLayout rl_tcp_edit;
    private RelativeLayout root_view;
    private int sdkType;
    private HashMap<String, Integer[]> softInput;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surface_tcp_client;
    private HashMap<Integer, Integer[]> table;
    private Thread thread;
    private TextView tv_bitrate;
    private TextView tv_frame;
    private TextView tv_rtt;
    private TextView tv_show_test;
    private WindowManager wM;
    private float xMouseRemain;
    private int xOffset;
    private float xRemain;
    private float yMouseRemain;
    private int yOffset;
    private float yRemain;
    private String mInstanceKey = "";
    private String mUUid = "";
    private AppStartParam param = new AppStartParam();
    private PointF leftPoint = new PointF(0.0F, 0.0F);
    private PointF rightPoint = new PointF(128.0F, 128.0F);
    private PointF leftPoint1 = new PointF(0.0F, 0.0F);
    private PointF rightPoint1 = new PointF(0.0F, 0.0F);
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
    private int leftTrigger = 0;
    private int rightTrigger = 0;
    private String mFileName = "English (US)";
    private String mSoftInput = "SoftInput";
    private PointF last_mouse_position = null;
    private PointF last_relative_position = new PointF(0.0F, 0.0F);
    private boolean scrolling = false;
    private PointF scrollPoint = new PointF(0.0F, 0.0F);
    private long last_click_time = 0L;
    private PointF last_click_point = null;
    private long last_scroll_time = 0L;
    private int last_scroll_direction = -1;
    private boolean mMutiTouchEnabled = true;
    private String str = "";
    private Timer timer = new Timer();
    private Timer captureTimer = new Timer();
    private ActivityHandler handler = new ActivityHandler(this);
    private boolean firstPoint = true;
    private boolean secondPoint = true;
    private boolean isError = false;
    private boolean isSurfaceDestroyed = false;
    private boolean isClosed = false;
    private boolean isRefuseConnect = false;
    private boolean isDecoderClosed = false;
    private boolean isDecoderOpend = false;
    private boolean isOnPaused = false;
    private boolean isCloseDialog = true;
    private boolean isAdaptive = false;
    private boolean isLeftPress = false;
    private boolean isRightPress = false;
    private boolean isMiddlePress = false;
    private boolean isSoftDecoder = false;
    private boolean isShowKeyboard = false;
    private int mBufferMinSize = 0;
    private boolean isRecording = false;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private List<PayListInfo.DataBean.GiveLlistBean> mList = new ArrayList<>();
    private boolean isFromWX = false;
    private String jsonStr = "";
    private String handleState = "showAndFirst";
    private int orientation = -1;
    private int notchHeight = 0;
    private float init_x = 0.5F;
    private float init_y = 0.5F;
    private boolean isUpper = false;
    private boolean isPun = false;
    /**
     * Posts what = 1 to the handler. This value is distinct from every code declared above
     * (0x11–0x29), so it cannot be mistaken for them.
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
        // These are read when RxJava 2's scheduler classes initialise. Setting them in this static
        // block only takes effect if no RxJava 2 scheduler was loaded before this class.
        System.setProperty("rx2.purge-enabled", "true");
        System.setProperty("rx2.purge-period-seconds", "60");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the window so it does not attach to the system input method. The activity drives
        // its own KeyboardView instead.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideNavigationBar();
        setContentView(R.layout.activity_tcpclient);
        // If either map fails to load, the exception is only logged and table or softInput stays
        // null. Code that reads them must allow for that.
        try {
            table = loadKeyMap(getResources(), mFileName);
            softInput = loadSoftMap(getResources(), mSoftInput);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Order matters. initData sets sdkType, param and the views that the keyboard, listener
        // and broadcast setup below depend on.
        initData();
        initGesture();
        initKeyboardView();
        setListener();
        receiveBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pay state is refreshed on every resume for sdkType 1. isFromWX is cleared before the
        // result is handled, so a WeChat return is processed once. A stored result of 0 triggers a
        // server query keyed by the order timestamp. Any other value just closes the pay dialog.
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

        // The client is rebuilt only after an onPause that actually closed it. isOnPaused is set
        // only on that path. After an error or a destroyed surface, onPause leaves the flags
        // untouched, so no reconnect happens here.
        if (isOnPaused && !isError && !isSurfaceDestroyed) {
            if (!isDecoderOpend) {
                // Each reconnect gets a fresh id: a random UUID with the hyphens removed and
                // lowercased, 36 → 32 hex characters. It is passed in both id slots.
                String UUID1 = UUID.randomUUID().toString();
                UUID1 = UUID1.replace("-", "");
                UUID1 = UUID1.toLowerCase();
                Client.CreateClient(param.getConfig().getServerDomainUrl(), String.valueOf(param.getConfig().getServerDomainPort()),
                        mInstanceKey, UUID1, UUID1, surfaceHolder.getSurface(), param.getCodec(), isSoftDecoder);
                startTimer();
                uploadInfo();
            }
            isDecoderClosed = false;
            isDecoderOpend = true;
            isOnPaused = false;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onpause");

        // When the activity is finishing, the orientation is set back before leaving: landscape
        // (0) on large-screen devices, portrait (1) otherwise.
        if (isFinish) {
            if (DeviceUtils.hasLargeScreen(this)) {
                setRequestedOrientation(0);
            } else {
                setRequestedOrientation(1);
            }
        }
        hideKeyboard();
        // cb_keyboard exists only when the server type is 3 and sdkType is 1. It is null
        // otherwise.
        if (cb_keyboard != null)
            cb_keyboard.setChecked(false);

        // isDecoderClosed keeps DestroyClient and stopTimer from running twice when onPause
        // repeats without a resume in between. No teardown happens here if an error or surface
        // loss already ended the session.
        if (!isError && !isSurfaceDestroyed) {
            if (!isDecoderClosed) {
                Client.DestroyClient();
                nStreamAnalysis = 0;
                stopTimer();
            }
            isDecoderClosed = true;
            isDecoderOpend = false;
            isOnPaused = true;
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "ondestroy");
        // The listener is told first, while the activity is still intact. The handler is then
        // released so queued messages are not delivered during teardown.
        if (gameStatusCallBack != null) {
            gameStatusCallBack.onGameDestroyed();
        }
        Log.i(TAG, "onGameDestroyed");
        stopTimer();
        if (handler != null) {
            handler.release();
        }
        Log.i(TAG, "removeCallback end");
        if (globalWindow != null) {
            globalWindow.release();
        }
        // receiver may never have been registered, so it is only unregistered when set.
        if (receiver != null) unregisterReceiver(receiver);
        if (mKeyboardWindow != null) {
            mKeyboardWindow.dismiss();
            mKeyboardWindow = null;

        }
        if (wM != null) {
            // removeViewImmediate throws if the cursor view is not attached to the window manager.
            // The catch lets onDestroy continue to super.onDestroy.
            try {
                wM.removeViewImmediate(ivCursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
        Log.i(TAG, "onDestroy end");

    }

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
        surfaceHolder.addCallback(new SurfaceCallback());
        // Intent extras drive everything below. Without a bundle, mInstanceKey stays "", param
        // keeps its default instance and sdkType stays 0.
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        m_scp = new MotionAxes(getApplicationContext());
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mInstanceKey = bundle.getString("instanceKey", "");
            String UUID1 = UUID.randomUUID().toString();
            UUID1 = UUID1.replace("-", "");
            UUID1 = UUID1.toLowerCase();

            // An empty or missing instanceKey is replaced by a random 32-character lowercase hex
            // id.
            if (mInstanceKey.equals("")) {
                mInstanceKey = UUID1;
            }

            param = ((AppStartParam) bundle.getSerializable("param"));
            sdkType = bundle.getInt("sdkType", -1);

            if (param != null) {
                mUUid = param.getUuid();
                if (param.getConfig() != null) {
                    // Server type 3 turns multi-touch off and inflates the keyboard stub. A
                    // ViewStub can be inflated only once, so this path must stay reachable only
                    // from onCreate. Only sdkType 1 gets the checkbox, while sdkType 2 or 3 get
                    // fl_key, starting hidden.
                    if (param.getConfig().getGpuServerType() == 3) {
                        mMutiTouchEnabled = false;
                        Client.isClientGame(true);
                        ((ViewStub) findViewById(R.id.vs_keyboard)).inflate();
                        if (sdkType == 1) {
                            cb_keyboard = findViewById(R.id.cb_keyboard);
                        } else if (sdkType == 2 || sdkType == 3) {
                            fl_key = findViewById(R.id.fl_key);
                            fl_key.setVisibility(View.GONE);
                        }
                    } else if (param.getConfig().getGpuServerType() == 4) {
                        mMutiTouchEnabled = true;
                        Client.isClientGame(false);
                    }
                    // Mouse coordinates are scaled to the stream frame size. Both values must be
                    // set before the first mouse event is sent.
                    MouseMessage.scaleY = param.getConfig().getFrameHeight();
                    MouseMessage.scaleX = param.getConfig().getFrameWidth();
                    mVideoWidth = param.getConfig().getFrameHeight();
                    mVideoHeight = param.getConfig().getFrameWidth();
                    // Example: a 1280 by 720 frame with codec 1 shows " 1280X720 H.265". Any other
                    // codec value is labelled H.264.
                    tv_frame.setText(String.format(Locale.getDefault(), " %dX%d H.%s", param.getConfig().getFrameWidth(), param.getConfig()
                            .getFrameHeight(), param.getCodec() == 1 ? "265" : "264"));
                    if (gameStatusCallBack != null) {
                        gameStatusCallBack.getVideoSize(param.getConfig().getFrameWidth(), param.getConfig().getFrameHeight());
                    }
                    // 0 requests landscape and 1 requests portrait. Any other value leaves
                    // orientation at -1 and skips both the request and the mWidth/mHeight setup
                    // below.
                    if (param.getConfig().getScreenDirect() == 0) {
                        orientation = 0;
                        setRequestedOrientation(0);
                    } else if (param.getConfig().getScreenDirect() == 1) {
                        orientation = 1;
                        setRequestedOrientation(1);
                    }

                    if (param.getConfig().getIsGameHandle() == 1) {
                        if (sdkType == 1) {
                            contentView = LayoutInflater.from(this).inflate(R.layout.content_handle_layout2, root_view, false);

                            initHandleViews();
                            // The on-screen gamepad overlay is dropped when a physical controller
                            // is already connected. handleState records that it starts hidden.
                            if (DeviceUtils.hasGameController(this)) {
                                root_view.removeView(contentView);
                                handleState = "hideAndFirst";
                            }
                        }
                    } else {
                        param.getConfig().getIsGameHandle();
                    }


                    // On large-screen devices mWidth takes the metrics' height instead of its
                    // width. mHeight comes from the real display metrics, which include the system
                    // bars.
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
                if (sdkType == 1) {
                    mPopupWindow = new PopupWindow(this);
                    // globalWindow and the WeChat API exist only for sdkType 1. Other types leave
                    // them null.
                    globalWindow = GlobalPopupWindow.getInstance().attach(this, mPopupWindow,
                            surface_tcp_client, param.getConfig());
                    api = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);

                } else if (sdkType == 2 || sdkType == 3) {
                    dv_tcp_client.setVisibility(View.GONE);
                }
            }
        }
        // The decoder choice is read from settings only for sdkType 1. Other types keep the
        // hardware default (false).
        if (sdkType == 1) {
            isSoftDecoder = AppSettings.getDecoderType();
        }

        sdk = PYGameSDK.getInstance(this);
        gameStatusCallBack = sdk.getStatusCallback();

    }

    /**
     * 获取真实设备屏幕高度
     */
    public static int getRealHeight(Context context) {
        // On API 17+ this returns widthPixels of the real display metrics. On API 14–16 it uses
        // getRawHeight through reflection, falling back to widthPixels of the app metrics if that
        // call fails. Below API 14 it returns 0.
        int screenHeight = 0;
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(realMetrics);
            screenHeight = realMetrics.widthPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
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
        // On API 17+ this returns heightPixels of the real display metrics. On API 14–16 it uses
        // getRawHeight through reflection, falling back to heightPixels of the app metrics if that
        // call fails. Below API 14 it returns 0.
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

}
