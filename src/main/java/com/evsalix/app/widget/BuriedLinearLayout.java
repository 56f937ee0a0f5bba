/*
 * Linear layout that turns each click into a btn_click analytics event carrying its page and
 * button names, then passes the click to the listener set by callers. All four constructors make
 * the layout its own framework click listener, while outside listeners given to setOnClickListener
 * are stored rather than installed, so onClick always sees the click first.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.analysys.AnalysysAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 埋点线性布局
 */

public class BuriedLinearLayout extends LinearLayout implements View.OnClickListener {
    private static final String logTag = BuriedLinearLayout.class.getSimpleName();

    private View.OnClickListener clickListener;

    // 埋点字段
    private int clickId = -1;
    private String pageName = "";
    private String btnName = "";

    public BuriedLinearLayout(Context context) {
        super(context);
        registerClickListener();
    }

    public BuriedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        registerClickListener();
    }

    public BuriedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerClickListener();
    }

    /**
     * Like the other constructors, this one must register the click routing, or clicks would never
     * reach onClick.
     */
    public BuriedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        registerClickListener();
    }

    /**
     * 注册LinearLayout的OnClickListener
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
        // Only a BuriedLinearLayout instance is handed to the framework. Null or any ordinary
        // listener is stored as the wrapped target, which keeps the layout's own routing in place.
        if (l instanceof BuriedLinearLayout) {
            super.setOnClickListener(l);
        } else {
            this.clickListener = l;
        }
    }

    @Override
    public void onClick(View v) {
        // No event is tracked and nothing runs while no wrapped listener is stored. Tracking
        // happens before the wrapped listener, so the event is sent even if that listener later
        // throws.
        if (this.clickListener != null) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("page_name", this.getPageName());
            maps.put("btn_name", this.getBtnName());
            AnalysysAgent.track(getContext(), "btn_click", maps);
            this.clickListener.onClick(v);
        }
    }
}
