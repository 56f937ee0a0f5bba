/*
 * Drives the main screen by sending server requests through request singletons and turning each
 * JSON reply into calls on the attached view. Every request passes an anonymous SubscribeCallBack.
 * Its success path re-reads the Gson JsonObject with org.json, takes fields such as "code",
 * "message", "count" and "data", and maps data with Gson before forwarding it. Its failure path
 * sends a fallback value, and most failure paths also dismiss the loading indicator and show the
 * error text. Every view call is guarded against a null view. The game list shares the inherited
 * pageNumber and pageSize fields, and its success path moves pageNumber forward so a later call
 * with the shared value fetches the next page.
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
import com.evsalix.app.callback.GameStateCallback;
import com.evsalix.app.request.RunParamsRequest;
import com.evsalix.app.request.PaymentRequest;
import com.evsalix.app.request.UserCenter;
import com.evsalix.gamelib.bean.PayListInfo;
import com.evsalix.gamelib.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed to GameStateCallback.Callback, so view offers the main-screen callbacks used below, while
 * view, pageNumber and pageSize come from BasePresenter.
 */
public class MainPresenter extends BasePresenter<GameStateCallback.Callback> {

    /**
     * 加载个人信息的具体实现步骤
     */
    public void loadUserInfo() {
        // On success the view gets code, message and a Gson-built UserInfo. Unlike
        // loadMessageCount, this success path makes no dismissLoading call.
        UserCenter.getInstance().loadUserInfo(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (jsonObject.get("data") != null) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(jsonObject.getString("data"),new TypeToken<UserInfo>(){}.getType());
                        if (view != null) {
                            view.onUserLoaded(jsonObject.getInt("code"), jsonObject.getString("message"),userInfo);
                        }
                    } else {
                        // Falls back to an empty UserInfo so the view still receives a non-null
                        // object together with the server code and message.
                        UserInfo userInfo = new UserInfo();
                        if (view != null) {
                            view.onUserLoaded(jsonObject.getInt("code"), jsonObject.getString("message"),userInfo);
                        }
                    }
                } catch (JSONException e) {
                    // Any JSONException, for example a missing code or message, is only printed,
                    // so the view receives no call at all on this reply.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                if (view != null) {
                    view.onNotice("获取个人信息失败");
                }
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(errorMsg);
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

