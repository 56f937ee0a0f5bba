/*
 * Plain public fields; BitrateAgent compares rtt_s and max_interval_s with limits in seconds.
 */
package com.evsalix.gamelib.bean;

// 自适应码率的输入状态，由 BitrateAgent.nextBitrate 读取
public class STATE {

    public double bitrate;
    public double recv_bitrate;
    public double buffer_size;
    public double rtt_s;
    public double min_interval_s;
    public double max_interval_s;
}
