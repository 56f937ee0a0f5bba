/*
 * Shows either the failure or the cancellation entries of a serialized template notice in a
 * vertical list, chosen by an int extra, and closes on the back icon.
 */
package com.evsalix.gamelib.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evsalix.gamelib.R;
import com.evsalix.gamelib.adapter.NoticeAdapter;
import com.evsalix.gamelib.base.BaseActivity;
import com.evsalix.gamelib.bean.TemplateNoticeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看模板失败/取消通知的页面
 */

public class NoticeActivity extends BaseActivity {

    private static final String TAG = NoticeActivity.class.getSimpleName();

    private ImageView backView;
    private RecyclerView recyclerView;

    private NoticeAdapter adapter;
    private TemplateNoticeInfo noticeInfo;
    /**
     * Starts as an empty list so the adapter still gets a list when the extras are missing or the
     * notice type is unknown.
     */
    private List<TemplateNoticeInfo.DataBean.FailBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initData();
    }

    @Override
    protected void initData() {
        backView = (ImageView) findViewById(R.id.iv_notice_back);
        recyclerView = (RecyclerView) findViewById(R.id.rv_template_notice);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            noticeInfo = (TemplateNoticeInfo) bundle.getSerializable("noticeInfo");
            if(noticeInfo != null) {
                // noticeType 1 selects the fail list and 2 the cancel list; any other value,
                // including the -1 default, keeps the empty list.
                if(bundle.getInt("noticeType", -1) == 1) {
                    items = noticeInfo.getData().getFail();
                } else if(bundle.getInt("noticeType", -1) == 2) {
                    items = noticeInfo.getData().getCancel();
                }
            }
        }

        // The adapter is built after the list is chosen, because items is replaced rather than
        // filled in place.
        adapter = new NoticeAdapter(NoticeActivity.this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(NoticeActivity.this));
        recyclerView.setAdapter(adapter);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeActivity.this.finish();
            }
        });
    }
}
