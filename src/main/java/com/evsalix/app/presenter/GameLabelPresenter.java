/*
 * Fetches the list of game labels and passes it to a GameLabelCallback view as GameLabelInfo beans
 * parsed with Gson. onGameLabels is called only on the success path and only when data is present.
 * On failure the view instead gets dismissLoading and the raw error, and token expiry is
 * forwarded.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.callback.GameLabelCallback;
import com.evsalix.app.request.GameLabel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLabelPresenter extends BasePresenter<GameLabelCallback.Callback>{

    public void loadLabels() {
        GameLabel.getInstance().loadGameLabels(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.i("TAG",jsonObject.toString());
                    // get throws JSONException when the data key is absent, and an explicit JSON
                    // null is skipped. In both cases the view receives neither a label list nor a
                    // dismissLoading call.
                    if (!JSONObject.NULL.equals(jsonObject.get("data"))){


                        // The TypeToken keeps the generic List element type, so Gson builds
                        // GameLabelInfo items rather than plain maps.
                        List<GameLabelInfo> gameLabels = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<GameLabelInfo>>() {}.getType());
                        if (view != null) {
                            view.onGameLabels(gameLabels);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                // dispatch loading view
                if (view != null) {
                    view.dismissLoading();
                }
                // dispatch message
                if (view != null) {
                    view.showError(msg);
                }

            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {

                    view.onTokenInvalid();

                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }
}
