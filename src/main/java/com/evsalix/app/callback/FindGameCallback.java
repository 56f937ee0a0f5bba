/*
 * Declares view callbacks for a find list, delivered alone or with a page count, plus run
 * parameters and a code-and-message result.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.bean.RunParamsInfo;

import java.util.List;

public interface FindGameCallback {

    interface Callback extends BaseView {

        void onFindList(String msg, List<FindListInfo> findListInfoList);

        void onFindListPaged(String msg, List<FindListInfo> findListInfoList, int pages);

        void onRunParams(int code, RunParamsInfo runParams);

        void onMessage(int code, String msg);

    }
}
