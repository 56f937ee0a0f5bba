/*
 * Declares an empty class with no fields or methods.
 */
package com.evsalix.webrtcmodule;

public class IWebRtcModuleCallBack {
}
