package com.evsalix.app.janus;

/**
 * Reply to the streaming plugin's "watch" message (an ack; the offer follows as a polled event).
 */
public class WatchResponse extends BaseResponse {
}
