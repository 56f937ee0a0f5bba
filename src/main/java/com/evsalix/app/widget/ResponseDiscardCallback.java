/*
 * Reads each response body passed to onResponse fully into a string and discards it; failures are
 * ignored without any action.
 */
package com.evsalix.app.widget;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

class ResponseDiscardCallback implements Callback {

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        response.body().string();
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }
}
