/*
 * Static bridge to native code: the static block loads the native libraries when the class is
 * first used, and every method is native, with no Java-side state. CreateClient receives the
 * connection parameters, a window object and a frame rate, and DestroyClient takes no arguments.
 * The remaining calls pass input events, settings or callback objects through to the native side.
 */
package com.evsalix.gamelib.tcp;

import com.evsalix.gamelib.callback.GameInfoCallback;
import com.evsalix.gamelib.callback.VideoQualityCallback;

public class Client {

    static {
        // The libraries load one by one in the listed order, ending with native-lib.
        try {
            System.loadLibrary("opus");

            System.loadLibrary("avutil");
            System.loadLibrary("swresample");
            System.loadLibrary("avcodec");
            System.loadLibrary("avfilter");
            System.loadLibrary("swscale");
            System.loadLibrary("avdevice");
            System.loadLibrary("avformat");
            System.loadLibrary("postproc");
            System.loadLibrary("yuv");
            System.loadLibrary("native-lib");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Host and port are passed as strings, and the window is typed as Object, so no type check
     * happens on the Java side.
     */
    public static native void CreateClient(String tcpIp, String tcpPort, String sessionId, String token, String native_cid, Object jAnativeWindow, int FPS, boolean isSenderVideo);

    public static native void DestroyClient();

    public static native void xboxHandleEvent(int keyValue, int event2, int event3, int event4, int event5, int event6, int event7);

    public static native void KeyBoardEvent(int keyValue, int event2);

    public static native void MTouchEvent(int eventType, int logcalX, int logcalY);

    public static native void HandleEvent(int keyValue, int event2, int event3, int event4, int event5, int event6, int event7);

    public static native void MouseEvent(int eventType, int x, int y, int delta, boolean isAbsolute);

    public static native void sendEvent(String content);

    public static native void isClientGame(boolean isClientGame);

    public static native void optionGoBack();

    public static native void callToGetSize(GameInfoCallback gameSizeCallback);

    public static native void getASRBitrate(double asrBitrate);

    public static native void callTogetQuality(VideoQualityCallback videoQualityCallback);

    public static native void sendVideoQualityEvent(int videoQuality);

    public static native void vibrationFeedbackEvent(int setGuid, int setType);
}
