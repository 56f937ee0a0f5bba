/*
 * Declares view callbacks for a recharge history list, delivered alone or together with a page
 * count, each with a message.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.ReChargeHistoryInfo;

import java.util.List;

public interface RechargeHistoryCallback {

    interface Callback extends BaseView {

        void onRechargeHistory(String msg, List<ReChargeHistoryInfo> reChargeHistoryInfos);

        void onRechargeHistoryPaged(String msg, List<ReChargeHistoryInfo> reChargeHistoryInfos, int pages);

    }
}
