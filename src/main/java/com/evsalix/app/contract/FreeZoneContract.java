/*
 * Free zone view callbacks: a lazy-load hook, loaded game labels and free time info, each
 * delivered with a code and message.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.FreeTimeInfo;
import com.evsalix.app.bean.GameLabelInfo;

import java.util.List;

/**
 * 免费区
 */
public interface FreeZoneContract {

    interface FreeZoneView extends BaseView {

        void lazyLoad();

        void onLabelsLoaded(int code, String msg, List<GameLabelInfo> labels);

        void onFreeTimeLoaded(int code, String msg, FreeTimeInfo freeTimeInfo);
    }
}
