/*
 * Receives WebRTC log messages and writes each one to logcat at info level as severity, message
 * and tag joined without separators.
 */
package com.evsalix.webrtcmodule;

import android.util.Log;

import org.webrtc.Loggable;
import org.webrtc.Logging;

/**
 * WebRTC log Message, print in logcat
 */

public class WebrtcLogMessage implements Loggable {

    private final static String TAG = WebrtcLogMessage.class.getSimpleName();

    @Override
    public void onLogMessage(String message, Logging.Severity sev, String tag) {
        Log.i(TAG, "onLogMessage:" + sev + message + tag);
    }
}
