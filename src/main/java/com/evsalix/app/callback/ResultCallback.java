/*
 * Declares two code-carrying callbacks, one for a message and one for an error message.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;

public interface ResultCallback {

    interface Callback extends BaseView {

        void onMessage(int code, String msg);

        void onErrorMessage(int code, String errMsg);
    }
}
