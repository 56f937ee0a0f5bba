/*
 * Shows one system news item taken from the intent extras "title", "content" and "id", renders the
 * content as HTML and asks ActionPresenter to mark the item read. The ErrorMessageCallback reply
 * only hides the loading indicator. All of this runs in onResume, so it repeats each time the
 * screen returns to the foreground.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.ErrorMessageCallback;
import com.evsalix.app.presenter.ActionPresenter;
import com.skyplay.app.R;

/**
 * 一级消息详情
 */

public class NewsDetailsActivity extends BaseActivity  implements ErrorMessageCallback.Callback{
    private TextView titleView;
    private TextView contentView;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_detail_title);
        contentView = (TextView) findViewById(R.id.tv_detail_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        setupTitle(R.string.system_news, 1);// 初始化标题参数
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            titleView.setText(bundle.getString("title", ""));
            // This plain-text content is replaced two lines later by the HTML-rendered version,
            // which is what remains on screen.
            contentView.setText(bundle.getString("content", ""));

            Spanned span =Html.fromHtml(bundle.getString("content", ""));
            contentView.setText(span);
            ((ActionPresenter) presenter).markItemRead(bundle.getInt("id",0));

            this.showLoading(false);
        }
    }


    protected ActionPresenter newPresenter() {
        return new ActionPresenter();
    }

    @Override
    public void onMessage(int status, String message) {
        dismissLoading();
    }

    @Override
    public void onDataLoaded() {

    }
}
