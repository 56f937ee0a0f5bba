/*
 * Runs a full-screen landscape screen that turns on-screen gamepad touches, stick drags, hardware
 * key presses and pointer scroll events into InputMessage objects for a remote game instance.
 * onCreate loads two key maps from assets, copies the start parameters from the intent extras,
 * builds a JanusApiClient from their Config and starts a chain of requests: create a session,
 * attach, then watch the instance and poll over and over. Each finished poll schedules the next
 * one a second later on the UI thread for as long as pollingActive is true, and closeConnection
 * clears that flag from onDestroy. Gamepad state lives in buttonMask, directionMask and the two
 * rocker positions, and every message goes through sendMessages, which encodes it and hands each
 * string to sendText.
 */
package com.evsalix.app.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.alibaba.fastjson.JSON;
import com.evsalix.app.api.JanusApiClient;
import com.evsalix.app.bean.DisplayInfo;
import com.evsalix.app.bean.InputMethodInfo;
import com.evsalix.app.janus.AttachResponse;
import com.evsalix.app.janus.BaseResponse;
import com.evsalix.app.janus.PeerSession;
import com.evsalix.app.janus.PollingResponse;
import com.evsalix.app.janus.SessionResponse;
import com.evsalix.app.janus.WatchResponse;
import com.evsalix.app.util.ScreenListener;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.bean.Config;
import com.evsalix.gamelib.callback.AppCloseCallback;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.GamepadMessage;
import com.evsalix.gamelib.tcp.InputMessage;
import com.evsalix.gamelib.tcp.MouseMessage;
import com.evsalix.gamelib.tcp.ScrollMessage;
import com.evsalix.gamelib.tcp.SimpleInputMessage;
import com.evsalix.gamelib.widget.RemoteSurfaceView;
import com.skyplay.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebRTCActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Replaced in onCreate by the serializable "param" extra when the intent carries extras;
     * initViews and the close-handle click read its Config to decide whether the gamepad is shown.
     */
    private AppStartParam param = new AppStartParam();
    private String instanceKey = "";
    private String alias = "";
    private RemoteSurfaceView rockerSmallView, rockerView;
    private Button globalButton, closeHandleButton, globalSettingsButton, exitGameButton, l1Button, l2Button, pauseButton, menuButton, r1Button, r2Button;
    private Button xButton, yButton, aButton, bButton, upButton, leftButton, rightButton, downButton;
    private RelativeLayout rockerContainer, handleContainer;
    private LinearLayout globalPanel;
    private String pollingResult = "";
    private String extraText = "";
    private boolean mtouch = false;
    /**
     * Set true by attachSession just before the first poll and false by closeConnection;
     * startPolling checks it on every call, so clearing it is what ends the one-second re-poll
     * loop.
     */
    private boolean pollingActive = false;
    /**
     * Passed to the MouseMessage release factories in onKeyUp; no method in this class assigns it
     * another value.
     */
    private boolean absoluteCoords = true;
    /**
     * Copied from the start parameters; when true, buildIceServers appends "?transport=tcp" to the
     * TURN URI.
     */
    private boolean tcp = false;
    private PeerSession session = null;
    private DisplayInfo displayInfo = null;
    private InputMethodInfo inputMethodInfo = null;
    private DisplayInfo.ListBean selectedDisplay = null;
    private InputMethodInfo.ListBean selectedInputMethod = null;
    public boolean inputEnabled = false;
    public boolean soundEnabled = false;
    /**
     * Key name picked by afterTextChanged and used as the lookup key into stringKeyMap.
     */
    private String lastKey = "";
    private boolean maskUi = false;
    private boolean touchOverlay = false;
    private View.OnTouchListener touchListener = null;
    private ScreenListener screenListener = null;
    private boolean ready = false;
    private PointF startPoint = new PointF(0, 0);
    private boolean attached = true;
    private long lastEventTime = 0;
    private PointF lastTouchPoint = null;
    private long lastPollTime = 0;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Current gamepad state sent in every GamepadMessage. A press assigns the button's single
     * value instead of adding a bit, and the release of any button sets that mask back to 0:
     * holding A (2) and then pressing Y (8) sends buttonMask 8, and releasing either one sends 0.
     */
    private int buttonMask, directionMask;
    /**
     * The rocker positions go out with every GamepadMessage, so moving one stick resends the other
     * stick's last value. onKeyUp sends mouse releases only while mousePosition is non-null.
     */
    private PointF rockerPosition, rockerSmallPosition, mousePosition = null;
    private EditText editText;
    private String previousText;
    private CheckBox softInputCheckBox;
    private PopupWindow popupWindow;
    /**
     * Asset names for the two key maps loaded in onCreate; when opening an asset by its own name
     * fails, they also name the fallback asset under "layouts/".
     */
    private String keyboardLayout = "English (US)";
    private String inputMethodLayout = "SoftInput";
    private InputMethodManager inputMethodManager;
    private View decorView, contentView;
    /**
     * Maps an Android key code to one or more codes to send; read by dispatchKeyEvent and
     * getKeyMapping, and set to null in onDestroy.
     */
    private HashMap<Integer, Integer[]> keyCodeMap;
    /**
     * Maps a key name from the text watcher to its codes; the keys are the strings in the first
     * column of the input-method asset.
     */
    private HashMap<String, Integer[]> stringKeyMap;
    private Keyboard landscapeKeyboard, qwertyKeyboard;
    private Window window;
    private JanusApiClient apiClient;
    private Config config;

    /**
     * The sticks start at (0,0) and (128,128); these values go out with every gamepad message
     * until each rocker view reports its first scroll.
     */
    public WebRTCActivity() {
        rockerPosition = new PointF(0, 0);
        rockerSmallPosition = new PointF(128, 128);
    }

    /**
     * Must run after setContentView because it looks up views. The check box only toggles the soft
     * keyboard: both branches leave the EditText visible, and checking also adds
     * FLAG_ALT_FOCUSABLE_IM to the window.
     */
    private void initTextInput() {
        editText = (EditText) findViewById(R.id.et_rtc);
        softInputCheckBox = (CheckBox) findViewById(R.id.rb_soft_input);
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        softInputCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    editText.setVisibility(View.VISIBLE);
                    inputMethodManager.showSoftInput(editText, 0);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                } else {
                    editText.setVisibility(View.VISIBLE);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {
                // Snapshot taken before each edit so that afterTextChanged can spot a deletion by
                // comparing lengths; TextWatcher calls this first, so previousText is set whenever
                // afterTextChanged reads it.
                previousText = s.toString();
            }

            public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                // The key name is the last character by default. It becomes "66" if the text holds
                // a newline, else "67" if the text got shorter, and "62" if the whole field is one
                // space. These match KeyEvent's ENTER, DEL and SPACE codes.
                if (editable.length() > 0) {
                    lastKey = String.valueOf(editable.charAt(editable.toString().length() - 1));
                    if (editable.toString().contains("\n")) {
                        // Removes the newline, wherever it was typed.
                        int newline = editable.toString().indexOf("\n");
                        // Deleting from the Editable inside afterTextChanged calls this watcher
                        // again before delete returns. In that nested pass previousText still
                        // holds the text with the newline, so the now shorter text picks "67";
                        // only after the nested pass ends does this pass set "66". Typing Enter
                        // after "ab" therefore runs the lookup for "67" first, then for "66", and
                        // leaves "ab" in the field.
                        editable.delete(newline, newline + 1);
                        lastKey = "66";
                    } else if (editable.length() < previousText.length())
                        lastKey = "67";
                    // Checked after the other rules, so a field left holding exactly one space
                    // yields "62" even when it got there by a deletion, e.g. "a " reduced to " ".
                    if (editable.toString().equals(" "))
                        lastKey = "62";
                    // A null result means the key name has no line in the input-method asset, and
                    // the watcher stops there.
                    Integer[] codes = getKeyCodes(lastKey);
                    if (codes == null)
                        return;
                    for (Integer i : codes) {
                    }
                }
            }
        });
    }

    /**
     * Applies the navigation-hiding and immersive flags through the window's layout params;
     * onCreate calls it after setting FLAG_FULLSCREEN and before setContentView.
     */
    private void hideSystemUi() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);
    }

    /**
     * Requires initViews to have run, since it fills every field used here. The menu buttons get
     * click handling, and the gamepad buttons get touch handling so that onTouch sees both the
     * press and the release.
     */
    private void bindListeners() {
        globalButton.setOnClickListener(this);
        closeHandleButton.setOnClickListener(this);
        globalSettingsButton.setOnClickListener(this);
        exitGameButton.setOnClickListener(this);
        l1Button.setOnTouchListener(this);
        l2Button.setOnTouchListener(this);
        pauseButton.setOnTouchListener(this);
        menuButton.setOnTouchListener(this);
        r1Button.setOnTouchListener(this);
        r2Button.setOnTouchListener(this);
        xButton.setOnTouchListener(this);
        yButton.setOnTouchListener(this);
        aButton.setOnTouchListener(this);
        bButton.setOnTouchListener(this);
        upButton.setOnTouchListener(this);
        leftButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        downButton.setOnTouchListener(this);
        rockerView.setOnScrollPositionListener(new RemoteSurfaceView.OnScrollPositionListener() {
            @Override
            public void onScroll(PointF position) {
                // Stores the new stick position before building the message, so later button
                // messages also carry it.
                rockerPosition = position;
                GamepadMessage msg = new GamepadMessage(WebRTCActivity.this.buttonMask, WebRTCActivity.this.directionMask, rockerPosition, rockerSmallPosition);
                WebRTCActivity.this.sendMessages(msg);
            }
        });
        rockerSmallView.setOnScrollPositionListener(new RemoteSurfaceView.OnScrollPositionListener() {
            @Override
            public void onScroll(PointF position) {
                rockerSmallPosition = position;
                GamepadMessage msg = new GamepadMessage(WebRTCActivity.this.buttonMask, WebRTCActivity.this.directionMask, rockerPosition, rockerSmallPosition);
                WebRTCActivity.this.sendMessages(msg);
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a portrait start requests landscape; otherwise the requested orientation is left
        // unchanged.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();
        setContentView(R.layout.activity_web_rtc);
        // Both maps load in one try, so an IOException from the key-code map also skips the string
        // map and both fields stay null; the exception is printed and onCreate goes on. A
        // NumberFormatException from a malformed line is not caught here.
        try {
            keyCodeMap = loadKeyCodeMap(this.getResources(), keyboardLayout);
            stringKeyMap = loadStringKeyMap(this.getResources(), inputMethodLayout);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            instanceKey = extras.getString("instanceKey", "");
            // Without extras, param keeps its default instance and config stays null, because
            // config is only assigned here.
            param = (AppStartParam) extras.getSerializable("param");
            config = param.getConfig();
            alias = param.getAlias();
            maskUi = param.isMaskUi();
            mtouch = param.isMtouch();
            tcp = param.isTcp();
        }
        // The client is built from config before startSession, the first step of the create,
        // attach, watch and poll chain whose replies are handled in the Callback objects below.
        apiClient = new JanusApiClient(config);
        startSession();
        initPeerConnection();
        initKeyboards(this);
        initTextInput();
        initViews();
        bindListeners();
        // Lets the hardware volume keys adjust the music stream while this activity is in front,
        // the same stream VolumeReceiver reports.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Both receivers registered here are unregistered in onDestroy.
        registerVolumeReceiver();
        IntentFilter ringerFilter = new IntentFilter();
        ringerFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(this.ringerReceiver, ringerFilter);
        // The screen callbacks log each state change; onUserPresent also queries the ringer mode.
        screenListener = new ScreenListener(this);
        screenListener.register(new ScreenListener.ScreenStateCallback() {
            @Override
            public void onUserPresent() {
                Log.v("WebRTCActivity", "ScreenListener.onUserPresent");
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.getRingerMode();
            }

            @Override
            public void onScreenOn() {
                Log.v("WebRTCActivity", "ScreenListener.onScreenOn");
            }

            @Override
            public void onScreenOff() {
                Log.v("WebRTCActivity", "ScreenListener.onScreenOff");
            }
        });
        onSetupComplete();
    }

    /**
     * Finds the views used by bindListeners and onClick. getIsGameHandle 1 shows the gamepad
     * container and 0 hides it; any other value leaves the visibility set by the layout.
     */
    private void initViews() {
        globalButton = findViewById(R.id.bt_global);
        closeHandleButton = findViewById(R.id.bt_close_handle);
        globalSettingsButton = findViewById(R.id.bt_global_settings);
        exitGameButton = findViewById(R.id.bt_exit_game);
        l1Button = findViewById(R.id.bt_l1);
        l2Button = findViewById(R.id.bt_l2);
        pauseButton = findViewById(R.id.bt_pause);
        menuButton = findViewById(R.id.bt_menu);
        r1Button = findViewById(R.id.bt_r1);
        r2Button = findViewById(R.id.bt_r2);
        xButton = findViewById(R.id.bt_x);
        yButton = findViewById(R.id.bt_y);
        aButton = findViewById(R.id.bt_a);
        bButton = findViewById(R.id.bt_b);
        upButton = findViewById(R.id.bt_up);
        leftButton = findViewById(R.id.bt_left);
        rightButton = findViewById(R.id.bt_right);
        downButton = findViewById(R.id.bt_down);

        rockerView = findViewById(R.id.rl_rocker);
        rockerSmallView = findViewById(R.id.rl_rocker_small);

        handleContainer = findViewById(R.id.rl_handle_container);
        globalPanel = findViewById(R.id.linearLayout);
        rockerContainer = findViewById(R.id.rl_rocker_container);

        if (param.getConfig().getIsGameHandle() == 1)
            handleContainer.setVisibility(View.VISIBLE);
        else if (param.getConfig().getIsGameHandle() == 0)
            handleContainer.setVisibility(View.GONE);

        popupWindow = new PopupWindow(this);
    }

    /**
     * Unregisters what onCreate registered, drops the key maps and the input manager, and calls
     * closeConnection. Because that clears pollingActive, a poll already scheduled by retryPolling
     * returns at once in startPolling instead of sending another request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenListener != null)
            screenListener.unregister();
        if (volumeReceiver != null)
            unregisterReceiver(volumeReceiver);
        if (ringerReceiver != null)
            unregisterReceiver(ringerReceiver);
        keyCodeMap = null;
        stringKeyMap = null;
        inputMethodManager = null;
        closeConnection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers a further listener on the decor view; on a layout change whose old
        // and new bottom are both non-zero, it reads the window's visible display frame.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                if (bottom != 0 && oldBottom != 0) {
                    int keyboardHeight = r.bottom;
                }
            }
        });
    }

    /**
     * Opens the asset named by language; on IOException it opens "layouts/" plus the
     * inputMethodLayout field instead, and a second failure propagates to onCreate. Each line is
     * split on single spaces: the first token is the key and the rest are parsed as integers, so
     * "x 1 2" maps "x" to [1, 2]. A line with one token maps to an empty array, a later line with
     * the same key replaces the earlier one, and a non-numeric code throws NumberFormatException.
     */
    private HashMap<String, Integer[]> loadStringKeyMap(Resources resources, String language) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = resources.getAssets().open(language);
        } catch (IOException e) {
            inputStream = resources.getAssets().open(
                    new StringBuffer().append("layouts/").append(inputMethodLayout).toString()
            );
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line = reader.readLine();
        HashMap<String, Integer[]> map = new HashMap<>(500);
        while (line != null) {
            String[] element = line.split(" ");
            Integer[] keycodes = new Integer[element.length - 1];
            for (int i = 1; i < element.length; i++) {
                keycodes[i - 1] = Integer.parseInt(element[i]);
            }
            map.put(element[0], keycodes);
            line = reader.readLine();
        }
        reader.close();
        inputStream.close();
        return map;
    }

    /**
     * Returns null for a key name with no entry in the loaded map.
     */
    private Integer[] getKeyCodes(String character) {
        return stringKeyMap.get(character);
    }

    /**
     * Registered in onCreate for RINGER_MODE_CHANGED_ACTION; on each such broadcast it reads the
     * current ringer mode.
     */
    private BroadcastReceiver ringerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Stays null until registerVolumeReceiver runs, which is why onDestroy checks it before
     * unregistering.
     */
    private VolumeReceiver volumeReceiver = null;

    /**
     * The listener is attached before registration, so even the first broadcast reaches it; it
     * logs the music-stream volume that VolumeReceiver reads.
     */
    private void registerVolumeReceiver() {
        volumeReceiver = new VolumeReceiver();
        volumeReceiver.setListener(new VolumeListener() {
            public void onVolumeChanged(int volume) {
                Log.v("WebRTCActivity", "onVolumeChanged:" + volume);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; bindListeners binds only the four menu buttons to this listener.
        switch (v.getId()) {
            case R.id.bt_global:
                // Only GONE counts as hidden, so a panel that is VISIBLE or INVISIBLE is set to
                // GONE.
                if (globalPanel.getVisibility() == View.GONE)
                    globalPanel.setVisibility(View.VISIBLE);
                else
                    globalPanel.setVisibility(View.GONE);
                break;
            case R.id.bt_close_handle:
                // Does nothing unless the Config enables the gamepad (getIsGameHandle 1). The
                // visibility of handleContainer decides the direction: hiding also hides the
                // rocker container and both rockers and switches the label to the open text, and
                // showing reverses all four and switches it back to the close text.
                if (param.getConfig().getIsGameHandle() == 1) {
                    if (handleContainer.getVisibility() == View.VISIBLE) {
                        handleContainer.setVisibility(View.GONE);
                        rockerContainer.setVisibility(View.GONE);
                        rockerSmallView.setVisibility(View.GONE);
                        rockerView.setVisibility(View.GONE);
                        closeHandleButton.setText("打开手柄");
                    } else {
                        handleContainer.setVisibility(View.VISIBLE);
                        closeHandleButton.setText("关闭手柄");
                        rockerContainer.setVisibility(View.VISIBLE);
                        rockerSmallView.setVisibility(View.VISIBLE);
                        rockerView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.bt_global_settings:
                if (popupWindow != null) {
                    if (popupWindow.isShowing())
                        break;
                }
                break;
            case R.id.bt_exit_game:
                // "是" (yes) closes the game; closeApp's callback is posted with runOnUiThread to
                // toast the returned message and finish. "否" (no) only dismisses the dialog.
                new AlertDialog.Builder(WebRTCActivity.this).setMessage("确定退出游戏？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PYGameSDK.getInstance(WebRTCActivity.this).closeApp(instanceKey, new AppCloseCallback() {
                                    @Override
                                    public void callBack(int statusCode, int returnCode, String message) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.show(WebRTCActivity.this, message);
                                                WebRTCActivity.this.finish();
                                            }
                                        });
                                    }
                                });
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
        }
    }

    /**
     * Builds the landscape and QWERTY Keyboard objects from XML resources, then reads the default
     * display's metrics.
     */
    private void initKeyboards(Context context) {
        landscapeKeyboard = new Keyboard(context, R.xml.qwerty_landscape);
        qwertyKeyboard = new Keyboard(context, R.xml.qwerty2);
        logDisplayMetrics(context);
    }

    private void logDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
    }

    private void onSetupComplete() {
    }

    private void setupPeer() {
    }

    /**
     * An exception in createPeerConnection finishes the activity with a toast and is rethrown, so
     * onCreate stops before the keyboards and views are set up.
     */
    private void initPeerConnection() {
        logFactoryCreated(getApplicationContext());
        createPeerConnection();
    }

    /**
     * First step of the connection chain. A network failure finishes the activity without a toast.
     * A reply that passes isResponseOk stores the session id as a decimal string and starts
     * attachSession; a reply that fails the check ends the chain with no message and leaves the
     * activity open.
     */
    private void createSession() {
        apiClient.create(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                finishWithMessage("");
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                SessionResponse sessionResponse = JSON.parseObject(response.body().string(), SessionResponse.class);
                if (isResponseOk(sessionResponse)) {
                    apiClient.setSessionId(Long.toString(sessionResponse.getData().getId()));
                    attachSession();
                }
            }
        });
    }

    private void startSession() {
        createSession();
    }

    /**
     * Callers include the HTTP callbacks, so the toast and finish are posted to the UI thread. A
     * null or empty message skips the toast.
     */
    private void finishWithMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message))
                    ToastUtils.showLong(WebRTCActivity.this, message);
                finish();
            }
        });
    }

    /**
     * Only presence is checked: a null response or a null janus field fails, and any non-null
     * janus value passes without its content being compared.
     */
    private boolean isResponseOk(BaseResponse response) {
        if (response == null || response.getJanus() == null) {
            return false;
        }
        return true;
    }

    /**
     * Second step, which runs after createSession has stored the session id. On an accepted reply
     * the handler id is stored only when data is present, but watchHandler and polling start
     * either way.
     */
    private void attachSession() {
        apiClient.attach(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                finishWithMessage("");
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                AttachResponse attachResponse = JSON.parseObject(response.body().string(), AttachResponse.class);
                if (isResponseOk(attachResponse)) {
                    if (attachResponse.getData() != null)
                        apiClient.setHandlerId(Long.toString(attachResponse.getData().getId()));
                    watchHandler();
                    // Set before startPolling, whose first check would otherwise return without
                    // sending anything.
                    pollingActive = true;
                    startPolling();
                }
            }
        });
    }

    /**
     * Sends instanceKey to the watch endpoint and finishes the activity on a network failure.
     * attachSession has already started polling, so polling does not wait for this reply, which is
     * only parsed.
     */
    private void watchHandler() {
        apiClient.watch(instanceKey, new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                finishWithMessage("");
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                WatchResponse watchResponse = JSON.parseObject(response.body().string(), WatchResponse.class);
            }
        });
    }

    /**
     * One poll request. A network failure schedules a retry, and a reply goes to
     * handlePollingResponse, which also schedules the next poll, so each finished poll leads to
     * the next one.
     */
    private void startPolling() {
        if (!pollingActive)
            return;
        apiClient.polling(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                retryPolling();
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                PollingResponse pollingResponse = JSON.parseObject(response.body().string(), PollingResponse.class);
                handlePollingResponse(pollingResponse);
            }
        });
    }

    /**
     * A Handler binds to the looper of the thread that creates it, so it is built inside
     * runOnUiThread; startPolling then runs on the UI thread 1000 ms later and checks
     * pollingActive at that moment. Each retry creates its own Handler.
     */
    private void retryPolling() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        startPolling();
                    }
                };
                handler.postDelayed(runnable, 1000);
            }
        });
    }

    /**
     * A reply with data stores its result in pollingResult and posts onPollingUpdate to the UI
     * thread, a reply without data logs its message, and a null reply does neither. All three
     * cases fall through to retryPolling.
     */
    private void handlePollingResponse(PollingResponse pollingResponse) {
        if (pollingResponse != null) {
            if (pollingResponse.getData() != null) {
                pollingResult = pollingResponse.getData().getResult();
                Log.v("handlePollingResponse", pollingResult);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPollingUpdate();
                    }
                });
            } else {
                Log.v("handlePollingResponse", pollingResponse.getMessage());
            }
        }
        retryPolling();
    }

    private void onPollingUpdate() {
    }

    private void initWindowViews() {
    }
    /**
     * Logs the error and finishes the activity, showing the same text as a long toast.
     */
    private void onPeerError(final String response) {
        Log.e("WebRTCActivity", "Peerconnection error: " + response);
        finishWithMessage(response);
    }
    private void logFactoryCreated(Context applicationContext) {
        Log.d("WebRTCActivity", "Peer connection factory created.");
    }
    /**
     * throw e compiles without a throws clause because the try body throws no checked exception,
     * so e can only be unchecked; it reaches initPeerConnection and onCreate after onPeerError has
     * already posted the finish.
     */
    private void createPeerConnection() {
        try {
            setupPeer();
            buildIceServers();
        } catch (Exception e) {
            onPeerError("Failed to create peer connection: " + e.getMessage());
            throw e;
        }
    }
    /**
     * Builds URIs of the form "turn:" address ":" port and "stun:" address ":" port from Config,
     * so config must be set. With the tcp flag and port 3478, the TURN URI ends in
     * ":3478?transport=tcp".
     */
    private void buildIceServers() {
        String turnUri = "turn:" + config.getTurnAddress() + ":" + config.getTurnPort();
        String stunUri = "stun:" + config.getStunAddress() + ":" + config.getStunPort();
        if (tcp)
            turnUri = turnUri + "?transport=tcp";
        Log.d("WebRTCActivity", "Peer connection created.");
    }

    /**
     * Returning true consumes the touch, which keeps the later events of the gesture, including
     * the up, coming to this listener. Only plain ACTION_DOWN and ACTION_UP send anything;
     * ACTION_CANCEL and multi-touch pointer actions send no message.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onButtonPressed(v);
                break;
            case MotionEvent.ACTION_UP:
                onButtonReleased(v);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The face, shoulder, pause and menu buttons write buttonMask, and the four direction buttons
     * write directionMask. Each press sends a full GamepadMessage with both masks and both rocker
     * positions; pressing up with no button held sends buttonMask 0 and directionMask 1.
     */
    private void onButtonPressed(View v) {
        GamepadMessage msg;
        switch (v.getId()) {
            case R.id.bt_a:
                buttonMask = 2;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_b:
                buttonMask = 4;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_down:
                directionMask = 128;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_l1:
                buttonMask = 64;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_l2:
                buttonMask = 16;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_left:
                directionMask = 192;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_menu:
                buttonMask = 512;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_pause:
                buttonMask = 256;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_r1:
                buttonMask = 128;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_r2:
                buttonMask = 32;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_right:
                directionMask = 64;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_up:
                directionMask = 1;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_x:
                buttonMask = 1;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_y:
                buttonMask = 8;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
        }
    }

    /**
     * Mirrors onButtonPressed: the released button's mask drops to 0 and the full state is sent
     * again. Because a mask holds one value, pressing up and then right gives directionMask 64,
     * and releasing right sends 0 even while up is still held.
     */
    private void onButtonReleased(View v) {
        GamepadMessage msg;
        switch (v.getId()) {
            case R.id.bt_a:
                buttonMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_b:
                buttonMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_down:
                directionMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_l1:
                buttonMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_l2:
                buttonMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_left:
                directionMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_menu:
                buttonMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_pause:
                buttonMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_r1:
                buttonMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_r2:
                buttonMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_right:
                directionMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_up:
                directionMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_x:
                buttonMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
            case R.id.bt_y:
                buttonMask = 0;
                msg = new GamepadMessage(buttonMask, directionMask, rockerPosition, rockerSmallPosition);
                sendMessages(msg);
                break;
        }
    }

    private void logMessage(String msg) {
        Log.v("WebRTCActivity", msg);
    }

    /**
     * pollingActive is cleared first so that a poll scheduled by retryPolling stops at its guard;
     * the session is closed and dropped only when one exists.
     */
    private void closeConnection() {
        pollingActive = false;
        Log.d("WebRTCActivity", "Closing peer connection.");
        Log.d("WebRTCActivity", "Closing peer connection factory.");
        Log.d("WebRTCActivity", "Closing peer connection done.");
        if (session != null) {
            session.close();
            session = null;
        }
    }

    /**
     * A message may encode to several strings, which are sent in order. The result is that of the
     * last sendText call, and false when msg is null or encodes to nothing.
     */
    private boolean sendMessages(InputMessage msg) {
        boolean result = false;
        if (msg != null) {
            for (String text : msg.encode()) {
                result = sendText(text);
            }
        }
        return result;
    }

    /**
     * Logs the outgoing string at verbose level with the "发送：" prefix and reports false.
     */
    private boolean sendText(String str) {
        logMessage("发送：" + str);
        return false;
    }

    /**
     * Any event from a physical device (not KeyCharacterMap.VIRTUAL_KEYBOARD) hides the
     * soft keyboard. Back, Menu and the volume keys take normal dispatch, so only those four reach
     * onKeyDown and onKeyUp. All other keys are consumed here: unmapped ones are dropped. Mapped
     * ones send one SimpleInputMessage per code, with type 0 for down, 1 for up and -1 for any
     * other action.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        SimpleInputMessage msg;
        int inputType;
        if (event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD) {
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return super.dispatchKeyEvent(event);
            default:
                // The int key code is boxed to Integer to match the map's keys; a key absent from
                // the keyboard asset yields null.
                Integer[] keycodes = keyCodeMap.get(event.getKeyCode());
                if (keycodes == null) {
                    return true;
                }
                inputType = -1;
                if (event.getAction() == KeyEvent.ACTION_UP)
                    inputType = 1;
                else if (event.getAction() == KeyEvent.ACTION_DOWN)
                    inputType = 0;
                // Codes are sent in their order in the asset line: for a line "40 1 2", a key-down
                // sends type 0 with code 1, then type 0 with code 2.
                for (Integer keyCode : keycodes) {
                    msg = new SimpleInputMessage(inputType, keyCode);
                    sendMessages(msg);
                }
                return true;
        }
    }

    /**
     * Looks up the event's own key code in keyCodeMap; onKeyDown and onKeyUp use a non-null result
     * to decide whether to consume the key.
     */
    private Integer[] getKeyMapping(KeyEvent event) {
        int keyCode = event.getKeyCode();
        return keyCodeMap.get(keyCode);
    }

    /**
     * Same format and fallback as loadStringKeyMap, except that the first token is also parsed as
     * an integer and the fallback uses the keyboardLayout field: "40 1 2" maps 40 to [1, 2]. A
     * later line with the same code replaces the earlier one.
     */
    private HashMap<Integer, Integer[]> loadKeyCodeMap(Resources resources, String language) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = resources.getAssets().open(language);
        } catch (IOException e) {
            inputStream = resources.getAssets().open(
                    new StringBuffer().append("layouts/").append(keyboardLayout).toString()
            );
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line = reader.readLine();
        HashMap<Integer, Integer[]> map = new HashMap<>(500);
        while (line != null) {
            String[] element = line.split(" ");
            Integer[] keycodes = new Integer[element.length - 1];
            for (int i = 1; i < element.length; i++) {
                keycodes[i - 1] = Integer.parseInt(element[i]);
            }
            map.put(Integer.parseInt(element[0]), keycodes);
            line = reader.readLine();
        }
        reader.close();
        inputStream.close();
        return map;
    }

    /**
     * The volume keys return false, which leaves them to the system. Back from the
     * virtual device takes default handling. Back from a physical device sends a right-button
     * release, and a mapped Menu key sends a middle-button release, in both cases only if
     * mousePosition is set.
     */
    public boolean onKeyUp(int keycode, KeyEvent event) {
        Integer[] keycodes = getKeyMapping(event);
        if (keycode == KeyEvent.KEYCODE_VOLUME_UP || keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        } else if (keycodes != null || keycode == KeyEvent.KEYCODE_BACK) {
            if (keycode == KeyEvent.KEYCODE_BACK && event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD) {
                return super.onKeyUp(keycode, event);
            }
            if (keycode == KeyEvent.KEYCODE_BACK) {
                if (mousePosition != null) {
                    MouseMessage msg2 = MouseMessage.createRightRelease(mousePosition, absoluteCoords);
                    sendMessages(msg2);
                }
            } else if (keycode == KeyEvent.KEYCODE_MENU) {
                if (mousePosition != null) {
                    MouseMessage msg2 = MouseMessage.createMiddleRelease(mousePosition, absoluteCoords);
                    sendMessages(msg2);
                }
            }
            return true;
        }
        return super.onKeyUp(keycode, event);
    }

    /**
     * The volume keys return false so the system keeps handling them, and Back from the virtual
     * device takes default handling. A physical Back and mapped keys are consumed here without
     * sending anything; their mouse release messages come from onKeyUp.
     */
    public boolean onKeyDown(int keycode, KeyEvent event) {
        Integer[] keycodes = getKeyMapping(event);
        if (keycode == KeyEvent.KEYCODE_VOLUME_UP || keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        } else if (keycodes != null || keycode == KeyEvent.KEYCODE_BACK) {
            if (keycode == KeyEvent.KEYCODE_BACK && event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD) {
                return super.onKeyDown(keycode, event);
            }
            if (keycode == KeyEvent.KEYCODE_BACK) {
                PointF position = mousePosition;
            } else if (keycode == KeyEvent.KEYCODE_MENU) {
                PointF position = mousePosition;
            }
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    /**
     * Handles scroll events from pointer-class sources such as a mouse. A negative vertical axis
     * value selects scrollUp, while zero or positive selects scrollDown, so a purely horizontal
     * scroll also sends scrollDown. Other events get the default handling.
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        ScrollMessage msg;
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && event.getAction() == MotionEvent.ACTION_SCROLL) {
            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f)
                msg = ScrollMessage.scrollUp();
            else
                msg = ScrollMessage.scrollDown();
            sendMessages(msg);
            return true;
        } else {
            return super.onGenericMotionEvent(event);
        }
    }

    /**
     * Receives the volume broadcast registered in registerVolumeReceiver and passes the
     * music-stream volume to the listener, if one is set.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        private VolumeListener listener;

        public void setListener(VolumeListener volumeListener) {
            this.listener = volumeListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "android.media.VOLUME_CHANGED_ACTION")) {
                int currentVolume = 0;
                final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (listener != null)
                    listener.onVolumeChanged(currentVolume);
            }
        }
    }

    /**
     * Callback through which VolumeReceiver reports the current music-stream volume.
     */
    private interface VolumeListener {
        void onVolumeChanged(int volume);
    }

    /**
     * Caches the window, decor view and content view while the activity is attached;
     * onDetachedFromWindow clears them again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        window = getWindow();
        decorView = window.getDecorView();
        contentView = window.findViewById(android.R.id.content);
        initWindowViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        decorView = null;
        contentView = null;
        window = null;
    }
}
