package com.evsalix.gamelib.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.bean.ClientDataInfo;
import com.evsalix.gamelib.bean.QualityBean;
import com.evsalix.gamelib.bean.STATE;
import com.evsalix.gamelib.bean.StatisticsBean;
import com.evsalix.gamelib.callback.AppCloseCallback;
import com.evsalix.gamelib.callback.GameInfoCallback;
import com.evsalix.gamelib.callback.GameStatusCallBack;
import com.evsalix.gamelib.callback.VideoQualityCallback;
import com.evsalix.gamelib.config.PYGameError;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.AnalogStickMessage;
import com.evsalix.gamelib.tcp.Client;
import com.evsalix.gamelib.tcp.Coordinate;
import com.evsalix.gamelib.tcp.HandleMessage;
import com.evsalix.gamelib.tcp.InputMessage;
import com.evsalix.gamelib.tcp.ModifierKeyMessage;
import com.evsalix.gamelib.tcp.MouseMessage;
import com.evsalix.gamelib.tcp.ScrollMessage;
import com.evsalix.gamelib.tcp.XboxHandleEvent;
import com.evsalix.gamelib.util.BitrateAgent;
import com.evsalix.gamelib.util.DeviceUtils;
import com.evsalix.gamelib.util.JsonUtils;
import com.evsalix.gamelib.util.ToastUtils;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏的Activity
 */
