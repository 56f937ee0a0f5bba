/*
 * Declares one view callback that receives a banner list together with a code and a message.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.BannerInfo;

import java.util.List;

public interface BannerCallback {

    interface Callback extends BaseView {

        void onBannerList(int code, String msg, List<BannerInfo> bannerInfoList);

    }
}
