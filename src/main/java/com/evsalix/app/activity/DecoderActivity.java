/*
 * Lists four decoder modes, automatic and modes one to three, in a vertical RecyclerView through
 * DecoderAdapter; the screen creates no presenter.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evsalix.app.adapter.DecoderAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.evsalix.gamelib.widget.DensityUtil;
import com.skyplay.app.R;

public class DecoderActivity extends BaseActivity {

    private RecyclerView decoderList;
    /**
     * The order of this array is the order shown, and DecoderAdapter receives the array itself.
     */
    private String[] modes = new String[]{"自动模式", "模式一", "模式二", "模式三"};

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
        setContentView(R.layout.activity_decoder);

        // 设置标题栏
        setupTitle("解码模式", 1);

        initView();
    }

    @Override
    protected void initView() {
        decoderList = findViewById(R.id.rv_decoder);
        DecoderAdapter adapter = new DecoderAdapter(this, modes);
        decoderList.setLayoutManager(new LinearLayoutManager(this));
        // Passes 14dp, converted to pixels for this screen, as SpaceItemDecoration's second value.
        decoderList.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dpToPx(this, 14.0F)));
        decoderList.setAdapter(adapter);
    }
}
