/*
 * Declares view callbacks for a client version result, a code-and-message result and a loaded user
 * from the gamelib bean package.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.ClientVersionInfo;
import com.evsalix.gamelib.bean.UserInfo;

public interface ClientVersionCallback {

    interface Callback extends BaseView {

        void onClientVersion(int code, ClientVersionInfo clientVersionInfo);

        void onMessage(int code, String msg);

        void onUserLoaded(int code, String msg, UserInfo userInfo);
    }
}
