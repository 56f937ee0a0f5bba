/*
 * Splash screen that picks a phone or tablet layout, records that choice in PrefStore under
 * isPhone, and leaves either after a 2000 ms delay or when the start button is tapped. onResume
 * also writes true under update each time the screen shows. Both ways out choose the next activity
 * from AppConfig.flags and then finish this one.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.callback.ViewCallback;
import com.evsalix.app.presenter.ContainerPresenter;
import com.evsalix.app.direct.DirectActivity;
import com.evsalix.app.util.DeviceUtils;
import com.evsalix.app.widget.MainActivity;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.PrefStore;
import com.skyplay.app.R;

/**
 * 开屏页
 */
public class StartActivity extends BaseActivity<ContainerPresenter>
        implements View.OnClickListener,ViewCallback {

    @Override
    protected ContainerPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrefStore.putBoolean("update",true);
    }

    @Override
    protected void initView() {
        // Each branch inflates only its own ViewStub, so only one of bt_start and bt_start_pad
        // exists and gets this activity as its click listener.
        if(DeviceUtils.isTablet(this)) {
            PrefStore.putBoolean("isPhone",false);
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_start_pad);
            viewStub.inflate();
            Button startButton = (Button) findViewById(R.id.bt_start_pad);
            startButton.setOnClickListener(this);
        }else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_start);
            viewStub.inflate();
            Button startButton = (Button) findViewById(R.id.bt_start);
            startButton.setOnClickListener(this);
            PrefStore.putBoolean("isPhone",true);
        }
        Handler handler = new Handler();
        // Navigates after 2000 ms unless the start button has already done so.
        handler.postDelayed(() -> {
            // 根据配置进行页面跳转
            if (!isFinishing()) {
                navigateToMain();
            }
        }, 2000);
    }

    protected ContainerPresenter newPresenter() {
        return new ContainerPresenter();
    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * 页面跳转
     */
    private void navigateToMain(){
        // flags 0 splits by device type, flags 1 opens DirectActivity on either device, and any
        // other value starts nothing; finish runs in all three cases.
        if(AppConfig.flags==0) {
            if(DeviceUtils.isTablet(this)) {
                ActivityNavigator.startActivity(this,PadMainActivity.class);
            }else {
                ActivityNavigator.startActivity(this,MainActivity.class);
            }
        }else if(AppConfig.flags==1){
            ActivityNavigator.startActivity(this,DirectActivity.class);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each button repeats the flag choice of navigateToMain with the device branch fixed by
        // which button was inflated, so the phone button never opens PadMainActivity.
        switch (v.getId()) {
            case R.id.bt_start:
                if(AppConfig.flags==0) {
                    ActivityNavigator.startActivity(this,MainActivity.class);
                }else if(AppConfig.flags==1){
                    ActivityNavigator.startActivity(this,DirectActivity.class);
                }
                finish();
                break;
            case R.id.bt_start_pad:
                if(AppConfig.flags==0) {
                    ActivityNavigator.startActivity(this,PadMainActivity.class);
                }else if(AppConfig.flags==1){
                    ActivityNavigator.startActivity(this,DirectActivity.class);
                }
                finish();
                break;
            default:
                break;
        }
    }
}
