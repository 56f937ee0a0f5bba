package com.evsalix.app.callback;

/**
 * ApiHttpClient 直接请求（okhttp）的回调
 */
public interface Callback extends okhttp3.Callback {
}
