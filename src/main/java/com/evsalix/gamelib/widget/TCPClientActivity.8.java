package com.evsalix.gamelib.widget;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.util.NetworkUtils;
import com.evsalix.gamelib.util.ScreenUtils;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.bean.CursorTypeInfo;
import com.evsalix.gamelib.bean.WXPayInfo;
import com.evsalix.gamelib.callback.GameInfoCallback;
import com.evsalix.gamelib.callback.VideoQualityCallback;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.Client;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.util.Map;
import java.util.UUID;

/**
 * Streaming client screen. Connection, heartbeat, payment and cursor events arrive as numbered
 * messages on ActivityHandler.
 */
public class TCPClientActivity extends AppCompatActivity implements KeyboardView.OnKeyboardActionListener, View.OnClickListener, View.OnTouchListener, GameInfoCallback, VideoQualityCallback {
    private static final String TAG;
    /**
     * Static, so the value is shared by every instance of this activity. It is reset to 0 when the
     * client is destroyed on a code 19 disconnect.
     */
    private static long nStreamAnalysis;
    private IWXAPI api;
    private Bitmap cursorBitmap;
    private int getHeartBeatDefaultTime;
    private boolean isNeedCapture;
    private boolean isShowCursor;
    private ImageView ivCursor;
    private WindowManager.LayoutParams lP;
    private WXPayInfo mWxInfo;
    private int mouseType;
    private DialogInterface payDialog;
    private RelativeLayout root_view;
    private PYGameSDK sdk;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surface_tcp_client;
    private WindowManager wM;
    private int xOffset;
    private int yOffset;
    private String mInstanceKey = "";
    private String mUUid = "";
    private AppStartParam param = new AppStartParam();
    private int a = 0;
    private int b = 0;
    private PointF last_mouse_position = null;
    private ActivityHandler handler = new ActivityHandler(this);
    private boolean firstPoint = true;
    private boolean secondPoint = true;
    private boolean isFinish = false;
    private boolean isError = false;
    private boolean isSurfaceDestroyed = false;
    private boolean isClosed = false;
    private boolean isRefuseConnect = false;
    private boolean isDecoderClosed = false;
    private boolean isDecoderOpend = false;
    /**
     * True when no reconnect dialog or error-triggered closeApp is pending.
     */
    private boolean isCloseDialog = true;
    private boolean isSoftDecoder = false;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Set once a payment request has been sent through api. While true, -1 connection statuses are
     * ignored.
     */
    private boolean isFromWX = false;
    /**
     * Starting pointer position, used when no last_mouse_position exists yet.
     */
    private float init_x = 0.5F;
    private float init_y = 0.5F;

