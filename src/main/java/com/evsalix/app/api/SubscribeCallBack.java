/*
 * Turns each JSON reply of an ApiService Flowable into one of four callbacks, checking the
 * tokenStatus and code fields before reporting success.
 */
package com.evsalix.app.api;

import com.google.gson.JsonObject;

import java.util.Locale;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SubscribeCallBack implements Subscriber<JsonObject> {
    protected SubscribeCallBack() {
    }

    protected abstract void onSuccess(JsonObject jsonObject);

    protected abstract void onFailure(String failureInfo);

    protected abstract void onCompleted();

    protected abstract void onTokenInvalid();

    @Override
    public void onSubscribe(Subscription s) {
        // Requests every item up front, so the source is never held back.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onComplete() {
        onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFailure(e.toString());

    }

    @Override
    public void onNext(JsonObject response) {
        // tokenStatus is checked before code. If either field is missing or not a number, getInt
        // throws, the exception is only logged, and the reply goes to onSuccess. A code of 9998
        // with message "x" produces the text "9998x".
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            if (jsonObject.getInt("tokenStatus") != 0) {
                onTokenInvalid();
                return;
            } else if (jsonObject.getInt("code") == 9998) {
                onFailure(String.format(Locale.getDefault(), "%d%s", 9998, jsonObject.getString("message")));
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        onSuccess(response);
    }
}
