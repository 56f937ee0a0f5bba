/*
 * Loads a paged list of new apps and performs the same per-app instance-key and run-parameter
 * lookups, turning every reply into calls on the attached search-result view. fetchList issues the
 * request, and its callback reads and advances the inherited pageNumber, so successive loadData
 * calls move through pages. Replies are parsed with org.json and mapped into beans with Gson
 * before they reach the view. Each view call is null-checked, so replies arriving after the view
 * has gone produce nothing.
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
import com.evsalix.app.callback.SearchResultCallback;
import com.evsalix.app.request.NewApp;
import com.evsalix.app.request.RunParamsRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter bound to a SearchResultCallback view; view, pageNumber and pageSize are inherited from
 * BasePresenter.
 */
public class ListPagePresenter extends BasePresenter<SearchResultCallback.Callback> {
    @Override
    public void loadData() {
        super.loadData();
        // Requests whatever page pageNumber currently holds. The success path below is the only
        // place here that moves it on.
        fetchList(pageNumber, pageSize);
    }

    public void fetchList(int page, int pageSize) {
        // The callback ignores the page and pageSize parameters and reads the presenter's own
        // fields.
        NewApp.getInstance().loadNewApps(page, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject models) {
                try {
                    JSONObject json = new JSONObject(models.toString());
                    Log.i("TAG", json.toString());
                    // org.json throws JSONException for an absent "data" key. Such a reply lands
                    // in the catch block and the view hears nothing.
                    if (json.get("data") != null) {
                        if (json.getInt("code") == 0) {
                            Gson gson = new Gson();
                            List<FindListInfo> list = gson.fromJson(json.getString("data"), new TypeToken<List<FindListInfo>>() {
                            }.getType());
                            // The third argument is 0 on the first page and 1 on later pages, so
                            // the view can tell whether to replace or append.
                            if (pageNumber == 1) {
                                if (view != null) {
                                    view.onFindListPaged(json.getString("message"), list, 0);
                                }
                            } else if (pageNumber > 1) {
                                if (view != null) {
                                    view.onFindListPaged(json.getString("message"), list, 1);
                                }
                            }
                            int totalPage = 0;
                            // Rounds count / pageSize up. With pageSize 10, a count of 21 leaves
                            // remainder 1, so totalPage = 2 + 1 = 3.
                            if (json.getInt("count") % ListPagePresenter.this.pageSize > 0) {
                                totalPage = json.getInt("count") / ListPagePresenter.this.pageSize + 1;
                            } else {
                                totalPage = json.getInt("count") / ListPagePresenter.this.pageSize;
                            }
                            // The counter moves only if count is above the literal 20 and
                            // pageNumber has not passed totalPage. A count of 21 with pageSize 10
                            // advances pages 1, 2 and 3, ending at 4.
                            if ((json.getInt("count") > 20) && (pageNumber <= totalPage)) {
                                pageNumber++;
                            }
                        } else {
                            // A non-zero code sends the server message with an empty list through
                            // onFindList.
                            List<FindListInfo> list = new ArrayList<>();
                            if (view != null) {
                                view.onFindList(json.getString("message"), list);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String message) {
                List<FindListInfo> list = new ArrayList();
                // The failure text depends on the page: a refresh failure on page 1, a load
                // failure on later pages.
                if (pageNumber == 1) {
                    if (view != null) {
                        view.onFindList("刷新失败", list);
                    }
                } else if (pageNumber > 1) {
                    if (view != null) {
                        view.onFindList("加载失败", list);
                    }
                }
                if (view != null) {
                    // This failure path goes from the list callback straight to showError; it has
                    // no dismissLoading call, unlike the lookups below.
                    view.showError(message);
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
     * Requests the instance key for appUuid; the code and raw data string go to onMessage.
     */
    public void queryDevice(String appUuid) {
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject models) {
                try {
                    JSONObject object = new JSONObject(models.toString());
                    if (view != null) {
                        view.onMessage(object.getInt("code"), object.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // A failed request reports code 1 and an empty string, then dismisses loading
                    // and shows the error.
                    view.onMessage(1, "");
                }
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(message);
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
     * Requests run parameters for appUuid and passes the reply's code with the mapped bean.
     */
    public void queryRunParams(String appUuid) {
        RunParamsRequest.getInstance().getRunParams(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject models) {
                try {
                    JSONObject json = new JSONObject(models.toString());
                    Gson gson = new Gson();
                    // Only the "data" member is deserialized; an absent key throws before the view
                    // is reached.
                    RunParamsInfo info = gson.fromJson(json.getString("data"), new TypeToken<RunParamsInfo>() {
                    }.getType());
                    if (view != null) {
                        view.onRunParams(json.getInt("code"), info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String message) {
                // Failure still hands the view a non-null, newly built RunParamsInfo, paired with
                // code 1.
                RunParamsInfo info = new RunParamsInfo();
                if (view != null) {
                    view.onRunParams(1, info);
                }
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(message);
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
