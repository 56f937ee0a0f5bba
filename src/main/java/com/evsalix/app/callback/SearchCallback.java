/*
 * Declares view callbacks for a paged find list, run parameters, code-carrying message and error
 * message results, and paged search results.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.SearchInfo;

import java.util.List;

public interface SearchCallback {

    interface Callback extends BaseView {

        void onFindListPaged(String msg, List<FindListInfo> findListInfoList, int pages);

        void onRunParams(int code, RunParamsInfo runParams);

        void onMessage(int code, String msg);

        /**
         * Uses SearchInfo, a different element type from the FindListInfo in onFindListPaged.
         */
        void onSearchResults(int code, String msg, List<SearchInfo> searchInfoList, int pages);

        void  onErrorMessage(int code, String errMsg);

    }
}
