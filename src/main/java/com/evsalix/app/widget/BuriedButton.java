/*
 * Button that records a btn_click analytics event with its page and button names before it hands
 * each click to the listener set by callers. Every constructor installs the button itself as the
 * framework's click listener. Later setOnClickListener calls with other listeners only store them,
 * so each click passes through onClick first.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.analysys.AnalysysAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 埋点按钮
 */

public class BuriedButton extends AppCompatButton implements View.OnClickListener {
    private static final String logTag = BuriedButton.class.getSimpleName();

    private View.OnClickListener clickListener;

    // 埋点字段
    private int clickId = -1;
    private String pageName = "";
    private String btnName = "";

    public BuriedButton(Context context) {
        super(context);
        registerClickListener();
    }

    public BuriedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerClickListener();
    }

    public BuriedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerClickListener();
    }

    /**
     * 注册Button的OnClickListener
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
        // Only a BuriedButton instance reaches the framework's listener slot. A plain listener or
        // null just replaces the wrapped listener, and the button keeps routing clicks through
        // onClick.
        if (l instanceof BuriedButton) {
            super.setOnClickListener(l);
        } else {
            this.clickListener = l;
        }
    }

    @Override
    public void onClick(View v) {
        // With no wrapped listener, a click neither logs an event nor does anything else. When
        // there is one, the event is tracked before it runs, with empty names unless the setters
        // were called.
        if (this.clickListener != null) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("page_name", this.getPageName());
            maps.put("btn_name", this.getBtnName());
            AnalysysAgent.track(getContext(), "btn_click", maps);
            this.clickListener.onClick(v);
        }
    }
}
