/*
 * Declares three pairs of find-list callbacks, plain, appended and refreshed, where each pair has
 * one form with a page count and one without.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.FindListInfo;

import java.util.List;

public interface FindListUpdateCallback {

    interface Callback extends BaseView {

        void onFindList(String msg, List<FindListInfo> findListInfoList);

        void onFindListPaged(String msg, List<FindListInfo> findListInfoList, int pages);

        /**
         * Takes the same parameters as onFindList, so only the method name marks the appended
         * case.
         */
        void onFindListAppended(String msg, List<FindListInfo> findListInfoList);

        void onFindListAppendedPaged(String msg, List<FindListInfo> findListInfoList, int pages);

        void onFindListRefreshed(String msg, List<FindListInfo> findListInfoList);

        void onFindListRefreshedPaged(String msg, List<FindListInfo> findListInfoList, int pages);

    }
}
