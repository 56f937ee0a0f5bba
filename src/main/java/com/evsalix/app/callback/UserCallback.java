/*
 * Declares view callbacks for a loaded gamelib user and for code-carrying message and error
 * message results.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.gamelib.bean.UserInfo;

public interface UserCallback {

    interface Callback extends BaseView {

        void onMessage(int code, String msg);

        void onUserLoaded(int code, String msg, UserInfo userInfo);

        void onErrorMessage(int code, String errMsg);

    }
}
