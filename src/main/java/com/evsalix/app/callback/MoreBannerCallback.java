/*
 * Declares view callbacks for a more-banner result and for one page of recommendations with its
 * total page count, each with a code and a message.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.MoreBannerInfo;
import com.evsalix.app.bean.RecommendInfo;

import java.util.List;

public interface MoreBannerCallback {

    interface Callback extends BaseView {

        void onMoreBanner(int code, String msg, MoreBannerInfo moreBannerInfo);

        void onRecommendPage(int code, String msg, List<RecommendInfo> recommendInfoList, int totalPage);

    }
}
