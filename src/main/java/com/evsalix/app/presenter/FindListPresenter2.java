/*
 * Drives a paged list fetched through CollectionRequest, plus three per-app actions keyed by an
 * app UUID: cancelling a collection entry, fetching an instance key, and loading run parameters.
 * loadData starts a page request from the inherited paging fields. The list callback decodes the
 * data array into FindListInfo items, tells the view whether this is the first or a later page,
 * then may advance pageNumber from the returned count. The per-app methods pass the server code to
 * the view, and on transport failure they substitute code 1 with an empty or fixed result. Every
 * request forwards token expiry to the view.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.GameFindCallback;
import com.evsalix.app.request.AppCollection;
import com.evsalix.app.request.CollectionRequest;
import com.evsalix.app.request.RunParamsRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging state lives in the inherited pageNumber and pageSize fields. A successful load advances
 * pageNumber; a failed one leaves it, so the next call repeats the same page.
 */
public class FindListPresenter2 extends BasePresenter<GameFindCallback.Callback> {

    /**
     * The base loadData runs first, and pageNumber and pageSize are read only after it returns. A
     * successful response may advance pageNumber, so the next call asks for the following page.
     */
    @Override
    public void loadData() {
        super.loadData();
        loadFindList(pageNumber, pageSize);
    }

    /**
     * The callbacks read the pageNumber field at response time, not the parameter. The page count uses
     * the pageSize field, which this parameter shadows, not the value passed in.
     */
    public void loadFindList(int pageNumber, int pageSize) {
        // The request sends the values passed in now. If loadData runs again before the first
        // response arrives, both requests carry the same page, because the field has not yet
        // advanced.
        CollectionRequest.getInstance().getCollectionList(pageNumber, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    Log.i("TAG", jsonObject.toString());
                    if(jsonObject.get("data") != null){
                        // A TypeToken is needed because a generic List of FindListInfo cannot be
                        // named as a plain class for Gson.
                        List<FindListInfo> findListInfoList = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<FindListInfo>>() {
                        }.getType());

                        // pageNumber is still the page just requested here, because it is advanced
                        // only after this view call. The flag is 0 for the first page and 1 for
                        // later ones, and a pageNumber below 1 notifies nothing.
                        if (FindListPresenter2.this.pageNumber == 1) {
                            if (view != null) {
                                view.onFindListPaged(jsonObject.getString("message"), findListInfoList, 0);
                            }
                        } else if (FindListPresenter2.this.pageNumber > 1) {
                            if (view != null) {
                                view.onFindListPaged(jsonObject.getString("message"), findListInfoList, 1);
                            }
                        }
                    }

                    // page count from the total, rounded up; uses the presenter's page size
                    int maxPageNo = jsonObject.getInt("count") % FindListPresenter2.this.pageSize > 0 ? jsonObject.getInt("count") / FindListPresenter2.this.pageSize + 1 : jsonObject.getInt("count") / FindListPresenter2.this.pageSize;
                    // With count 45 and pageSize 20: 45 % 20 = 5 > 0, so maxPageNo = 45 / 20 + 1 =
                    // 3. pageNumber advances while it is at most 3, so it stops at 4. The literal 20
                    // does not follow pageSize, and a count of 20 or less never advances pageNumber.
                    if (jsonObject.getInt("count") > 20 && FindListPresenter2.this.pageNumber <= maxPageNo) {
                        FindListPresenter2.this.pageNumber++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // On failure the view gets an empty list through onFindList, not onFindListPaged.
                // Page 1 gets one fixed text and later pages another. A pageNumber below 1 gets
                // only showError.
                ArrayList<FindListInfo> findListInfoList = new ArrayList<>();
                if (FindListPresenter2.this.pageNumber == 1) {
                    if (view != null) {
                        view.onFindList("刷新失败", findListInfoList);
                    }
                } else if (FindListPresenter2.this.pageNumber > 1) {
                    if (view != null) {
                        view.onFindList("加载失败", findListInfoList);
                    }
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
     * Cancels the collection entry for the app UUID. Only server code 0 counts as success and is
     * reported as 0 with a fixed text. Any other server code is reduced to 1 and paired with the
     * server's message, so onMessage here only ever receives 0 or 1.
     */
    public void cancelOrder(String appUuid) {
        AppCollection.getInstance().cancelCollection(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    Log.i("TAG", jsonObject.toString());
                    if (jsonObject.getInt("code") == 0) {
                        if (view != null) {
                            view.onMessage(0, "已取消");
                        }
                    } else {
                        if (view != null) {
                            view.onMessage(1, jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // A transport failure also reports 1 with a fixed text, then hides loading and
                // shows the raw failure text, in that order.
                if (view != null) {
                    view.onMessage(1, "请求失败");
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
     * Requests an instance key for the app. The data field is read as a string and delivered as
     * the text argument of onErrorMessage, together with the server code. A transport failure
     * sends code 1 with an empty text.
     */
    public void loadContent(String appUuid) {
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());

                    if (view != null) {
                        view.onErrorMessage(jsonObject.getInt("code"), jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.onErrorMessage(1, "");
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
     * Fetches run parameters for the app and decodes data into RunParamsInfo. On transport failure
     * the view still gets a newly constructed RunParamsInfo with code 1, before loading is
     * dismissed and the error is shown.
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
