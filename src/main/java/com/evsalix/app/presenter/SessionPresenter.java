/*
 * Issues the requests around running an app session: run parameters, a user's balance, the pay
 * list, whether an app is running, the queue state, and leaving the queue. Each method hands a
 * SubscribeCallBack to a request singleton and parses the response again with org.json. Where
 * there is a bean, it decodes the data field with Gson and passes the server code plus the bean to
 * a single view method. Only loadRunParams dismisses loading and shows an error on failure. The
 * other five report code 1, with a null body where the view method takes one, and nothing more.
 * Every request forwards token expiry to the view.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.BalanceResponse;
import com.evsalix.app.bean.CheckRunningResponse;
import com.evsalix.app.bean.PayListInfo;
import com.evsalix.app.bean.QueueStateResponse;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.BalanceCallback;
import com.evsalix.app.request.LoggedInUserInfo;
import com.evsalix.app.request.QueueRequest;
import com.evsalix.app.request.RunParamsRequest;
import com.evsalix.app.request.UserCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionPresenter extends BasePresenter<BalanceCallback.Callback> {

    /**
     * Unlike the other failure paths in this class, this one sends a newly constructed
     * RunParamsInfo rather than null. It also dismisses loading and shows the raw error after
     * onRunParams.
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

    /**
     * Checks the balance for the given user ID and decodes data into BalanceResponse. On transport
     * failure onBalance gets code 1 and a null response, so the view's handler must accept null.
     */
    public void loadBalance(String userId) {
        QueueRequest.getInstance().checkBalance(userId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    // If code or data is missing, the JSONException is printed and onBalance is
                    // not called at all.
                    BalanceResponse balanceResponse = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<BalanceResponse>() {
                    }.getType());

                    if (view != null) {
                        view.onBalance(jsonObject.getInt("code"), balanceResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.onBalance(1, null);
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
     * Loads the pay list with no arguments and decodes data into PayListInfo. A failure passes
     * code 1 with null and shows no error.
     */
    public void loadPayList() {
        UserCenter.getInstance().loadPayList(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    PayListInfo payListInfo = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<PayListInfo>() {
                    }.getType());

                    if (view != null) {
                        view.onPayList(jsonObject.getInt("code"), payListInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.onPayList(1, null);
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
     * Asks the running state for the app UUID and decodes data into CheckRunningResponse. On
     * failure onCheckRunning gets code 1 and null, and neither dismissLoading nor showError is
     * called.
     */
    public void checkRunning(String appUuid) {
        QueueRequest.getInstance().checkRunning(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    CheckRunningResponse checkRunningResponse = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<CheckRunningResponse>() {
                    }.getType());

                    if (view != null) {
                        view.onCheckRunning(jsonObject.getInt("code"), checkRunningResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.onCheckRunning(1, null);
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
     * The queue state comes from LoggedInUserInfo, not QueueRequest, and takes no ID argument.
     * Data becomes a QueueStateResponse, and a failure delivers code 1 with null.
     */
    public void loadQueueState() {
        LoggedInUserInfo.getInstance().loadQueue(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    QueueStateResponse queueStateResponse = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<QueueStateResponse>() {
                    }.getType());

                    if (view != null) {
                        view.onQueueState(jsonObject.getInt("code"), queueStateResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.onQueueState(1, null);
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
     * Cancels the queue entry for the customer ID. Only the server code is passed on; neither data
     * nor message is read. A transport failure sends code 1 through the same onCode call.
     */
    public void exitQueue(String customerId) {
        QueueRequest.getInstance().cancelQueue(customerId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());

                    if (view != null) {
                        view.onCode(jsonObject.getInt("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.onCode(1);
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
