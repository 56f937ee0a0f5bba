/*
 * Declares callbacks for a running list, delivered alone or together with the number of pages.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.RunningInfo;

import java.util.List;

public interface RunningListCallback {

    interface Callback extends BaseView {

        void onRunningList(String msg, List<RunningInfo> runningInfoList);

        void onRunningListPaged(String msg, List<RunningInfo> runningInfoList, int pages);

    }
}
