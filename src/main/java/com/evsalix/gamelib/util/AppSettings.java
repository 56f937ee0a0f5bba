package com.evsalix.gamelib.util;

/**
 * User settings kept in PrefStore: decoder choice, stream type and the last WeChat pay result;
 * the channel is set once at start-up.
 */
public class AppSettings {

    private static final String KEY_STREAM_TYPE = "streamType";
    private static final String KEY_DECODER_TYPE = "decoderType";
    private static final String KEY_DECODER_POSITION = "decoderPosition";
    private static final String KEY_WX_PAY_RESULT = "wxPayResult";

    private static String channel = "";

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channelName) {
        channel = channelName;
    }

    /**
     * @return 0 H.264, 1 H.265, -1 when the user has not chosen
     */
    public static int getStreamType() {
        return PrefStore.getInt(KEY_STREAM_TYPE, -1);
    }

    public static void setStreamType(int streamType) {
        PrefStore.putInt(KEY_STREAM_TYPE, streamType);
    }

    /**
     * @return true 软解
     */
    public static boolean getDecoderType() {
        return PrefStore.getBoolean(KEY_DECODER_TYPE, false);
    }

    public static void setDecoderType(boolean softDecoder) {
        PrefStore.putBoolean(KEY_DECODER_TYPE, softDecoder);
    }

    public static int getDecoderPosition() {
        return PrefStore.getInt(KEY_DECODER_POSITION, -1);
    }

    public static void setDecoderPosition(int position) {
        PrefStore.putInt(KEY_DECODER_POSITION, position);
    }

    /**
     * @return the WeChat SDK errCode of the last payment (0 success, -1 error, -2 cancelled)
     */
    public static int getWxPayResult() {
        return PrefStore.getInt(KEY_WX_PAY_RESULT, -1);
    }

    public static void setWxPayResult(int errCode) {
        PrefStore.putInt(KEY_WX_PAY_RESULT, errCode);
    }
}
