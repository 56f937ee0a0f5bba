/*
 * Declares view callbacks for run parameters, a code-and-message result, and a special info object
 * delivered with a code and a message.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.SpecialInfo;

public interface SpecialCallback {

    interface Callback extends BaseView {

        void onRunParams(int code, RunParamsInfo runParams);

        void onMessage(int code, String msg);

        void onSpecial(int code, String msg, SpecialInfo specialInfo);

    }
}
