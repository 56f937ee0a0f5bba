package com.evsalix.gamelib.util;

import android.content.res.AssetManager;

import com.evsalix.gamelib.bean.STATE;

/**
 * Adaptive bitrate (kbps) for the stream: backs off when frames arrive late or the round trip
 * grows, otherwise probes upward step by step.
 */
public class BitrateAgent {

    // 上调步长 (kbps)
    private static final double STEP_UP = 500;
    // 拥塞时下调比例
    private static final double BACK_OFF = 0.85;
    private static final double MAX_RTT_S = 0.1;
    private static final double MIN_FRAME_RATIO = 0.9;

    private final double frameIntervalS;
    private double lastBitrate;

    public BitrateAgent(AssetManager assets, int frameRate) {
        frameIntervalS = 1.0 / Math.max(frameRate, 1);
        reset();
    }

    public void reset() {
        lastBitrate = -1;
    }

    public double nextBitrate(STATE state) {
        double current = lastBitrate > 0 ? lastBitrate : state.bitrate;
        boolean congested = state.buffer_size < MIN_FRAME_RATIO
                || state.rtt_s > MAX_RTT_S
                || state.max_interval_s > 2 * frameIntervalS;
        double next;
        if (congested) {
            // 按实际收到的码率回退
            next = Math.min(current, state.recv_bitrate) * BACK_OFF;
        } else {
            next = current + STEP_UP;
        }
        lastBitrate = next;
        return next;
    }
}
