/*
 * Declares find-list callbacks with and without a page count, plus run parameters, a
 * code-and-message result and a separate code-and-error-message result.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.bean.RunParamsInfo;

import java.util.List;

public interface GameFindCallback {

    interface Callback extends BaseView {

        void onFindList(String msg, List<FindListInfo> findListInfoList);

        void onFindListPaged(String msg, List<FindListInfo> findListInfoList, int pages);

        void onRunParams(int code, RunParamsInfo runParams);

        void onMessage(int code, String msg);

        void onErrorMessage(int code, String errMsg);

    }
}
