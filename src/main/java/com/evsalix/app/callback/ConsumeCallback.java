/*
 * Declares one view callback that receives a page of consume records with a code, a message and
 * the total page count.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.ConsumeInfo;

import java.util.List;

public interface ConsumeCallback {

    interface Callback extends BaseView {

        void onConsumeList(int code, String msg, List<ConsumeInfo> consumeInfoList, int totalPage);

    }
}
