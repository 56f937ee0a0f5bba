/*
 * Declares callbacks for a recommendation page and for an appended page, both with a code, a
 * message and the total page count.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.RecommendInfo;

import java.util.List;

public interface RecommendGridCallback {

    interface Callback extends BaseView {

        void onRecommendPage(int code, String msg, List<RecommendInfo> recommendInfoList, int totalPage);

        void onRecommendPageAppended(int code, String msg, List<RecommendInfo> recommendInfoList, int totalPage);

    }
}
