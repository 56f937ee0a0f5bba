package com.evsalix.app.janus;

import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

/**
 * The WebRTC peer connection of one Janus stream and the factory that made it; close() frees
 * both.
 */
public class PeerSession {

    private final PeerConnectionFactory factory;
    private final PeerConnection peerConnection;

    public PeerSession(PeerConnectionFactory factory, PeerConnection peerConnection) {
        this.factory = factory;
        this.peerConnection = peerConnection;
    }

    public void close() {
        // dispose() closes the connection before freeing it
        peerConnection.dispose();
        factory.dispose();
    }
}
