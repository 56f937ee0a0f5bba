/*
 * Declares callbacks for sending a string message, RttRequest, two forms of peer-connection setup,
 * and connecting to a host.
 */
package com.evsalix.webrtcmodule.NativeClient;

public interface IWebRtcClientCallBack {
    void WebrtcSendData(String msg);

    void RttRequest();

    void InitPeerConnection(String substr, String roomid, String pin, int port, boolean isSsl);

    void InitPeerConnection();

    void ConnectJanus(String host);
}
