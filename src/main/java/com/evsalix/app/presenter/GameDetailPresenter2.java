/*
 * Drives a game detail screen: loading an app's details, adding it to or removing it from the
 * collection, and fetching its instance key and run parameters. Each method issues one request
 * through a singleton, either AppCollection or RunParamsRequest, with an anonymous
 * SubscribeCallBack. That callback parses the reply with org.json, maps the data field to a bean
 * with Gson where needed, and reports to the GameDetailCallback view. Failure branches give the
 * view a default result (an empty bean, code 1 or an empty string) through the same view callback
 * that success uses, followed by showError. Token expiry is forwarded to the view unchanged, and
 * onCompleted does nothing.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GameDetailInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.GameDetailCallback;
import com.evsalix.app.request.AppCollection;
import com.evsalix.app.request.RunParamsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailPresenter2 extends BasePresenter<GameDetailCallback.Callback> {
    public void loadGameDetail(String appId) {
        AppCollection.getInstance().loadAppDetails(appId,new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    // The response code is not checked here: whatever data holds is mapped into
                    // GameDetailInfo and passed on with the server message. A missing data or
                    // message key throws JSONException, which is only printed, so the view gets no
                    // callback.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.i("TAG",jsonObject.toString());
                    // The data value is read as a JSON string and parsed a second time by Gson,
                    // with a TypeToken supplying the target type.
                    GameDetailInfo gameDetailInfo = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<GameDetailInfo>() {}.getType());
                     if (view != null) {
                        view.onGameDetail(jsonObject.getString("message"),gameDetailInfo);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                // On failure a freshly constructed, empty GameDetailInfo is sent instead of null,
                // paired with a fixed failure text. After that, loading is dismissed and the raw
                // error is shown.
                GameDetailInfo gameDetailInfo=new GameDetailInfo();
                if (view != null) {
                    view.onGameDetail("加载失败",gameDetailInfo);
                }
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

                    // Token expiry goes straight to the view, and no detail callback or
                    // dismissLoading follows it.
                    view.onTokenInvalid();

                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    public void addFavorite(String appId) {
        AppCollection.getInstance().addCollection(appId,new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.i("TAG",jsonObject.toString());
                    // Only code 0 counts as success and gets the fixed success text. Any other
                    // code, for example 3, is reported to the view as 1 together with the server's
                    // message.
                    if (jsonObject.getInt("code")==0) {
                        if (view != null) {
                            view.onMessage(0,"收藏成功");
                        }
                    } else {
                        if (view != null) {
                            view.onMessage(1,jsonObject.getString("message"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    // A transport failure uses the same code 1 as a rejected request, so the view
                    // cannot tell the two apart by code.
                    view.onMessage(1,"请求失败");

                }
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

    public void cancelFavorite(String appId) {
        AppCollection.getInstance().cancelCollection(appId,new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.i("TAG",jsonObject.toString());
                    // This mirrors addFavorite: code 0 yields the fixed cancelled text with 0, and
                    // every other code becomes 1 with the server message.
                    if (jsonObject.getInt("code")==0) {
                        if (view != null) {
                            view.onMessage(0,"已取消");
                        }
                    } else {
                        if (view != null) {
                            view.onMessage(1,jsonObject.getString("message"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.onMessage(1,"请求失败");

                }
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
    public void loadRunStatus(String appId) {
        RunParamsRequest.getInstance().getInstanceKey(appId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (view != null) {
                        // The data field is read as a string and passed through onErrorMessage
                        // together with the code. This method does not interpret it.
                        view.onErrorMessage(jsonObject.getInt("code"),jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {

                if (view != null) {
                    // On failure the view gets code 1 and an empty string in place of the data
                    // value.
                    view.onErrorMessage(1,"");
                }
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
    public void loadRunParams(String appId) {
        RunParamsRequest.getInstance().getRunParams(appId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    // The run parameters are mapped from the data string with Gson and delivered
                    // with the server code, whatever its value.
                    RunParamsInfo params = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<RunParamsInfo>() {}.getType());
                    if (view != null) {
                        view.onRunParams(jsonObject.getInt("code"), params);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                // On failure an empty RunParamsInfo is delivered with code 1, so the view still
                // gets onRunParams, and then the error text is shown.
                RunParamsInfo params = new RunParamsInfo();
                if (view != null) {
                    view.onRunParams(1, params);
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
