package com.evsalix.gamelib.widget;

import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.callback.GameInfoCallback;
import com.evsalix.gamelib.callback.VideoQualityCallback;
import com.evsalix.gamelib.tcp.Client;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.util.List;

public class TCPClientActivity extends AppCompatActivity implements KeyboardView.OnKeyboardActionListener, View.OnClickListener, View.OnTouchListener, GameInfoCallback, VideoQualityCallback {

    private static final String TAG;

    private SurfaceView surface_tcp_client;

    private DragView dv_tcp_client;

    private CheckBox cb_keyboard;

    private IWXAPI api;

    private com.evsalix.gamelib.widget.ControllerPopup floatWindow;

    private AppStartParam param = new AppStartParam();

    //virtualMouse
    private ImageView ivCursor;
    private WindowManager wM;
    private int x = 0;
    private int y = 0;
    private int a = 0;
    private int b = 0;
    private PointF last_mouse_position = null;
    private WindowManager.LayoutParams lP;

    private ActivityHandler handler = new ActivityHandler(this);
    private boolean isRefuseConnect = false;

    private PopupWindow mKeyboardWindow;
    private View mKeyboardLayout;
    private KeyboardView mKeyboadView;

    //键盘分为字母键盘和符号键盘
    private Keyboard mPunctuateKeyboard;
    private Keyboard mLetterKeyboard;
    private boolean isShowKeyboard = false;

    private GlobalPopupWindow globalWindow;
    private PopupWindow mPopupWindow;

    private String[] videoQuality;

    private int mWidth = 0;
    private int mHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private int sdkType;

    private RelativeLayout root_view;
    private View contentView;
    private String handleState = "showAndFirst";

    private boolean isNeedCapture;

    private float init_x = 0.5f;
    private float init_y = 0.5f;

    private boolean isUpper = false;

    /**
     * 生成虚拟鼠标
     */
    private void initVirtualMouse(){

        wM = (WindowManager) getSystemService(WINDOW_SERVICE);

        lP = new WindowManager.LayoutParams();
        lP.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lP.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // TOP|START makes lP.x and lP.y offsets from the top-left corner, matching the
        // fraction-times-extent maths below.
        lP.gravity = Gravity.TOP | Gravity.START;

        // TYPE_APPLICATION attaches the cursor to this activity's window, so no overlay permission
        // is needed.
        lP.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // NOT_FOCUSABLE and NOT_TOUCHABLE keep the cursor image from taking focus or touches, so
        // input still reaches the surface underneath.
        lP.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lP.format = PixelFormat.TRANSLUCENT;

        // The fields init_x and init_y (0.5, 0.5) seed the cursor position as a fraction of the
        // screen. This must run before the local ints below shadow them; after that point init_x
        // and init_y mean pixel extents.
        if (last_mouse_position == null){
            last_mouse_position = new PointF(init_x,init_y);
        }

        // Pixel extents the fraction is scaled by. If param or its config is null, or screenDirect
        // is neither 0 nor 1, they stay 0 and the cursor lands at (0,0).
        int init_x = 0;
        int init_y = 0;
        if (param != null && param.getConfig() != null){
            // screenDirect 0 swaps the roles of mWidth and mHeight. For example, with mWidth 1080
            // and mHeight 1920, direct 0 gives extents (1920,1080), and a fraction of 0.5 puts the
            // cursor at (960,540).
            if (param.getConfig().getScreenDirect() == 0){
                init_x = mHeight;
                init_y = mWidth;
            }else if (param.getConfig().getScreenDirect() == 1){
                init_x = mWidth;
                init_y = mHeight;
            }
        }
        //根据横竖屏来定位鼠标
        lP.x = Math.round(last_mouse_position.x * init_x);
        lP.y = Math.round(last_mouse_position.y * init_y);

        Log.i(TAG,"init_x:" + lP.x + "\t" + "init_y:" + lP.y);

        ivCursor = new ImageView(TCPClientActivity.this);
        wM.addView(ivCursor, lP);

    }

