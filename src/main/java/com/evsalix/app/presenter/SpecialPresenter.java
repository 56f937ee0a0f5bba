/*
 * Loads a themed game set by numeric ID, plus an instance key and run parameters for a single app
 * UUID, and passes each to the attached view. The themed set and the run parameters are decoded
 * from the data field into beans with Gson. The instance key is passed on as a plain string.
 * Transport failures send code 1 with an empty bean or an empty text, and every request forwards
 * token expiry to the view's onTokenInvalid.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.SpecialInfo;
import com.evsalix.app.callback.SpecialCallback;
import com.evsalix.app.request.RunParamsRequest;
import com.evsalix.app.request.ThemeGameRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialPresenter extends BasePresenter<SpecialCallback.Callback> {

    /**
     * On success the server code and message reach onSpecial together with the decoded
     * SpecialInfo. On failure the transport's own message is used as the message, with code 1 and
     * a newly constructed SpecialInfo. Neither dismissLoading nor showError is called here.
     */
    public void loadSpecialInfo(int themeGameId) {
        ThemeGameRequest.getInstance().getThemeGameList(themeGameId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());

                    SpecialInfo specialInfo = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<SpecialInfo>() {
                    }.getType());

                    if (view != null) {
                        view.onSpecial(jsonObject.getInt("code"), jsonObject.getString("message"), specialInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                SpecialInfo specialInfo = new SpecialInfo();

                if (view != null) {
                    view.onSpecial(1, msg, specialInfo);
                }
            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }
        });
    }

    /**
     * Requests the app's instance key and passes the data field, read as a string, to onMessage in
     * the text slot along with the server code. A failure sends code 1 with an empty text before
     * dismissing loading and showing the raw error.
     */
    public void loadDetail(String appUuid) {
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());

                    if (view != null) {
                        view.onMessage(jsonObject.getInt("code"), jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.onMessage(1, "");
                }

                if (view != null) {
                    view.dismissLoading();
                }

                if (view != null) {
                    view.showError(msg);
                }
            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }
        });
    }

    /**
     * Decodes data into RunParamsInfo and passes it with the server code. A failure still yields a
     * newly constructed RunParamsInfo with code 1, delivered before loading is dismissed. A
     * missing code or data key is only printed and leaves the view unnotified.
     */
    public void loadRunParams(String appUuid) {
        RunParamsRequest.getInstance().getRunParams(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());

                    RunParamsInfo runParamsInfo = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<RunParamsInfo>() {
                    }.getType());

                    if (view != null) {
                        view.onRunParams(jsonObject.getInt("code"), runParamsInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                RunParamsInfo runParamsInfo = new RunParamsInfo();

                if (view != null) {
                    view.onRunParams(1, runParamsInfo);
                }

                if (view != null) {
                    view.dismissLoading();
                }

                if (view != null) {
                    view.showError(msg);
                }
            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }
        });
    }
}
