/*
 * Declares view callbacks for a token response and for code-carrying message and error message
 * results.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.TokenResponse;

public interface TokenCallback {

    interface Callback extends BaseView {

        void onMessage(int code, String msg);

        void onToken(int code, String msg, TokenResponse tokenResponse);

        void onErrorMessage(int code, String errMsg);

    }
}
