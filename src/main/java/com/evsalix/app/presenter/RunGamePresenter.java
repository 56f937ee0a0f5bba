/*
 * Loads a user's run records and running instances, fetches launch data for one app, and loads
 * user info, the pay list and a count, each through the UserCenter or RunParamsRequest singleton
 * and each reported to a GameRunCallback view. loadData fires both list requests from the
 * inherited pageNumber and pageSize. Only the run-record handler may advance pageNumber; the
 * running-instance handler tests its own page argument. Several failure handlers send the view
 * placeholder values such as empty lists, default-constructed beans or code 1. Every view call is
 * guarded by a null check, so replies arriving after the view is gone are dropped.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RunGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.RunningInfo;
import com.evsalix.app.callback.GameRunCallback;
import com.evsalix.app.request.RunParamsRequest;
import com.evsalix.app.request.UserCenter;
import com.evsalix.gamelib.bean.PayListInfo;
import com.evsalix.gamelib.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for run records, running instances, launch parameters, user info, pay list and play
 * count. Run-record responses are read against the pageNumber and pageSize fields from BasePresenter,
 * not the method arguments.
 */
public class RunGamePresenter extends BasePresenter<GameRunCallback.Callback> {

    @Override
    public void loadData() {
        super.loadData();
        // Both requests start from the same page, but only the run-record reply can move
        // pageNumber; loadRunningList keeps the page value it was given.
        loadRunGameList(pageNumber, pageSize);
        loadRunningList(pageNumber, pageSize);
    }