    /**
     * 初始化键盘
     */
    private void initKeyboardView(){
        // For any other server type the popup is never built and mKeyboardWindow stays null.
        // showKeyboard and hideKeyboard check for that.
        if (param == null || param.getConfig() == null ||param.getConfig().getGpuServerType() != 3)
            return;

        mKeyboardLayout = LayoutInflater.from(TCPClientActivity.this).inflate(R.layout.layout_keyboard_view,root_view,false);

        mKeyboadView = (KeyboardView) mKeyboardLayout.findViewById(R.id.keyboard_view);
        if (param.getConfig().getScreenDirect() == 0){
            mPunctuateKeyboard = new Keyboard(this,R.xml.punctuate_landscape);
            mLetterKeyboard = new Keyboard(this,R.xml.qwerty_landscape);
        }else {
            mPunctuateKeyboard = new Keyboard(this,R.xml.punctuate_portrait);
            mLetterKeyboard = new Keyboard(this,R.xml.qwerty_portrait);
        }

        mKeyboadView.setKeyboard(mLetterKeyboard);
        mKeyboadView.setEnabled(true); //设置软件盘是否是有效的，即是否可以点击
        mKeyboadView.setPreviewEnabled(false); //设置是否显示点击时放大的按键
        mKeyboadView.setOnKeyboardActionListener(this); //键盘事件监听
        mKeyboardWindow = new PopupWindow(mKeyboardLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take focus from the game window. Because it is
        // outside-touchable, a tap elsewhere dismisses it and runs onDismiss below.
        mKeyboardWindow.setFocusable(false);
        mKeyboardWindow.setOutsideTouchable(true);//区别setFoucsable，这里是你可以用来点击的,点击后会消失
        ColorDrawable dw = new ColorDrawable(0xbbc9ced6); // 背景颜色
        mKeyboardWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mKeyboardWindow.setBackgroundDrawable(dw);
        mKeyboardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

                // Unchecking runs the checkbox listener, which calls hideKeyboard again. Since the
                // window is no longer showing, only the upper-case reset there takes effect.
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

        if (mKeyboardWindow != null && !mKeyboardWindow.isShowing()){
            // Each time it opens, the keyboard starts on the letter layout, even if the symbol
            // layout was last in use.
            mKeyboadView.setKeyboard(mLetterKeyboard);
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
        if (mKeyboardWindow != null){
            if (mKeyboardWindow.isShowing()){
                mKeyboardWindow.dismiss();
            }

            if (mLetterKeyboard != null){
                List<Keyboard.Key> keyList = mLetterKeyboard.getKeys();
                // Upper-case letter keys carry their lower-case code plus 1000. Reverting
                // subtracts it, so a key coded 1065 goes back to 65. The loop runs only when
                // isUpper was set, so codes are never lowered twice.
                if (isUpper){
                    isUpper = false;
                    // 遍历并把所有属于字母的label改为小写，code减1000
                    for (Keyboard.Key key : keyList) {
                        if (key.label != null && isword(key.label.toString())) {
                            key.label = key.label.toString().toLowerCase();
                            key.codes[0] = key.codes[0] - 1000;

                        }

                        // Code -1 is the keyboard library's shift code. Its icon is reset together
                        // with the letters.
                        if (key.codes[0] == -1) {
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

        Log.i(TAG,"hasCapture:" + hasCapture);
        if (!hasCapture){
            if (isNeedCapture){
                startCaptureTimer();
            }
        }else{
            stopCaptureTimer();
        }
    }

    private void setListener(){

        surface_tcp_client.setOnTouchListener(this);

        // This dereferences param.getConfig() without a check, so param and its config must
        // already be set before setListener runs.
        if (param.getConfig().getGpuServerType() == 3 && sdkType == 1) {
            cb_keyboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        //加入延时判断，保证用户无连点
                        if (isShowKeyboard)
                        {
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
                public boolean onViewClick(View view, PointF location,int screenType) {
                    if (!floatWindow.getPopupWindow().isShowing()) {
                        // The popup is shifted by three quarters of the drag view's width. With a
                        // width of 80 and location.x of 1000, type 1 places it at x 1060; type 2
                        // with a 300-wide popup places it at 1000-300-60 = 640. Any other
                        // screenType shows nothing but still returns true.
                        if (screenType == 1)
                        {
                            //显示在当前view的右边,只需要x的偏移
                            floatWindow.show(dv_tcp_client, 0, (int)location.x + (int) (dv_tcp_client.getWIDTH() * 3.0/4.0)
                                    , (int) location.y);
                        }else if (screenType == 2)
                        {
                            Log.i(TAG,"floatview:" + floatWindow.getContentWidth() + "remain:" + (int) (dv_tcp_client.getWIDTH() * 3.0/4.0));
                            //显示在当前view的左边，x偏移：视图当前x-浮动框的width-移动的屏幕外跨度
                            floatWindow.show(dv_tcp_client, 0, (int)location.x - floatWindow.getContentWidth() - (int) (dv_tcp_client.getWIDTH() * 3.0/4.0)
                                    , (int) location.y);
                        }
                        // The return value tells the drag view whether the popup was opened (true)
                        // or closed (false).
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
                    if (param.getConfig().getIsGameHandle() == 1) {
                        final HandleMenuPopup.HandleMenuPopupBuilder builder = new HandleMenuPopup.HandleMenuPopupBuilder(TCPClientActivity.this);
                        if (!builder.isPopupShowing()) {
                            builder.setColumnMode(param.getConfig().getScreenDirect())
                                    .setSelectedValue(handleState)
                                    .setListener(new HandleMenuPopup.OnHandleSelectListener() {
                                        @Override
                                        public void onSelected(String value) {
                                            handleState = value;
                                            switch (value) {
                                                case "showAndFirst":
                                                    // The old content view is removed before inflating,
                                                    // so at most one handle layout is attached to
                                                    // root_view. Note that "showAndFirst" inflates
                                                    // content_handle_layout2 and "showAndSecond"
                                                    // inflates content_handle_layout.
                                                    root_view.removeView(contentView);
                                                    contentView = LayoutInflater.from(TCPClientActivity.this).inflate(R.layout.content_handle_layout2, root_view, false);
                                                    initHandleViews();
                                                    break;
                                                case "showAndSecond":
                                                    root_view.removeView(contentView);
                                                    contentView = LayoutInflater.from(TCPClientActivity.this).inflate(R.layout.content_handle_layout, root_view, false);
                                                    initHandleViews();
                                                    break;
                                                // Both hide choices only detach the view.
                                                // contentView keeps its reference, and a later show
                                                // choice removes it again before replacing it.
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

                    // A zero video width means no size has been reported yet. Nothing is resized
                    // in that case, and the popup stays open.
                    if (mVideoWidth == 0) {
                        ToastUtils.showShort(TCPClientActivity.this, "屏幕宽高未初始化");
                        return;
                    }

                    // From here the menu is always closed, even when param is null or screenDirect
                    // matches neither branch.
                    mPopupWindow.dismiss();

                    if (param == null)
                        return;

                    // For screenDirect 0, mWidth is applied as the view height and mHeight as the
                    // width, the reverse of branch 1.
                    if (param.getConfig().getScreenDirect() == 0) {
                        double videoScale = (mVideoWidth * 1.0) / (mVideoHeight * 1.0);
                        double screenScale = (mWidth * 1.0) / (mHeight * 1.0);
                        //调SurfaceView参数
                        RelativeLayout.LayoutParams abLen = (RelativeLayout.LayoutParams) surface_tcp_client.getLayoutParams();

                        if (value.equals("全屏模式")) {

                            if (videoScale > screenScale) {
                                //上下切边
                                abLen.height = mWidth;
                                abLen.width = (int) ((mWidth * 1.0 / (mVideoWidth * 1.0)) * mVideoHeight);

                            } else if (videoScale < screenScale) {
                                //左右切边
                                abLen.width = mHeight;
                                abLen.height = (int) ((mHeight * 1.0 / (mVideoHeight * 1.0)) * mVideoWidth);

                            } else {
                                //刚好填充
                                abLen.height = (int) mWidth;
                                abLen.width = mHeight;
                            }

                            surface_tcp_client.setLayoutParams(abLen);
                        } else if (value.equals("自适应")) {
                            //刚好填充
                            abLen.height = (int) mWidth;
                            abLen.width = mHeight;
                            surface_tcp_client.setLayoutParams(abLen);
                        }

                    } else if (param.getConfig().getScreenDirect() == 1) {
                        // For example, with mWidth 1080, mHeight 2340 and video 1920x1080,
                        // screenScale is 2.17 and videoScale is 1.78. The video is the narrower
                        // one, so "全屏模式" sets width 1080 and height (1080/1080)*1920 = 1920.
                        double videoScale = (mVideoWidth * 1.0) / (mVideoHeight * 1.0);
                        double screenScale = (mHeight * 1.0) / (mWidth * 1.0);
                        //调SurfaceView参数
                        RelativeLayout.LayoutParams abLen = (RelativeLayout.LayoutParams) surface_tcp_client.getLayoutParams();

                        if (value.equals("全屏模式")) {
                            if (videoScale > screenScale) {
                                //左右切边
                                abLen.height = mHeight;
                                abLen.width = (int) ((mHeight * 1.0 / (mVideoWidth * 1.0)) * mVideoHeight);

                            } else if (videoScale < screenScale) {
                                //上下切边
                                abLen.width = mWidth;
                                abLen.height = (int) ((mWidth * 1.0 / (mVideoHeight * 1.0)) * mVideoWidth);

                            } else {
                                //刚好填充
                                abLen.height = mHeight;
                                abLen.width = mWidth;
                            }

                            surface_tcp_client.setLayoutParams(abLen);
                        } else if (value.equals("自适应")) {
                            //刚好填充
                            abLen.height = mHeight;
                            abLen.width = mWidth;
                            surface_tcp_client.setLayoutParams(abLen);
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
                        // Element 1 of videoQuality is passed as the quality JSON. Before any
                        // quality info has arrived, an empty string is passed instead.
                        builder.setQualityJson(videoQuality == null ? "" : videoQuality[1])
                                .setStartParam(param)
                                .setListener(new QualityPopup.OnQualitySelectedListener() {
                                    @Override
                                    public void onSelected(int value) {
                                        // A selection of -1 sends no event; the popup is closed
                                        // either way.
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
                        // The flag is cleared before closeGame runs, so this exit counts as
                        // user-initiated rather than as a refused connection.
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
        // These requests are sent only after all listeners are wired, so the size and quality
        // callbacks arrive with the menus already set up.
        Client.callToGetSize(this);
        Client.callTogetQuality(this);//请求画质信息
    }
}