public class TCPClientActivity extends AppCompatActivity implements KeyboardView.OnKeyboardActionListener ,
        View.OnClickListener, View.OnTouchListener,
        GameInfoCallback, VideoQualityCallback {

    private static final String TAG = TCPClientActivity.class.getSimpleName();
    //是否结束游戏
    private boolean isFinish = false;
    private boolean isRefuseConnect = false;

    private TextView tv_show_test;
    private TextView tv_frame;
    private TextView tv_bitrate;
    private TextView tv_rtt;

    private Bitmap cursorBitmap;
    private ImageView ivCursor;

    //surfaceview
    private SurfaceView surface_tcp_client;


    //是否已经显示鼠标
    private boolean isShowCursor = false;
    //鼠标类型
    private int mouseType;

    /**
     * Null means no absolute pointer position yet. Back, Menu and cursor sync send nothing while
     * it is null.
     */
    private PointF last_mouse_position = null;
    private PointF last_relative_position = new PointF(0.0F, 0.0F);


    //模拟键盘
    private KeyboardView mKeyboadView;
    //字母键盘
    private Keyboard mLetterKeyboard;
    //符号键盘
    private Keyboard mPunctuateKeyboard;
    //大写
    private boolean isUpper;
    //符号
    private boolean isPun;

    private String[] videoQuality;
    private BitrateAgent arsad;
    private GameStatusCallBack gameStatusCallBack;
    private boolean isAdaptive; //是否是自适应

    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private String mInstanceKey = "";

    /**
     * 软件类型
     */
    private int sdkType;

    private AppStartParam param = new AppStartParam();

    private int firstValue = 0;
    private int secondValue = 0;

    private PYGameSDK sdk;

    /**
     * 延迟回调更新UI
     */
    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * Holds the last wrapped statistics JSON. It stays empty until OnStreamAnalysis first
     * succeeds.
     */
    private String jsonStr = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Integer[] result = getScanCode(event);
        // Codes 24 and 25 are the volume keys. Returning false without calling super leaves them
        // unconsumed.
        if (keyCode == 25 || keyCode == 24) {
            return false;
        } else if (result != null || keyCode == KeyEvent.KEYCODE_BACK) {
            MouseMessage mouseMessage = null;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Device id -1 is the virtual key map. Only that Back goes to the default
                // handling; Back from a real device acts as the remote right button.
                if (event.getDeviceId() == -1) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    // Nothing is sent until an absolute position is known, even in the relative
                    // modes. Mouse types other than 0, 4 and 5 send nothing.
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

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Integer[] result = getScanCode(event);
        if (keyCode == 25 || keyCode == 24) {
            return false;
        } else if (result != null || keyCode == KeyEvent.KEYCODE_BACK) {
            MouseMessage mouseMessage = null;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getDeviceId() == -1) {
                    // Marks a user exit before super.onKeyUp finishes the activity.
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
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && event.getAction() == MotionEvent.ACTION_SCROLL) {

            // Any value that is not negative, zero included, counts as scroll down. Each event
            // sends one step, whatever its magnitude.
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
        Log.i(TAG, "length:" + length + "\t" + "width:" + width);

        // Only the first reported size is applied: once both scales are non-zero, later calls only
        // log. The "length" argument becomes scaleY and mVideoWidth, and "width" becomes scaleX
        // and mVideoHeight, so the label and the cursor scale below read them crosswise.
        if (MouseMessage.scaleY == 0 || MouseMessage.scaleX == 0) {
            MouseMessage.scaleY = length;
            MouseMessage.scaleX = width;


            mVideoHeight = width;
            mVideoWidth = length;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_frame.setText(String.format(Locale.getDefault(), " %dX%d H.%s", width, length, param.getCodec() == 1 ? "265" : "264"));

                    if (ivCursor != null && cursorBitmap != null) {
                        if (mVideoWidth == 0 || mVideoHeight == 0) {
                            return;
                        }
                        // Surface width is divided by the "width" argument held in mVideoHeight. A
                        // 2340-pixel surface over a 1920 stream gives 2340 / 1920 = 1.21875.
                        float scaleWidth = (float) surface_tcp_client.getWidth() * 1.0f / (float) mVideoHeight;
                        float scaleHeight = (float) surface_tcp_client.getHeight() * 1.0f / (float) mVideoWidth;

                        Log.i(TAG, "width:" + width + "\t" + "height:" + length + "\t" + "scaleWidth:" + scaleWidth + "\t" + "scaleHeight:" + scaleHeight);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);

                        // Takes a 32x32 region from the bitmap's origin, so cursorBitmap must be
                        // at least 32x32 or createBitmap throws. The cursor is rescaled only if it
                        // was already loaded when the first size arrived.
                        Bitmap newBitmap = Bitmap.createBitmap(cursorBitmap, 0, 0, 32, 32, matrix, true);
                        ivCursor.setImageBitmap(newBitmap);
                    }
                }
            });

        }
    }

    @Override
    public void onError(int errorcode) {
        Log.i(TAG, "errorcode:" + errorcode);
        // Handler codes used here: 18 error, 38 cursor image, 39 cursor visibility, 40 cursor
        // model, 255 close result. Posting moves the work onto the UI thread.
        android.os.Message msg = android.os.Message.obtain();
        msg.what = 18;
        msg.obj = errorcode;
        handler.sendMessage(msg);
    }


    private void uploadInfo() {
        // Uploads only for sdkType 1. jsonStr stays empty until a stats message has been built.
        if (sdkType == 1) {
            //上传客户端信息
            PYGameSDK.getInstance(this).queryRunStatus(mInstanceKey, jsonStr, new PYGameSDK.RunStatusCallback() {
                @Override
                public void onStatus(int statusCode, int status, String text) {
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

            // This local jsonStr shadows the field, which is why the field is assigned through
            // this.jsonStr below.
            JSONObject jsonStr = new JSONObject(JSON.toJSONString(clientDataInfo));
            JSONObject Jsonparam = new JSONObject();
            Jsonparam.put("type", 4);
            Jsonparam.put("instanceId", mInstanceKey);
            Jsonparam.put("jsonStr", jsonStr);
            // Wraps the stats as {"type":4,"instanceId":...,"jsonStr":{...}}. uploadInfo sends
            // this string, and the speed label below re-parses it.
            this.jsonStr = Jsonparam.toString();


            // The agent is built once, from the frame rate in the first stats message. Later
            // frame-rate changes do not rebuild it.
            if (arsad == null) {
                arsad = new BitrateAgent(getAssets(), clientDataInfo.getVideo().getVideoFrameRate());
                arsad.reset();
            }

            //如果自适应，则将码流范围缩小以达到平滑抖动目的
            if (isAdaptive) {
                STATE state = new STATE();
                state.bitrate = clientDataInfo.getVideo().getBitRate();
                // The label below shows this value as mbps, so ×1000 turns 3.5 into 3500.
                state.recv_bitrate = clientDataInfo.getVideo().getCurrentBitRate() * 1000.0;

                //客户端当前缓冲的视频帧与总视频帧比例
                state.buffer_size = clientDataInfo.getVideo().getCurrentVideoFrameRate() / (clientDataInfo.getVideo().getVideoFrameRate() * 1.0);
                // Delay in ms to seconds: 40 becomes 0.04.
                state.rtt_s = clientDataInfo.getClientInfo().getCurrentDelay() / 1000.0;
                //v模块统计最低的decode间隔（ms）
                state.min_interval_s = clientDataInfo.getVideo().getMinVideoIntervalInSecond() / 1000.0;
                //v模块统计最高的decode间隔（ms）
                state.max_interval_s = clientDataInfo.getVideo().getMaxVideoIntervalInSecond() / 1000.0;

                // 计算出吐出码流
                double bitrateMap = arsad.nextBitrate(state);
                int maxBitrate = 10000;
                int minBitrate = 1000;

                // Clamps the agent's output to 1000..10000 before handing it to Client, so 12000
                // is sent as 10000 and 800 as 1000.
                if (bitrateMap < minBitrate) {
                    bitrateMap = minBitrate;
                } else if (bitrateMap > maxBitrate) {
                    bitrateMap = maxBitrate;
                }

                Client.getASRBitrate(bitrateMap);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even when parsing above failed, so the label can still show the last good
        // statistics.
        if (!this.jsonStr.equals("")) {
            final StatisticsBean statisticsBean = JSON.parseObject(this.jsonStr, StatisticsBean.class);
            if (statisticsBean != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DecimalFormat df = new DecimalFormat("0.##");

                        String tv_speed = df.format(statisticsBean.getJsonStr().getVideo().getCurrentVideoFrameRate()) + "fps" + "  " + df.format(statisticsBean.getJsonStr().getVideo().getCurrentBitRate()) + "mbps ";
                        tv_bitrate.setText("" + tv_speed);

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

        if (byteLength > 0) {
            byte[] b = new byte[byteLength];
            // Only the first byteLength bytes are valid. The text is decoded with the platform
            // default charset.
            System.arraycopy(cursorPic, 0, b, 0, b.length);
            String png = new String(b);
            Log.i(TAG, png);

            Message msg = Message.obtain();
            msg.obj = png;
            msg.what = 38;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onCursorVisible(byte[] cursorVisible, int byteLength) {

        if (byteLength > 0) {
            byte[] b = new byte[byteLength];
            System.arraycopy(cursorVisible, 0, b, 0, b.length);

            String strCount = new String(b);
            Log.i(TAG, strCount);
            //使用最后一个字段的值
            String isShow = strCount.split(",")[strCount.split(",").length - 1];
            Message msg = Message.obtain();
            msg.arg1 = Integer.parseInt(isShow);
            msg.what = 39;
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
            // Takes everything after the first comma. With no comma, indexOf returns -1, so the
            // whole string is kept.
            String model = strModel.substring(strModel.indexOf(",") + 1);
            Message msg = Message.obtain();
            msg.obj = model;
            msg.what = 40;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onCursorSync() {
        // Re-sends an absolute move at the last position. This does nothing before any position is
        // known.
        if (last_mouse_position != null) {
            MouseMessage mouseMessage = MouseMessage.createMove(last_mouse_position, true);
            sendMouseEvent(mouseMessage);
        }
    }

    private void closeGame() {
        showLoading(false);
        isFinish = true;
        // sdkType 2 stops synchronously and finishes here. Types 1 and 3 close asynchronously, and
        // the result is posted to the handler as 255.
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
                public void callBack(int codeReturn, int code, String codeDetail) {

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
        Log.i(TAG, info);
        //110,{
        // "default":1,"current":1,"list":[{"index":0,"vw":1280,"vh":720,
        // "name":"标清","default":false,"selected":false,"support":true},
        // {"index":1,"vw":1920,"vh":1080,"name":"高清","default":true,"selected":true,"support":true},
        // {"index":2,"vw":2560,"vh":1440,"name":"超清","default":false,"selected":false,"support":false},
        // {"index":3,"vw":3820,"vh":2160,"name":"4K","default":false,"selected":false,"support":false}]}
        if (info.startsWith("110")) {

            // Index 1 is the text after the first "110,". videoQuality keeps the whole split
            // array, and only element 1 is the quality JSON.
            String[] str = info.split("110" + ",");
            if (str[1].length() > 0) {
                // Strips trailing characters until the text ends with "}", at most once per
                // character. For example, "{...}xx" becomes "{...}".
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
                // The first list entry whose name contains 自适应 or 自动 decides isAdaptive. If no
                // entry matches, isAdaptive keeps its previous value.
                for (int i = 0; i < q.getList().size(); i++) {
                    if (q.getList().get(i).getName().contains("自适应") || q.getList().get(i).getName().contains("自动")) {
                        //允许自适应
                        if (q.getList().get(i).isSelected()) {
                            if (arsad != null) {
                                // Clears the agent's history when adaptive mode is selected again.
                                arsad.reset();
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
        Log.v(TAG, "OnKey: primaryCode=" + primaryCode);

        // Non-positive codes such as shift and the -4 switch key are never sent. onKey handles
        // them locally.
        if (primaryCode > 0) {
            // Type 0 is sent on press and type 1 on release, so each key forwards a down/up pair.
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
        if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            changeKey();
            if (mKeyboadView != null) {
                //切换大小后切换键盘
                mKeyboadView.setKeyboard(mLetterKeyboard);
            }
        } else if (primaryCode == -4) {
            //切换字母键盘与符号键盘
            if (mKeyboadView != null && mLetterKeyboard != null && mPunctuateKeyboard != null) {
                if (isPun) {
                    isPun = false;
                    mKeyboadView.setKeyboard(mLetterKeyboard);
                } else {
                    isPun = true;
                    mKeyboadView.setKeyboard(mPunctuateKeyboard);
                }
            }
        }
    }

    private void changeKey() {
        // mLetterKeyboard must already be loaded, or this throws.
        List<Keyboard.Key> keyList = mLetterKeyboard.getKeys();
        if (isUpper) {//大写切换小写

            isUpper = false;
            for (Keyboard.Key key : keyList) {
                if (key.label != null && isword(key.label.toString())) {

                    key.label = key.label.toString().toLowerCase();
                    // Uppercase keys carry their lowercase code plus 1000, e.g. 30 becomes 1030
                    // and goes back to 30. Toggling twice restores every code.
                    key.codes[0] = key.codes[0] - 1000;
                }
                //将shift键切换大小写切换大小写
                if (key.codes[0] == -1) {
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
                if (key.codes[0] == -1) {
                    key.icon = getResources().getDrawable(R.mipmap.upper_port);
                }
            }
        }
    }

    private boolean isword(String str) {
        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        // Tests for a substring of the alphabet. Single letters pass, but so does a run such as
        // "def", while "ac" does not.
        if (wordstr.contains(str.toLowerCase())) {
            return true;
        }
        return false;
    }

    private void sendEvent(InputMessage event) {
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

        // Field 0 of the event string is dropped, and fields 1–3 must be integers or
        // Integer.valueOf throws.
        String[] strings = analogStickMessage.toEventString().split(",");

        Client.MTouchEvent(Integer.valueOf(strings[1]),
                Integer.valueOf(strings[2]),
                Integer.valueOf(strings[3]));

    }

    /// <summary>
    /// 鼠标
    /// </summary>
    private void sendMouseEvent(MouseMessage mouseMessage) {

        String[] strings = null;
        for (String e : mouseMessage.encode()) {
            strings = e.split(",");

            // Fields 1–4 are integers. Field 5 is true only for "true", case-insensitive, and
            // anything else is false.
            Client.MouseEvent(Integer.valueOf(strings[1]),
                    Integer.valueOf(strings[2]),
                    Integer.valueOf(strings[3]),
                    Integer.valueOf(strings[4]),
                    Boolean.parseBoolean(String.valueOf(strings[5])));

        }
    }

    /**
     * 发送键盘事件
     */
    private void sendKeyboardEvent(InputMessage event) {
        for (String e : event.encode()) {
            Log.i(TAG, e);

            String[] strings = e.split(",");
            // Each encoded string must carry integers in fields 1 and 2. Field 0 is ignored.
            Client.KeyBoardEvent(Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));
        }


    }

    /**
     * 发送手柄事件
     */
    private void sendHandleEvent(HandleMessage handleMessage) {
        String[] strings = null;
        strings = handleMessage.toEventString().split(",");
        // Handle strings skip field 0 and pass fields 1–7.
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

        String[] strings = null;
        strings = xboxEvent.encode().split(",");
        // Unlike the handle and touch strings, the Xbox encoding starts at field 0.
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

        String[] strings = null;
        strings = coordinate.toCsv().split(",");
        Client.vibrationFeedbackEvent(Integer.valueOf(strings[0]),
                Integer.valueOf(strings[1]));

    }

}
