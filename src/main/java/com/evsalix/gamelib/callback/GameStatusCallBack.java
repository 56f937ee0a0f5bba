package com.evsalix.gamelib.callback;

import com.evsalix.gamelib.config.PYGameError;

/**
 * Game state reported by PYGameSDK and the streaming screen to the SDK user.
 */
public interface GameStatusCallBack {
    void onError(PYGameError error);

    void getVideoSize(int width, int height);

    // 画质信息 JSON
    void getVideoQuality(String qualityJson);

    void onGameDestroyed();
}
