/*
 * Shows the suggestion-feedback layout under its title bar. It creates no presenter, and
 * onDataLoaded and initView do nothing, so the screen only displays that layout.
 */
package com.evsalix.app.activity;

import android.os.Bundle;

import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.skyplay.app.R;

public class Feedback2Activity extends BaseActivity {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback2);

        // 设置标题栏
        setupTitle(R.string.suggest_callback, 1);

        // 控件初始化
        initView();

    }

    @Override
    protected void initView() {

    }
}
