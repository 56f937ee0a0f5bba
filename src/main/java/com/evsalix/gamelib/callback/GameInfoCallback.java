/*
 * Listener for a running game stream: errors, video size, round-trip time, bitrate and diagnostic
 * text, plus virtual mouse changes delivered as raw bytes with an integer type.
 */
package com.evsalix.gamelib.callback;

public interface GameInfoCallback {
    void onError(int error);

    void getVideoSize(int width, int height);

    void onRoundTripTime(double rtt);

    void onBitrate(int bitrate);

    void OnStreamAnalysis(String analysisStr);

    void OnTestShow(String testStr);


    /**
     * 虚拟鼠标图片变更
     */
    void onCursorPic(byte[] data, int type);

    /**
     * 虚拟鼠标显隐变更
     */
    void onCursorVisible(byte[] data, int type);


    /**
     * 虚拟鼠标显隐同步
     */
    void onCursorSync();


    void onCursorModel(byte[] data, int type);
}
