/*
 * Declares view callbacks for a code-and-message result and for a find list delivered either alone
 * or with a page count.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.FindListInfo;

import java.util.List;

public interface FindListCallback {

    interface Callback extends BaseView {

        void onMessage(int code, String msg);

        void onFindList(String msg, List<FindListInfo> findListInfoList);

        void onFindListPaged(String msg, List<FindListInfo> findListInfoList, int pages);

    }
}