    /**
     * Reads an integer "count" at the top level of the reply, not inside data.
     */
    public void loadMessageCount() {
        UserCenter.getInstance().loadMessage(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (view != null) {
                        // If count is missing or not numeric, getInt throws before dismissLoading,
                        // and the catch below leaves loading undismissed.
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
            protected void onFailure(String errorMsg) {
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(errorMsg);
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

    /**
     * 默认页面加载,默认首页运行中的游戏列表，默认游戏数量
     */
    @Override
    public void loadData() {
        super.loadData();
        // The two responses can arrive in either order. loadGameList may advance the shared
        // pageNumber; the running list's success path checks the page it requested instead.
        loadRunningList(pageNumber, pageSize);
        // The game list is asked for a fixed size of 5. The page-total arithmetic in loadGameList
        // still divides by the shared pageSize, not by this 5.
        loadGameList(pageNumber, 5);
    }

    /**
     * 加载正在运行的游戏列表的具体实现步骤
     */
    public void loadRunningList(final int pageNumber, int pageSize) {
        // Unlike loadGameList, this method never changes the shared pageNumber, and neither of its
        // callbacks calls dismissLoading.
        UserCenter.getInstance().loadInstances(pageNumber, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    Log.i("TAG", jsonObject.toString());
                    if (jsonObject.get("data") != null) {
                        // A non-zero code delivers an empty list through onRunningList for any
                        // requested page. It is not limited to page one like the success and
                        // failure deliveries are.
                        if (jsonObject.getInt("code") == 0) {
                            Gson gson = new Gson();
                            List<RunningInfo> data = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<RunningInfo>>() {
                            }.getType());
                            // Only a request for page one is delivered; any other requested page
                            // produces no view call.
                            if (pageNumber == 1) {
                                if (view != null) {
                                    // Mode 0 is passed here, the same value loadGameList sends
                                    // when the shared page is the first.
                                    view.onRunningListPaged(jsonObject.getString("message"), data, 0);
                                }
                            }

                        } else {
                            List<RunningInfo> runningInfoList = new ArrayList<>();
                            if (view != null) {
                                view.onRunningList(jsonObject.getString("message"), runningInfoList);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String errorMsg) {

                // Failures are reported only for a request of page one, and the loading indicator
                // is not dismissed here.
                List<RunningInfo> runningInfoList = new ArrayList<>();
                if (pageNumber == 1) {
                    if (view != null) {
                        view.onRunningList("刷新失败", runningInfoList);
                    }

                    if (view != null) {
                        view.showError(errorMsg);
                    }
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

    /**
     * The page sent to the server is the parameter. The mode passed to the view and the paging
     * arithmetic read the shared fields instead, so a shared pageNumber of 0 or below produces no
     * list call on success.
     */
    public void loadGameList(int pageNumber, int pageSize) {
        UserCenter.getInstance().loadRunRecords(pageNumber, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    Log.i("TAG", jsonObject.toString());
                    if (jsonObject.get("data") != null) {
                        if (jsonObject.getInt("code") == 0) {
                            Gson gson = new Gson();
                            List<RunGameInfo> data = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<RunGameInfo>>() {
                            }.getType());
                            // Mode 0 while the shared page is 1, mode 1 once it has been advanced
                            // past 1.
                            if (MainPresenter.this.pageNumber == 1) {
                                if (view != null) {
                                    view.onRunGameListPaged(jsonObject.getString("message"), data, 0);
                                }
                            } else if (MainPresenter.this.pageNumber > 1) {
                                if (view != null) {
                                    view.onRunGameListPaged(jsonObject.getString("message"), data, 1);
                                }
                            }
                            // pageTotal is count divided by pageSize rounded up. With pageSize 20,
                            // count 45 gives 45 % 20 = 5, so 45 / 20 + 1 = 3, and count 40 gives
                            // exactly 2. pageSize must not be 0, since it is the divisor.
                            int pageTotal = 0;  //总页数
                            //判断余数
                            if (jsonObject.getInt("count") % MainPresenter.this.pageSize > 0) {
                                pageTotal = jsonObject.getInt("count") / MainPresenter.this.pageSize + 1;
                            } else {
                                pageTotal = jsonObject.getInt("count") / MainPresenter.this.pageSize;
                            }
                            // The shared page advances only when count exceeds the fixed 20,
                            // whatever pageSize is. With pageTotal 3 it moves 1, 2, 3, 4 over
                            // successive replies and then stops, because 4 <= 3 is false.
                            if (jsonObject.getInt("count") > 20) {
                                if (MainPresenter.this.pageNumber <= pageTotal)
                                    MainPresenter.this.pageNumber++;
                            }
                        } else {
                            // On a non-zero code an empty list goes through onRunGameList and the
                            // shared page is left where it was.
                            List<RunGameInfo> runGameList = new ArrayList<>();
                            if (view != null) {
                                view.onRunGameList(jsonObject.getString("message"), runGameList);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {

                List<RunGameInfo> runGameList = new ArrayList<>();
                // The message tells a first-page failure from a later-page one by the shared
                // pageNumber, which this path does not change, so a retry asks for the same page.
                if (MainPresenter.this.pageNumber == 1) {
                    if (view != null) {
                        view.onRunGameList("刷新失败", runGameList);
                    }
                } else if (MainPresenter.this.pageNumber > 1) {
                    if (view != null) {
                        view.onRunGameList("加载失败", runGameList);
                    }
                }
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(errorMsg);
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

    public void loadGameStatus(String appUuid) {
        // The data field is forwarded as plain text with the code. On failure, code 1 and an empty
        // string are sent instead before loading is dismissed.
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (view != null) {
                        view.onMessage(jsonObject.getInt("code"), jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                if (view != null) {
                    view.onMessage(1, "");
                }
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(errorMsg);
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

    public void loadRunParams(String appUuid) {
        RunParamsRequest.getInstance().getRunParams(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    Gson gson = new Gson();
                    // data is mapped to RunParamsInfo without checking code first. The view
                    // receives the code and must judge the result from it.
                    RunParamsInfo data = gson.fromJson(jsonObject.getString("data"), new TypeToken<RunParamsInfo>() {
                    }.getType());
                    if (view != null) {
                        view.onRunParams(jsonObject.getInt("code"), data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                // Failure sends code 1 with an empty RunParamsInfo, so the view always gets a
                // non-null object.
                RunParamsInfo data = new RunParamsInfo();
                if (view != null) {
                    view.onRunParams(1, data);
                }

                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(errorMsg);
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

    public void loadPayList() {
        UserCenter.getInstance().loadPayList(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getInt("code") == 0) {
                        Gson gson = new Gson();
                        // Gson maps the whole reply, not just its data field, into PayListInfo.
                        // PayPresenter.loadPayRatio instead maps data into its own PayListInfo
                        // class.
                        PayListInfo payListInfo = gson.fromJson(jsonObject.toString(), new TypeToken<PayListInfo>() {
                        }.getType());
                        if (view != null) {
                            view.onPayList(0, payListInfo);
                        }
                    } else {
                        // On a non-zero code an empty PayListInfo is sent along with that code.
                        PayListInfo payListInfo = new PayListInfo();
                        if (view != null) {
                            view.onPayList(jsonObject.getInt("code"), payListInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                if (view != null) {
                    // Failure uses onErrorMessage rather than onPayList, so no PayListInfo reaches
                    // the view on this path.
                    view.onErrorMessage(1, "获取充值比例失败");
                }
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(errorMsg);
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

    /**
     * 查询支付结果的具体实现步骤
     */
    public void queryPayResult(String orderNo) {
        // Uses PaymentRequest.queryPay. Code, message and data text reach onPairMessage unchanged;
        // no check of the code is made here.
        PaymentRequest.getInstance().queryPay(orderNo, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (view != null) {
                        view.onPairMessage(jsonObject.getInt("code"), jsonObject.getString("message"), jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                if (view != null) {
                    // On failure, code 1 with a fixed text and empty data are sent in the same
                    // onPairMessage shape as a success.
                    view.onPairMessage(1, "查询支付结果失败", "");
                }
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(errorMsg);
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

    /**
     * 查询支付结果，失败时不关闭加载框也不显示错误
     */
    public void queryPayResultSilently(String orderNo) {
        // Calls uploadPay, not the queryPay used by queryPayResult, yet reports through the same
        // onPairMessage call.
        PaymentRequest.getInstance().uploadPay(orderNo, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (view != null) {
                        view.onPairMessage(jsonObject.getInt("code"), jsonObject.getString("message"), jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                if (view != null) {
                    view.onPairMessage(1, "查询支付结果失败", "");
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
