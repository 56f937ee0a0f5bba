/*
 * Declares one callback that delivers a code and a message to the view.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;

public interface ToastCallback {

    interface Callback extends BaseView {

        void onMessage(int code, String msg);

    }
}
