package com.evsalix.gamelib.callback;

/**
 * Result of a TemplateApi call, delivered on the main thread: onSuccess gets the parsed
 * response bean, onFailure the exception or the HTTP error text.
 */
public interface ApiCallback {
    void onSuccess(Object result);

    void onFailure(Object error);
}
