/*
 * Wraps a WebrtcModule and registers itself with Client as the WebRTC callback, then forwards
 * init, send, round-trip-time and teardown calls to the module. The Context constructor builds the
 * module at once. After Uninitialize drops it, InitRTCModule rebuilds it from the stored context.
 * Each forwarding method does nothing while the module is null.
 */
package com.evsalix.gamelib.tcp;

import android.content.Context;

import com.evsalix.gamelib.callback.WebrtcCallback;
import com.evsalix.webrtcmodule.WebrtcModule;

public class WebrtcClient implements WebrtcCallback {
    private WebrtcModule rtcModule = null;
    private Context m_context = null;

    public void WebrtcClient() {
        Client.SetWebrtcClientCallBack(this);
    }

    public WebrtcClient(Context context) {
        Client.SetWebrtcClientCallBack(this);
        if (m_context == null) {
            m_context = context;
        }
        if (rtcModule == null) {
            rtcModule = new WebrtcModule(m_context);
        }
    }

    /**
     * Recreates the module only when one was dropped and a context was stored, so init works again
     * after Uninitialize.
     */
    public void InitRTCModule(String rtcArgs, long controlMode) {
        if ((rtcModule == null) && m_context != null) {
            rtcModule = new WebrtcModule(m_context);
        }
        if (rtcModule != null) {
            rtcModule.InitWebrtcModule(rtcArgs, controlMode);
        }
    }

    public void SendData(String cmd) {
        if (rtcModule != null) {
            rtcModule.WebrtcSendData(cmd);
        }
    }

    // rtc计时
    public void RttRequest() {
        if (rtcModule != null) {
            rtcModule.RttRequest();
        }
    }

    /**
     * Returns the module's own result, or false when no module exists; clearing the field makes
     * the next InitRTCModule build a fresh module.
     */
    public boolean Uninitialize() {
        boolean isResult = false;
        if (rtcModule != null) {
            isResult = rtcModule.Uninitialize();
            rtcModule = null;
        }
        return isResult;
    }
}
