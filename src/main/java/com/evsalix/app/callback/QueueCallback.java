/*
 * Declares view callbacks for a client version result, a queue state result and a bare queue
 * count, each delivered with an int code.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;
import com.evsalix.app.bean.ClientVersionInfo;
import com.evsalix.app.bean.QueueStateResponse;

public interface QueueCallback {

    interface Callback extends BaseView {

        void onClientVersion(int code, ClientVersionInfo clientVersionInfo);

        void onQueueState(int code, QueueStateResponse queueStateResponse);

        void onQueueCount(int code, int queueCount);

    }
}
