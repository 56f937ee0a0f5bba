package com.evsalix.gamelib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull layout (refresh and load-more, OnPullListener) for the template screens, which
 * also end a pull with onRefreshComplete.
 */
public class RemotePullFreshLayout extends com.evsalix.app.widget.RemotePullFreshLayout {

    public RemotePullFreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onRefreshComplete() {
        finishPull();
    }
}
