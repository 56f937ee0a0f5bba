/*
 * Relative layout that sends a btn_click analytics event with its page and button names for each
 * click, then calls the listener set by callers. Each constructor registers the layout itself with
 * the framework, and setOnClickListener with any other listener only swaps the wrapped target, so
 * onClick handles every click first.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.analysys.AnalysysAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 埋点相对布局
 */

public class BuriedRelativeLayout extends RelativeLayout implements View.OnClickListener {
    private static final String logTag = BuriedRelativeLayout.class.getSimpleName();

    private View.OnClickListener clickListener;

    // 埋点字段
    private int clickId = -1;
    private String pageName = "";
    private String btnName = "";

    public BuriedRelativeLayout(Context context) {
        super(context);
        registerClickListener();
    }

    public BuriedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerClickListener();
    }

    public BuriedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerClickListener();
    }

    /**
     * 注册RelativeLayout的OnClickListener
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
        // A BuriedRelativeLayout goes to the framework slot. Everything else, null included,
        // becomes the wrapped listener.
        if (l instanceof BuriedRelativeLayout) {
            super.setOnClickListener(l);
        } else {
            this.clickListener = l;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a wrapped listener, clicks do nothing and log nothing. Page and button names are
        // empty strings unless set beforehand.
        if (this.clickListener != null) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("page_name", this.getPageName());
            maps.put("btn_name", this.getBtnName());
            AnalysysAgent.track(getContext(), "btn_click", maps);
            this.clickListener.onClick(v);
        }
    }
}
