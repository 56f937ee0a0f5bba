/*
 * Shows a bundled top-up agreement page in a full-screen WebView, with a back button that closes
 * the screen. On creation it tints the status bar and asks for sensor-landscape orientation,
 * except on API 26 when the window theme is translucent or floating. It then inflates the layout,
 * pads the decor view below the status bar and enlarges the window to fill the screen before
 * wiring the views. Closing uses the no_change animation in place of the normal exit transition.
 */
package com.evsalix.gamelib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evsalix.gamelib.R;
import com.evsalix.gamelib.util.ScreenUtils;

import java.lang.reflect.Method;

public class PadProtocolActivity extends AppCompatActivity {
    private WebView webView;//webview 首充协议
    private ImageButton backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the status bar colour is set while the window is being
        // set up.
        tintStatusBar(this, R.color.pad_back);

        // Android 8.0 throws when a translucent or floating activity requests a fixed orientation,
        // so the request is skipped only in that combination.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O
                || !isTranslucent(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.activity_pad_protocol);

        Window win = getWindow();
        // The window is laid out over the whole screen, so top padding equal to the status bar
        // height keeps content out from under it.
        win.getDecorView().setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);//全屏

        WindowManager.LayoutParams lp = win.getAttributes();
        // This adds these two flags to the existing window flags.
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);

        initViews();
        bindListeners();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the no_change animation applies to both the entering and
        // the leaving window.
        overridePendingTransition(R.anim.no_change, R.anim.no_change);
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.wv_pad_user_protocol1);
        backButton = (ImageButton) findViewById(R.id.ib_pad_back);
        titleView = (TextView) findViewById(R.id.tv_pad_title);
        WebSettings webSettings = webView.getSettings();
        // Zoom and its controls are turned off, and the page is laid out to fit the column width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应内容大小
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        // Loads the page from the app's assets folder, so no network is needed.
        webView.loadUrl("file:///android_asset/top-upagreement.html");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    private void bindListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PadProtocolActivity.this.finish();


            }
        });
    }

    /**
     * 设置状态栏颜色
     */
    public void tintStatusBar(Activity activity, int colorRes) {
        try {
            // The colour is only set on API 23 and above; older devices keep the theme's colour,
            // and any exception is printed and ignored.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(activity.getResources().getColor(colorRes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断Activity是否透明
     */
    public static boolean isTranslucent(Context context) {

        boolean translucent = false;
        try {
            // Reads the platform's internal Window attribute set by reflection and passes it to a
            // non-public static method of ActivityInfo. If any step fails, the exception is
            // printed and false is returned, so the caller goes on to request landscape.
            TypedArray typedArray = context.obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));

            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            translucent = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return translucent;
    }
}