    /**
     * page and size go into the request, but the handlers below branch on pageNumber and pageSize,
     * so calling this with a page other than pageNumber labels the result by pageNumber.
     */
    public void loadRunGameList(int page, int size) {
        UserCenter.getInstance().loadRunRecords(page, size, new SubscribeCallBack() {
            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onSuccess(JsonObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.i("TAG", jsonObject.toString());
                    // A missing data key throws here and lands in the catch, so neither branch
                    // below runs.
                    if (jsonObject.get("data") != null) {
                        // On a non-zero code the server message is delivered with an empty list
                        // through the non-paged onRunGameList, and pageNumber stays as it is.
                        if (jsonObject.getInt("code") == 0) {
                            List<RunGameInfo> runGameInfos = new Gson().fromJson(jsonObject.getString("data"),
                                    new TypeToken<List<RunGameInfo>>() {
                                    }.getType());
                            // 0 marks the first page and 1 a later one; a pageNumber below 1 sends
                            // nothing.
                            if (pageNumber == 1) {
                                if (view != null) {
                                    view.onRunGameListPaged(jsonObject.getString("message"), runGameInfos, 0);
                                }
                            } else if (pageNumber > 1) {
                                if (view != null) {
                                    view.onRunGameListPaged(jsonObject.getString("message"), runGameInfos, 1);
                                }
                            }
                            // number of pages, rounded up
                            int pageTotal;
                            // Rounded-up page count: count 41 with pageSize 20 leaves remainder 1,
                            // so 41 / 20 + 1 = 3, while count 60 gives exactly 3.
                            if (jsonObject.getInt("count") % pageSize > 0) {
                                pageTotal = jsonObject.getInt("count") / pageSize + 1;
                            } else {
                                pageTotal = jsonObject.getInt("count") / pageSize;
                            }
                            // Advances only when count exceeds 20 and pageNumber is at most
                            // pageTotal; with count 41 and pageSize 20, a pageNumber of 3 still
                            // passes the test and becomes 4.
                            if (jsonObject.getInt("count") > 20) {
                                if (pageNumber <= pageTotal) {
                                    pageNumber++;
                                }
                            }
                        } else {
                            List<RunGameInfo> runGameInfos = new ArrayList<>();
                            if (view != null) {
                                view.onRunGameList(jsonObject.getString("message"), runGameInfos);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                List<RunGameInfo> runGameInfos = new ArrayList<>();
                // Page 1 gets the refresh-failure text and later pages the load-failure text, each
                // with an empty list; loading is then dismissed and the raw error shown.
                if (pageNumber == 1) {
                    if (view != null) {
                        view.onRunGameList("刷新失败", runGameInfos);
                    }
                } else if (pageNumber > 1) {
                    if (view != null) {
                        view.onRunGameList("加载失败", runGameInfos);
                    }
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

        });
    }

    /**
     * Passes the code and data of the getInstanceKey reply to onMessage, with data read as text.
     */
    public void requestRunGame(String appUuid) {
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (view != null) {
                        // A reply without code or data throws here, and the view gets no call, not
                        // even dismissLoading.
                        view.onMessage(jsonObject.getInt("code"), jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    // Failure reports code 1 with empty text and dismisses loading but, unlike the
                    // list loaders, shows no error.
                    view.onMessage(1, "");
                }
                if (view != null) {
                    view.dismissLoading();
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
     * Maps only the data field of the reply onto RunParamsInfo and sends it with the reply code.
     */
    public void loadRunParams(String appUuid) {
        RunParamsRequest.getInstance().getRunParams(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    RunParamsInfo runParamsInfo =
                            new Gson().fromJson(jsonObject.getString("data"),
                                    new TypeToken<RunParamsInfo>() {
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
                // On failure a default-constructed RunParamsInfo is sent with code 1, so the view
                // receives a bean rather than null in this path.
                RunParamsInfo runParamsInfo = new RunParamsInfo();
                if (view != null) {
                    view.onRunParams(1, runParamsInfo);
                }
                if (view != null) {
                    view.dismissLoading();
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

    public void loadUserInfo() {
        UserCenter.getInstance().loadUserInfo(new SubscribeCallBack() {
            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onSuccess(JsonObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Unlike the list handlers, this compares against JSONObject.NULL, which is
                    // how org.json represents an explicit JSON null; in that case a
                    // default-constructed UserInfo is sent with the reply's code and message. A
                    // missing data key still throws and is swallowed.
                    if (!JSONObject.NULL.equals(jsonObject.get("data"))) {
                        UserInfo userInfo = new Gson().fromJson(jsonObject.getString("data"),
                                new TypeToken<UserInfo>() {
                                }.getType());
                        if (view != null) {
                            view.onUserLoaded(jsonObject.getInt("code"), jsonObject.getString("message"), userInfo);
                        }
                    } else {
                        UserInfo userInfo = new UserInfo();
                        if (view != null) {
                            view.onUserLoaded(jsonObject.getInt("code"), jsonObject.getString("message"), userInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // Failure shows a fixed notice instead of the error text, then dismisses loading.
                if (view != null) {
                    view.onNotice("获取个人信息失败");
                }
                if (view != null) {
                    view.dismissLoading();
                }
            }

            @Override
            protected void onCompleted() {

            }

        });
    }

    /**
     * Running instances reach the view only when the requested page is 1, on success and on failure.
     * This method never advances pageNumber.
     */
    public void loadRunningList(final int page, int size) {
        // page is declared final so the anonymous callback can read it; the handlers compare this
        // argument, not pageNumber, with 1.
        UserCenter.getInstance().loadInstances(page, size, new SubscribeCallBack() {
            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onSuccess(JsonObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.i("TAG", jsonObject.toString());
                    if (jsonObject.get("data") != null) {
                        if (jsonObject.getInt("code") == 0) {
                            List<RunningInfo> runningInfos = new Gson().fromJson(jsonObject.getString("data"),
                                    new TypeToken<List<RunningInfo>>() {
                                    }.getType());
                            // Replies for pages above 1 are discarded even though the request was
                            // made and succeeded.
                            if (page == 1) {
                                if (view != null) {
                                    view.onRunningListPaged(jsonObject.getString("message"), runningInfos, 0);
                                }
                            }
                        } else {
                            // This non-zero-code branch does not check page, so an error reply for
                            // any page reaches onRunningList with an empty list.
                            List<RunningInfo> runningInfos = new ArrayList<>();
                            if (view != null) {
                                view.onRunningList(jsonObject.getString("message"), runningInfos);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                List<RunningInfo> runningInfos = new ArrayList<>();
                // No dismissLoading or showError is called here, unlike the run-record failure
                // handler.
                if (page == 1) {
                    if (view != null) {
                        view.onRunningList("刷新失败", runningInfos);
                    }
                }
            }

            @Override
            protected void onCompleted() {

            }

        });
    }

    /**
     * Maps the whole reply, not its data field, onto PayListInfo and sends it with the reply code.
     */
    public void loadPayRatio() {
        UserCenter.getInstance().loadPayList(new SubscribeCallBack() {
            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onSuccess(JsonObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    PayListInfo payListInfo =
                            new Gson().fromJson(jsonObject.toString(),
                                    new TypeToken<PayListInfo>() {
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
                    // Failure goes through onErrorMessage with code 1 and a fixed text, not
                    // through onPayList, so the view gets no PayListInfo.
                    view.onErrorMessage(1, "获取充值比例失败");
                }
                if (view != null) {
                    view.dismissLoading();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * Reads the code and count from the UserCenter.loadMessage reply and sends both to
     * onCountLoaded.
     */
    public void loadPlayCount() {
        UserCenter.getInstance().loadMessage(new SubscribeCallBack() {
            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onSuccess(JsonObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (view != null) {
                        // The only success handler in this class that dismisses loading, and it
                        // does so after onCountLoaded; a missing code or count throws before
                        // either call.
                        view.onCountLoaded(jsonObject.getInt("code"), jsonObject.getInt("count"));
                    }
                    if (view != null) {
                        view.dismissLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // Failure only dismisses loading, leaving the view without a count or message.
                if (view != null) {
                    view.dismissLoading();
                }
            }

            @Override
            protected void onCompleted() {
            }

        });
    }

}
