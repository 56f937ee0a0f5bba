/*
 * Declares one callback for a recommendation list with a code, a message and the total page count.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.RecommendInfo;

import java.util.List;

public interface RecommendListCallback {

    interface Callback extends BaseView {

        void onRecommendList(int code, String msg, List<RecommendInfo> recommendInfoList, int totalPage);

    }
}
