/*
 * Image view that logs a btn_click analytics event, tagged with page and button names, ahead of
 * each click it forwards to the caller's listener. The constructors register the view itself with
 * the framework, and any other listener passed to setOnClickListener is only kept as the wrapped
 * target, so every click runs through onClick.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.analysys.AnalysysAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 埋点图片
 */

public class BuriedImageView extends AppCompatImageView implements View.OnClickListener {
    private static final String logTag = BuriedImageView.class.getSimpleName();

    private View.OnClickListener clickListener;

    // 埋点字段
    private int clickId = -1;
    private String pageName = "";
    private String btnName = "";

    public BuriedImageView(Context context) {
        super(context);
        registerClickListener();
    }

    public BuriedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerClickListener();
    }

    public BuriedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerClickListener();
    }

    /**
     * 注册ImageView的OnClickListener
     */
    private void registerClickListener() {
        this.setOnClickListener(this);
    }

    public void setClickId(int clickId) {
        this.clickId = clickId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Any BuriedImageView goes to the framework slot. Every other value, including null,
        // replaces the wrapped listener instead.
        if (l instanceof BuriedImageView) {
            super.setOnClickListener(l);
        } else {
            this.clickListener = l;
        }
    }

    @Override
    public void onClick(View v) {
        // A null wrapped listener means a click is silently ignored and no event is sent.
        // Otherwise the names default to empty strings when the setters were never called.
        if (this.clickListener != null) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("page_name", this.getPageName());
            maps.put("btn_name", this.getBtnName());
            AnalysysAgent.track(getContext(), "btn_click", maps);
            this.clickListener.onClick(v);
        }
    }
}
