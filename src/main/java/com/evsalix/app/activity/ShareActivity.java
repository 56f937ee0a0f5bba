/*
 * Runs a sign-in and share-reward screen that shows points, a sign-in button, a row of streak
 * rewards and a list of share tasks. Each resume asks the SharePresenter to reload these, and the
 * ShareView callbacks fill the views and adapters with the answers. Tapping a task either claims
 * its reward or starts a JShare share, and the tapped row and platform are stored in selectedIndex
 * and shareType. Those two fields are read later by the JShare listener, by the delayed
 * checkShareResult after returning to the page, and by the task and analytics callbacks. A
 * floating tip lives in its own window from initViews until onDestroy. Tapping a streak item
 * positions that tip, and onShareRecorded reveals and animates it.
 */
package com.evsalix.app.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.analysys.AnalysysAgent;
import com.evsalix.app.R;
import com.evsalix.app.contract.ShareContract;
import com.evsalix.app.adapter.ContinuousShareAdapter;
import com.evsalix.app.adapter.ShareTaskAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ShareContinuousInfo;
import com.evsalix.app.bean.ShareInfo;
import com.evsalix.app.bean.SignInfo;
import com.evsalix.app.presenter.SharePresenter;
import com.evsalix.app.util.ClickUtils;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.evsalix.gamelib.util.ToastUtil;
import com.evsalix.gamelib.util.WeakHandler;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.widget.DensityUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives presenter results through ShareContract.ShareView and handles the back, help and
 * check-in taps through View.OnClickListener.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, ShareContract.ShareView {

    private final static String TAG = ShareActivity.class.getSimpleName();

    private ImageView backImage;
    private ImageView helpImage;
    private TextView integralText;
    private Button checkInButton;
    private TextView signTipText;
    private TextView continuousText;
    private RecyclerView continuousList;
    private ContinuousShareAdapter continuousAdapter;
    private RecyclerView taskList;
    private ShareTaskAdapter taskAdapter;
    /**
     * Kept outside the layout as a separate window view, so it can be placed at raw screen
     * coordinates over any part of the page.
     */
    private TextView floatTip;
    /**
     * Created on the first streak-item tap in showFloatTip and started in onShareRecorded.
     */
    private AnimatorSet tipAnimator;
    private WindowManager windowManager;
    /**
     * One params object is reused for the tip window, and only x and y are rewritten on each
     * streak-item tap.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Holds the latest sign-in state from showSignInfo; the check-in button does nothing while
     * this is still null.
     */
    private SignInfo signInfo;
    /**
     * At first this is the same list object given to taskAdapter; showShareTasks later replaces
     * both the field and the adapter data.
     */
    private List<ShareInfo> shareInfos = new ArrayList<>();
    private List<ShareContinuousInfo.ListBean> continuousItems = new ArrayList<>();

    /**
     * Row in shareInfos of the last tapped task, or -1 before any tap; handleShareSuccess,
     * platListener, showContinuous and onTaskResult all index with it.
     */
    private int selectedIndex = -1;
    /**
     * Platform code from the task adapter: 0 WeChat, 1 WeChat Moments, 2 QQ, 3 QZone, 4 Sina
     * Weibo, matching the switch cases in onShareItemClick and checkShareResult.
     */
    private int shareType = -1;//0,1,2,3,4
    /**
     * Reset to false by each task tap and set to true by any platListener callback or by the first
     * checkShareResult run, so a share is counted at most once per tap by the delayed check.
     */
    private boolean shareFinished = false;
    /**
     * Set by a successful onSignResult and consumed by the next showSignInfo that reports signed
     * in, so the sign_in analytics event is sent once per sign-in.
     */
    private boolean trackSignIn = false;
    /**
     * Set by a successful onTaskResult and consumed by the next showContinuous, so the share_in
     * event is sent once per completed share task.
     */
    private boolean trackShare = false;
    /**
     * Posts the delayed share check from onResume and holds the activity only weakly.
     */
    private ShareHandler handler = new ShareHandler(this);

    @Override
    protected BasePresenter createPresenter() {
        // Every cast of presenter to SharePresenter in this class depends on this returning
        // newPresenter's SharePresenter.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(0);
        setContentView(R.layout.activity_share);
        // Views and adapters must exist before setListeners attaches handlers to them.
        initViews();
        setListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All four data sets are requested on every resume, so coming back from a share app or the
        // help page shows fresh points, streak, tasks and sign-in state.
        Log.i(TAG, "onResume");
        ((SharePresenter) presenter).loadIntegral();
        ((SharePresenter) presenter).loadContinuous();
        ((SharePresenter) presenter).loadShareTasks();
        ((SharePresenter) presenter).loadSignInfo();

        // Gives the share SDK 500 ms after the return to fire its listener first; if it did,
        // shareFinished is already true and the check does nothing.
        handler.postDelayed(() -> checkShareResult(), 500);
    }

    /**
     * Counts a share as done when the chosen platform's client is valid. For example, after a
     * WeChat tap (shareType 0) with no listener callback, the first resume sets shareFinished and,
     * if isClientValid(Wechat.Name) is true, calls handleShareSuccess. Before any tap, shareType
     * is -1, so only the flag is set.
     */
    private void checkShareResult() {
        if (shareFinished) {
            return;
        } else {
            // The flag is set before the platform test so later resumes skip the check even when
            // the client is not valid.
            shareFinished = true;
        }
        switch (shareType) {
            case 0:
                if (JShareInterface.isClientValid(Wechat.Name)) {
                    handleShareSuccess();
                }
                break;
            case 1:
                if (JShareInterface.isClientValid(WechatMoments.Name)) {
                    handleShareSuccess();
                }
                break;
            case 2:
                if (JShareInterface.isClientValid(QQ.Name)) {
                    handleShareSuccess();
                }
                break;
            case 3:
                if (JShareInterface.isClientValid(QZone.Name)) {
                    handleShareSuccess();
                }
                break;
            case 4:
                if (JShareInterface.isClientValid(SinaWeibo.Name)) {
                    handleShareSuccess();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a success toast. Only when the selected task's isFinish is 0 does it report completion
     * to the presenter and show a loading dialog, which the result callbacks close through
     * hideLoading.
     */
    private void handleShareSuccess() {
        if (shareInfos == null) return;
        ToastUtil.show(ShareActivity.this, "分享成功");
        if (shareInfos.get(selectedIndex).getIsFinish() == 0) {
            ((SharePresenter) presenter).completeShareTask(shareInfos.get(selectedIndex).getId());
            showLoadingDialog(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.clear();
        }
        if (windowManager != null) {
            try {
                windowManager.removeViewImmediate(floatTip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initViews() {
        // Records a page-view analytics event for this screen.
        AnalysysAgent.pageView(ShareActivity.this, "签到页");
        backImage = findViewById(R.id.iv_share_back);
        helpImage = findViewById(R.id.iv_share_help);
        integralText = findViewById(R.id.tv_share_integral);
        checkInButton = findViewById(R.id.bt_share_check_in);
        signTipText = findViewById(R.id.tv_share_get);
        continuousText = findViewById(R.id.tv_share_continuous);
        continuousList = findViewById(R.id.rv_share_continuous);
        taskList = findViewById(R.id.rv_share_task);
        continuousAdapter = new ContinuousShareAdapter(this, continuousItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Streak rewards scroll horizontally, and the task list below is a default vertical list;
        // both are spaced by 7 dp converted to pixels.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        continuousList.setLayoutManager(layoutManager);
        continuousList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 7), 0));
        continuousList.setAdapter(continuousAdapter);

        taskAdapter = new ShareTaskAdapter(this, shareInfos);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dp2px(this, 7)));
        taskList.setAdapter(taskAdapter);

        // floating text shown above the continuous reward item
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // START|TOP gravity makes x and y plain offsets from the top-left, so adapter screen
        // coordinates can be used directly. The not-focusable and not-touchable flags let taps
        // pass through to the page beneath, and FLAG_LAYOUT_NO_LIMITS lets the tip be placed near
        // or past screen edges.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // The tip is dp_38 wide and 150 px tall, with its text held at the bottom, so the text
        // sits close to the y it is moved to.
        floatTip = new TextView(this);
        floatTip.setWidth(getResources().getDimensionPixelOffset(R.dimen.dp_38));
        floatTip.setHeight(150);
        floatTip.setTextColor(getResources().getColor(R.color.orange_light));
        floatTip.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        // Added once here and afterwards only moved with updateViewLayout; onDestroy removes it.
        windowManager.addView(floatTip, layoutParams);
    }

    private void setListeners() {
        // All three taps are routed to onClick by view id.
        backImage.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        checkInButton.setOnClickListener(this);
        // position indexes continuousItems. x and y are the screen coordinates used to
        // place the tip.
        continuousAdapter.setOnItemClickListener((position, msg, x, y) -> showFloatTip(position, msg, x, y));
        // The adapter reports the tapped row and the platform code that becomes shareType.
        taskAdapter.setOnShareClickListener((index, type) -> onShareItemClick(index, type));
    }

    /**
     * Claims a streak reward when the item's isFinish is not 0, then prepares the tip. For a tap
     * at (300, 800), the window moves to x 300 and y 730, and the animation lifts it 100 px while
     * fading alpha from 1 to 0 over 500 ms. The tip stays GONE until onShareRecorded makes it
     * visible and starts the animation.
     */
    private void showFloatTip(int position, String msg, float x, float y) {
        Log.i(TAG, "x = " + x + "y = " + y);
        if (continuousItems != null && continuousItems.get(position).getIsFinish() != 0) {
            ((SharePresenter) presenter).receiveContinuousReward(continuousItems.get(position).getId());
            showLoadingDialog(false);
        }
        floatTip.setText(msg);
        floatTip.setVisibility(View.GONE);
        layoutParams.x = (int) x;
        layoutParams.y = (int) (y - 70);
        windowManager.updateViewLayout(floatTip, layoutParams);
        // The animator set is made once and reused on later taps.
        if (tipAnimator == null) tipAnimator = new AnimatorSet();
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(floatTip, "translationY", 0, -100);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(floatTip, "alpha", 1, 0);
        tipAnimator.play(moveAnimator).with(alphaAnimator);
        tipAnimator.setDuration(500);
    }

    /**
     * Index and type are stored and shareFinished is reset before anything else, so the listener
     * and the delayed check both refer to this tap. For every platform, isFinish 0 or 2 starts a
     * share, isFinish 1 claims the task reward, and any other value does nothing.
     */
    private void onShareItemClick(int index, int type) {
        selectedIndex = index;
        shareType = type;
        shareFinished = false;
        if (shareInfos == null) return;
        switch (type) {
            case 0:
                if (shareInfos.get(index).getIsFinish() == 0 || shareInfos.get(index).getIsFinish() ==2) {
                    // WeChat, Moments and Weibo download the share image first, which Android does
                    // not allow on the main thread, so they run on a new thread.
                    new Thread(() -> shareToWechat(index)).start();
                } else if (shareInfos.get(index).getIsFinish() ==1) {
                    ((SharePresenter) presenter).receiveTaskReward(shareInfos.get(index).getId());
                    showLoadingDialog(false);
                }
                break;
            case 1:
                if (shareInfos.get(index).getIsFinish() == 0 || shareInfos.get(index).getIsFinish() ==2) {
                    new Thread(() -> shareToMoments(index)).start();
                } else if (shareInfos.get(index).getIsFinish() == 1){
                    ((SharePresenter) presenter).receiveTaskReward(shareInfos.get(index).getId());
                    showLoadingDialog(false);
                }
                break;
            case 2:
                if (shareInfos.get(index).getIsFinish() == 0 || shareInfos.get(index).getIsFinish() ==2) {
                    // QQ and QZone receive the image URL itself, so no download is needed and
                    // share is called directly on the UI thread.
                    ShareParams shareParams = new ShareParams();
                    shareParams.setShareType(3);
                    shareParams.setTitle(shareInfos.get(index).getTitle());
                    shareParams.setText(shareInfos.get(index).getContent());
                    shareParams.setUrl(shareInfos.get(index).getUrl());
                    shareParams.setImageUrl(shareInfos.get(index).getImagePath());
                    JShareInterface.share(QQ.Name, shareParams, platListener);
                } else if (shareInfos.get(index).getIsFinish() == 1){
                    ((SharePresenter) presenter).receiveTaskReward(shareInfos.get(index).getId());
                    showLoadingDialog(false);
                }
                break;
            case 3:
                if (shareInfos.get(index).getIsFinish() == 0 || shareInfos.get(index).getIsFinish() ==2) {
                    ShareParams shareParams = new ShareParams();
                    shareParams.setShareType(3);
                    shareParams.setTitle(shareInfos.get(index).getTitle());
                    shareParams.setText(shareInfos.get(index).getContent());
                    shareParams.setUrl(shareInfos.get(index).getUrl());
                    shareParams.setImageUrl(shareInfos.get(index).getImagePath());
                    JShareInterface.share(QZone.Name, shareParams, platListener);
                } else if (shareInfos.get(index).getIsFinish() ==1) {
                    ((SharePresenter) presenter).receiveTaskReward(shareInfos.get(index).getId());
                    showLoadingDialog(false);
                }
                break;
            case 4:
                if (shareInfos.get(index).getIsFinish() == 0 || shareInfos.get(index).getIsFinish() ==2) {
                    new Thread(() -> shareToWeibo(index)).start();
                } else if (shareInfos.get(index).getIsFinish() == 1){
                    ((SharePresenter) presenter).receiveTaskReward(shareInfos.get(index).getId());
                    showLoadingDialog(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns the task's image path into a URL and returns with no share if it is malformed. It then
     * opens an HTTP connection, decodes the response into a bitmap and shares to WeChat with that
     * bitmap as image data. An IOException is only logged, so no share starts and no listener
     * callback follows.
     */
    private void shareToWechat(int index) {
        URL url = null;
        try {
            url = new URL(shareInfos.get(index).getImagePath());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) return;
        InputStream inputStream = null;
        try {
            URLConnection connection = url.openConnection();
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            ShareParams shareParams = new ShareParams();
            shareParams.setShareType(3);
            shareParams.setTitle(shareInfos.get(index).getTitle());
            shareParams.setText(shareInfos.get(index).getContent());
            shareParams.setUrl(shareInfos.get(index).getUrl());
            shareParams.setImageData(bitmap);
            JShareInterface.share(Wechat.Name, shareParams, platListener);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same download-then-share steps as shareToWechat, but targets WeChat Moments.
     */
    private void shareToMoments(int index) {
        URL url = null;
        try {
            url = new URL(shareInfos.get(index).getImagePath());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) return;
        InputStream inputStream = null;
        try {
            URLConnection connection = url.openConnection();
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            ShareParams shareParams = new ShareParams();
            shareParams.setShareType(3);
            shareParams.setTitle(shareInfos.get(index).getTitle());
            shareParams.setText(shareInfos.get(index).getContent());
            shareParams.setUrl(shareInfos.get(index).getUrl());
            shareParams.setImageData(bitmap);
            JShareInterface.share(WechatMoments.Name, shareParams, platListener);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same download-then-share steps as shareToWechat, but targets Sina Weibo.
     */
    private void shareToWeibo(int index) {
        URL url = null;
        try {
            url = new URL(shareInfos.get(index).getImagePath());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) return;
        InputStream inputStream = null;
        try {
            URLConnection connection = url.openConnection();
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            ShareParams shareParams = new ShareParams();
            shareParams.setShareType(3);
            shareParams.setTitle(shareInfos.get(index).getTitle());
            shareParams.setText(shareInfos.get(index).getContent());
            shareParams.setUrl(shareInfos.get(index).getUrl());
            shareParams.setImageData(bitmap);
            JShareInterface.share(SinaWeibo.Name, shareParams, platListener);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * this callback will be invoked when you call JShareInterface.share method.
     **/
    private PlatActionListener platListener = new PlatActionListener() {
        // Sets shareFinished so the delayed resume check stays silent, then reports completion for
        // the selected task. Unlike handleShareSuccess, it does this without checking isFinish.
        // The client-valid result is only logged.
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            boolean clientValid = JShareInterface.isClientValid(platform.getName());
            shareFinished = true;
            Log.i(TAG, "------------------------------分享" + clientValid);
            if (shareInfos == null) return;
            ((SharePresenter) presenter).completeShareTask(shareInfos.get(selectedIndex).getId());
            showLoadingDialog(false);
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            Log.i(TAG, "--------------------------------分享失败");
            shareFinished = true;
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Log.i(TAG, "-------------------------------分享取消");
            shareFinished = true;
        }
    };

    /**
     * Holds the activity through WeakHandler's reference and returns when it has been collected.
     * The switch handles no message codes, so in practice only posted Runnables such as the
     * delayed share check do work.
     */
    private static class ShareHandler extends WeakHandler<ShareActivity> {
        public ShareHandler(ShareActivity shareActivity) {
            super(shareActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShareActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    /**
     * Builds the SharePresenter that createPresenter hands to the base class.
     */
    protected SharePresenter newPresenter() {
        return new SharePresenter();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onNavigateBack() {
        super.onTokenInvalid();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_back:
                finish();
                break;
            case R.id.iv_share_help:
                if (ClickUtils.isFastClick(R.id.iv_share_help, 2000)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("protocolType", 5);
                ActivityNavigator.startActivity(this, ProtocolActivity.class, bundle);
                break;
            case R.id.bt_share_check_in:
                if (signInfo != null) {
                    ((SharePresenter) presenter).signIn(signInfo.getTasksId());
                    showLoadingDialog(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showIntegral(int errCode, String msg, int integral) {
        if (errCode == 0) {
            integralText.setText(String.format(Locale.getDefault(), "%d", integral));
        }
    }

    @Override
    public void showShareTasks(int errCode, String msg, List<ShareInfo> shareInfos) {
        if (errCode == 0 && shareInfos != null) {
            this.shareInfos = shareInfos;
            taskAdapter.setData(shareInfos);
        }
    }

    @Override
    public void showContinuous(int errCode, String msg, ShareContinuousInfo continuousInfo) {
        if (errCode == 0 && continuousInfo != null) {
            if (trackShare) {
                trackShare = false;
                Map<String, Object> properties = new HashMap<>();
                properties.put("share_channel", shareInfos.get(selectedIndex).getName());
                properties.put("share_in_days", continuousInfo.getContinuousPunchDays());
                AnalysysAgent.track(activity, "share_in", properties);
            }
            // The day count is padded to two digits, so 7 shows as "07" and 12 as "12".
            continuousText.setText(continuousInfo.getContinuousPunchDays() > 9 ?
                    continuousInfo.getContinuousPunchDays() + "" : "0" + continuousInfo.getContinuousPunchDays());
            // Replacing continuousItems keeps showFloatTip's position indexes in step with the
            // adapter's new data.
            continuousItems = continuousInfo.getList();
            continuousAdapter.setData(continuousInfo.getList(), continuousInfo.getNum());
        }
    }

    @Override
    public void onShareRecorded(int resultCode, String msg) {
        hideLoading();
        ToastUtil.show(this, msg);
        if (resultCode == 0) {
            ((SharePresenter) presenter).loadIntegral();
            ((SharePresenter) presenter).loadContinuous();
            floatTip.setVisibility(View.VISIBLE);
            tipAnimator.start();
        }
    }

    @Override
    public void showSignInfo(int errCode, String msg, SignInfo signInfo) {
        if (errCode == 0 && signInfo != null) {
            this.signInfo = signInfo;
            if (signInfo.getIsSignIn() == 0) {//未签到
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    int type = bundle.getInt("home_to_sign", -1);
                    if (type == 1 && this.signInfo != null) {
                        ((SharePresenter) presenter).signIn(this.signInfo.getTasksId());
                    }
                }
                checkInButton.setText("点我签到");
                checkInButton.setClickable(true);
                signTipText.setText(String.format(Locale.getDefault(), "今日签到将获得%d积分", signInfo.getIntegral()));
            } else if (signInfo.getIsSignIn() == 1) {//已签到
                if (trackSignIn) {
                    trackSignIn = false;
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("sign_get_points", signInfo.getIntegral());
                    properties.put("sign_in_days", signInfo.getMonthSignDays());
                    AnalysysAgent.track(activity, "sign_in", properties);
                }
                checkInButton.setText("签到成功");
                checkInButton.setClickable(false);
                signTipText.setText(String.format(Locale.getDefault(), "今日已获得%d积分，已累积签到%d天",
                        signInfo.getIntegral(), signInfo.getMonthSignDays()));
            }
        }
    }

    @Override
    public void onSignResult(int resultCode, String msg) {
        hideLoading();
        ToastUtil.show(this, msg);
        if (resultCode == 0) {
            trackSignIn = true;
            ((SharePresenter) presenter).loadIntegral();
            ((SharePresenter) presenter).loadSignInfo();
        }
    }

    @Override
    public void onTaskResult(int resultCode, String msg) {
        hideLoading();
        ToastUtil.show(this, msg);
        if (resultCode == 0 && shareInfos.get(selectedIndex).getIsFinish() == 0) {
            ((SharePresenter) presenter).loadShareTasks();
            ((SharePresenter) presenter).loadContinuous();
            trackShare = true;
        }
    }

    @Override
    public void onRefreshResult(int resultCode, String msg) {
        hideLoading();
        ToastUtil.show(this, msg);
        if (resultCode == 0) {
            ((SharePresenter) presenter).loadShareTasks();
            ((SharePresenter) presenter).loadContinuous();
            ((SharePresenter) presenter).loadIntegral();
        }
    }
}
