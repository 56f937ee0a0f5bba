/*
 * Declares one view callback that receives a code and an error message.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;

public interface ErrorMessageCallback {

    interface Callback extends BaseView {

        void onMessage(int code, String errMsg);

    }
}
