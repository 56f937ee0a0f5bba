/*
 * Declares one view callback that receives a code and a message.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;

public interface MessageCallback {

    interface Callback extends BaseView {

        void onMessage(int code, String msg);

    }
}