    /**
     * Holds the activity only through WeakRefHandler, so a queued message does not keep a finished
     * activity alive. Every message code below is handled on this handler's thread.
     */
    private static class ActivityHandler extends WeakRefHandler<TCPClientActivity> {
        ActivityHandler(TCPClientActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference itself or its referent can be gone. In both cases the message is
            // dropped silently.
            if (target == null) {
                return;
            }
            TCPClientActivity activity = target.get();
            if (activity != null) {
                if (msg.what == 1) {
                    // The closeApp result is reposted as code 25, with code in arg1, errorCode in
                    // arg2 and the message text in obj. The heartbeat rules are then applied on
                    // this handler's thread, not in the callback.
                    activity.sdk.closeApp(activity.mInstanceKey, new PYGameSDK.HeartbeatCallback() {
                        @Override
                        public void onResult(int code, int errorCode, String message) {
                            Message msg = Message.obtain();
                            msg.what = 25;
                            msg.arg1 = code;
                            msg.arg2 = errorCode;
                            msg.obj = message;
                            activity.handler.sendMessage(msg);
                        }
                    });
                } else if (msg.what == 17) {
                    // obj must be a Map<String, String> containing "resultStatus". Any status
                    // other than "9000" shows a toast and dismisses the pay dialog. "9000" leaves
                    // the dialog open.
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
                    // obj must be non-null, because toString is called on it.
                    activity.hideLoading();
                    ToastUtils.showShort(activity, msg.obj.toString());
                    activity.finish();
                } else if (msg.what == 18) {
                    // obj must be a boxed Integer; the cast unboxes it. Only -1 and 0 are acted
                    // on.
                    switch ((int) msg.obj) {
                        case -1:
                            if (activity.isDecoderClosed) {
                                if (activity.param != null) {
                                }
                            }
                            // The order of these checks matters. isFinish stops everything.
                            // isError is set even when the later checks return, so an error is
                            // still recorded while the surface is destroyed, a payment started
                            // from code 32 is pending, or a reconnect dialog is already up.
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
                            // Cleared before the asynchronous closeApp so that further -1 statuses
                            // do not start a second closeApp or reconnect. Only a dialog button
                            // sets it back to true.
                            activity.isCloseDialog = false;
                            activity.sdk.closeApp(activity.mInstanceKey, new PYGameSDK.HeartbeatCallback() {
                                @Override
                                public void onResult(int code, int errorCode, String message) {
                                    // A non-zero code clears the token and goes through code 34
                                    // (toast, then finish). errorCode 9999 also goes through 34.
                                    // Any other result reconnects.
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
                            // Pointer capture requires API 26 (O). Posting code 36 runs it after
                            // this message has been handled.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                activity.handler.sendEmptyMessage(36);
                            }
                            activity.isError = false;
                            ToastUtils.showShort(activity, "\u8fde\u63a5\u6210\u529f\uff01");
                            activity.uploadInfo();
                            // Replays the last pointer position as a move so the remote cursor
                            // matches the local one after a (re)connection.
                            if (activity.last_mouse_position != null) {
                                activity.sendMouseEvent(com.evsalix.gamelib.tcp.MouseMessage.createMove(activity.last_mouse_position, true));
                            }
                            break;
                        default:
                            break;
                    }
                } else if (msg.what == 19) {
                    // A non-zero arg1 clears the token and finishes. Otherwise, arg2 0 offers a
                    // reconnect and any other arg2 value finishes.
                    if (msg.arg1 != 0) {
                        //token超期
                        activity.isRefuseConnect = false;
                        GameApi.getInstance().setToken("");
                        ToastUtils.showShort(activity, "\u8d26\u53f7\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                        activity.finish();
                    } else {
                        if (msg.arg2 == 0) {
                            // Tears down the client only when a decoder is open and not yet
                            // closed, so DestroyClient runs once per opened client. The static
                            // stream counter is reset at the same time.
                            if (activity.isDecoderOpend && !activity.isDecoderClosed) {
                                activity.isClosed = true;
                                Client.DestroyClient();
                                nStreamAnalysis = 0;
                                activity.stopTimer();
                                activity.uploadInfo();
                                activity.isDecoderClosed = true;
                                activity.isDecoderOpend = false;
                                new AlertDialog.Builder(activity).setMessage("\u7f51\u7edc\u8fde\u63a5\u65ad\u5f00\uff0c\u662f\u5426\u91cd\u8fde\uff1f").setCancelable(false).setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.isCloseDialog = true;
                                        if (NetworkUtils.isNetworkAvailable(activity)) {
                                            // Yields 32 lowercase hex characters: the 36-character
                                            // UUID string minus its 4 dashes. A fresh value is
                                            // generated on every reconnect.
                                            String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                                            activity.mUUid = uuid;
                                            // CreateClient runs only while no decoder is open. The
                                            // open and closed flags below are set even when this
                                            // is skipped.
                                            if (!activity.isDecoderOpend) {
                                                Client.CreateClient(activity.param.getConfig().getServerDomainUrl(), String.valueOf(activity.param.getConfig().getServerDomainPort()), activity.mInstanceKey, activity.mUUid, uuid, activity.surfaceHolder.getSurface(), activity.param.getCodec(), activity.isSoftDecoder);
                                                activity.startTimer();
                                                activity.uploadInfo();
                                            }
                                            activity.isDecoderClosed = false;
                                            activity.isDecoderOpend = true;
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
                            } else {
                                // Reached when no decoder is open, so there is nothing to destroy.
                                // Only isClosed is marked before the same reconnect choice is
                                // offered.
                                activity.isClosed = true;
                                new AlertDialog.Builder(activity).setMessage("\u7f51\u7edc\u8fde\u63a5\u65ad\u5f00\uff0c\u662f\u5426\u91cd\u8fde\uff1f").setCancelable(false).setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.isCloseDialog = true;
                                        if (NetworkUtils.isNetworkAvailable(activity)) {
                                            String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                                            activity.mUUid = uuid;
                                            if (!activity.isDecoderOpend) {
                                                Client.CreateClient(activity.param.getConfig().getServerDomainUrl(), String.valueOf(activity.param.getConfig().getServerDomainPort()), activity.mInstanceKey, activity.mUUid, uuid, activity.surfaceHolder.getSurface(), activity.param.getCodec(), activity.isSoftDecoder);
                                                activity.uploadInfo();
                                                activity.startTimer();
                                            }
                                            activity.isDecoderClosed = false;
                                            activity.isDecoderOpend = true;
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
                            activity.isRefuseConnect = false;
                            activity.isFinish = true;
                            ToastUtils.showShort(activity, "\u5b9e\u4f8b\u5df2\u5173\u95ed");
                            activity.finish();
                        }
                    }
                } else if (msg.what == 20) {
                    // Same arg1 and arg2 rules as code 19. Before asking, this path also clears
                    // isError and isSurfaceDestroyed.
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
                            // pressed, so repeated code 20 messages do not stack dialogs.
                            if (activity.isCloseDialog) {
                                activity.isCloseDialog = false;
                                new AlertDialog.Builder(activity).setMessage("\u7f51\u7edc\u8fde\u63a5\u65ad\u5f00\uff0c\u662f\u5426\u91cd\u8fde\uff1f").setCancelable(false).setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.isCloseDialog = true;
                                        if (NetworkUtils.isNetworkAvailable(activity)) {
                                            String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                                            activity.isError = false;
                                            activity.isFinish = false;
                                            activity.isSurfaceDestroyed = false;
                                            if (!activity.isDecoderOpend) {
                                                Client.CreateClient(activity.param.getConfig().getServerDomainUrl(), String.valueOf(activity.param.getConfig().getServerDomainPort()), activity.mInstanceKey, uuid, uuid, activity.surfaceHolder.getSurface(), activity.param.getCodec(), activity.isSoftDecoder);
                                                activity.startTimer();
                                            }
                                            activity.isDecoderOpend = true;
                                            activity.isDecoderClosed = false;
                                        } else {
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
                    // Needs api and mWxInfo to be set beforehand. isFromWX makes later -1
                    // connection statuses return early instead of offering a reconnect.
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
                    if (msg.arg1 != 0) {
                        GameApi.getInstance().setToken("");
                        ToastUtils.showShort(activity, "\u8d26\u53f7\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                        activity.finish();
                    } else {
                        // arg2 is the heartbeat result. 0 resets the failure count and both
                        // one-shot warnings. 1 counts a failure. 4 and 5 each warn once until a 0
                        // arrives. 99 ends the session.
                        switch (msg.arg2) {
                            case 0:
                                activity.getHeartBeatDefaultTime = 0;
                                activity.firstPoint = true;
                                activity.secondPoint = true;
                                break;
                            case 1:
                                activity.getHeartBeatDefaultTime++;
                                // Finishes after three failures with no 0 result between them. For
                                // example, results 1, 1, 1 finish the session, while 1, 1, 0, 1
                                // leave the count at 1.
                                if (activity.getHeartBeatDefaultTime >= 3) {
                                    ToastUtils.showShort(activity, "\u6e38\u620f\u5df2\u88ab\u5173\u95ed");
                                    activity.finish();
                                }
                                break;
                            case 4:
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
                } else if (msg.what == 34) {
                    ToastUtils.showShort(activity, (String) msg.obj);
                    activity.finish();
                } else if (msg.what == 36) {
                    // isNeedCapture mirrors the capture state and is changed only on API 26 or
                    // later.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        activity.root_view.requestPointerCapture();
                        activity.isNeedCapture=true;
                    }
                } else if (msg.what == 37) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                        activity.root_view.releasePointerCapture();
                        activity.isNeedCapture=false;
                    }
                } else if (msg.what == 38) {
                    // obj is a comma-separated string. Field 1 is the x offset, field 2 is the y
                    // offset and the last field is the base64 image. For example, "c,4,7,<image>"
                    // gives xOffset 4 and yOffset 7. At least three fields are needed. A
                    // non-numeric offset makes parseInt throw NumberFormatException.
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
                        // The offsets and the unscaled bitmap are already stored. Scaling waits
                        // until both video dimensions are non-zero.
                        if (activity.mVideoWidth == 0 || activity.mVideoHeight == 0) {
                            return;
                        }
                        // Worked numbers: a surface 2160 wide with mVideoHeight 1080 gives
                        // scaleWidth 2.0. A surface 1080 high with mVideoWidth 1920 gives
                        // scaleHeight 0.5625.
                        scaleWidth = activity.surface_tcp_client.getWidth()*1.0f / activity.mVideoHeight;
                        scaleHeight = activity.surface_tcp_client.getHeight()*1.0f / activity.mVideoWidth;
                        Log.i(TAG, "width:" + cursorW + "\theight:" + cursorH + "\tscaleWidth:" + scaleWidth + "\tscaleHeight:" + scaleHeight);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        // Builds a new filtered bitmap on every update. cursorBitmap keeps the
                        // unscaled source.
                        Bitmap newBM = Bitmap.createBitmap(activity.cursorBitmap, 0, 0, cursorW, cursorH, matrix, true);
                        activity.ivCursor.setImageBitmap(newBM);
                    }
                } else if (msg.what == 39) {
                    // arg1 1 shows the cursor and arg1 0 hides it. Any other value is ignored.
                    if (msg.arg1 == 1) {
                        activity.isShowCursor = true;
                        if (activity.ivCursor != null) {
                            activity.ivCursor.setVisibility(View.VISIBLE);
                            // Requires ivCursor to have been added to wM with lP. Otherwise
                            // updateViewLayout throws.
                            activity.wM.updateViewLayout(activity.ivCursor, activity.lP);
                        }
                        // Only for mouseType 5. The remote pointer is re-sent from the last known
                        // position, which defaults to (init_x, init_y) = (0.5, 0.5).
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
                } else if (msg.what == 40) {
                    String json = (String) msg.obj;
                    CursorTypeInfo info = JSON.parseObject(json, CursorTypeInfo.class);
                    if (info != null) {
                        // The loop does not break, so the last selected entry wins. If no entry is
                        // selected, mouseType keeps its previous value.
                        for (int i = 0; i < info.getList().size(); i++) {
                            if (info.getList().get(i).isSelected()) {
                                activity.mouseType = info.getList().get(i).getType();
                            }
                        }
                    }
                    // The move is sent even when parsing yields null, so the remote pointer is
                    // always re-synced after this message.
                    if (activity.last_mouse_position == null) {
                        activity.last_mouse_position = new PointF(activity.init_x, activity.init_y);
                    }
                    activity.sendMouseEvent(com.evsalix.gamelib.tcp.MouseMessage.createMove(activity.last_mouse_position, true));
                }
            }
        }
    }

}
