/*
 * Declares the same pair of list callbacks as RechargeHistoryCallback, over the same
 * ReChargeHistoryInfo type, under different method names.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.ReChargeHistoryInfo;

import java.util.List;

public interface RechargeRecordCallback {

    interface Callback extends BaseView {

        void onRechargeRecords(String msg, List<ReChargeHistoryInfo> reChargeHistoryInfos);

        void onRechargeRecordsPaged(String msg, List<ReChargeHistoryInfo> reChargeHistoryInfos, int pages);

    }
}
