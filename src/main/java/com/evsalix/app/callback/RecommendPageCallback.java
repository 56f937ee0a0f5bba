/*
 * Declares one callback for a single recommendation page with a code, a message and the total page
 * count.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.RecommendInfo;

import java.util.List;

public interface RecommendPageCallback {

    interface Callback extends BaseView {

        void onRecommendPage(int code, String msg, List<RecommendInfo> recommendInfoList, int totalPage);

    }
}
