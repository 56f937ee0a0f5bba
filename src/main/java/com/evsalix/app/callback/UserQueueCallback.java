/*
 * Declares view callbacks for a client version result, a queue state result, a loaded gamelib
 * user, and a notice string that arrives without any code.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.ClientVersionInfo;
import com.evsalix.app.bean.QueueStateResponse;
import com.evsalix.gamelib.bean.UserInfo;

public interface UserQueueCallback {

    interface Callback extends BaseView {

        void onClientVersion(int code, ClientVersionInfo clientVersionInfo);

        void onQueueState(int code, QueueStateResponse queueStateResponse);

        void onUserLoaded(int code, String msg, UserInfo userInfo);

        void onNotice(String notice);

    }
}
