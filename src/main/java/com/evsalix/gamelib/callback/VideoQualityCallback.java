package com.evsalix.gamelib.callback;

/**
 * Called by the native client with the quality info ("110,{...}").
 */
public interface VideoQualityCallback {
    void onVideoQuality(String info);
}
