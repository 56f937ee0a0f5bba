/*
 * Drives a paged game discovery list and two per-app lookups, reporting everything to a
 * FindGameCallback.Callback view. loadFindList remembers the list type in a field, so a later
 * loadData continues that type at the inherited pageNumber, while refresh first resets pageNumber
 * to 1. List pages with code 0 go to onFindListPaged with a first-page or later-page flag and can
 * advance pageNumber. Other codes and network failures go to onFindList with an empty list.
 * queryStatus and fetchRunParams each query RunParamsRequest by appUuid and report the result code
 * with either the raw data text or a parsed RunParamsInfo.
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
import com.evsalix.app.callback.FindGameCallback;
import com.evsalix.app.request.FindRequest;
import com.evsalix.app.request.RunParamsRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverPresenter extends BasePresenter<FindGameCallback.Callback> {

    /**
     * Holds the type of the last list request. It stays 0 until loadFindList or refresh sets it,
     * and loadData reuses it.
     */
    private int type;

    @Override
    public void loadData() {
        super.loadData();
        loadFindList(pageNumber, pageSize, type);
    }

    /**
     * Resetting pageNumber before the call makes the response take the page-1 branch, which sends
     * flag 0 and restarts the paging from the first page.
     */
    public void refresh(int type) {
        pageNumber = 1;
        loadFindList(pageNumber, pageSize, type);
    }

    public void loadFindList(int currentNumber, int pageSize, int type) {
        // The type is stored before the request is sent, so the next loadData uses it even if this
        // request fails.
        this.type = type;
        FindRequest.getInstance().getFindList(currentNumber, pageSize, type, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject model) {
                JSONObject json;
                try {
                    json = new JSONObject(model.toString());
                    Log.i("TAG", json.toString());
                    if (json.get("data") != null) {
                        // A non-zero code skips paging entirely. pageNumber does not advance, and
                        // the view gets an empty list through onFindList instead of
                        // onFindListPaged.
                        if (json.getInt("code") == 0) {
                            List<FindListInfo> findList = new Gson().fromJson(json.getString("data"), new TypeToken<List<FindListInfo>>() {
                            }.getType());
                            // The flag comes from pageNumber when the response arrives: 0 for page
                            // 1, 1 for later pages, and no call at all for a value below 1.
                            if (pageNumber == 1) {
                                if (view != null) {
                                    view.onFindListPaged(json.getString("message"), findList, 0);
                                }
                            } else if (pageNumber > 1) {
                                if (view != null) {
                                    view.onFindListPaged(json.getString("message"), findList, 1);
                                }
                            }
                            int pageTotal;
                            // DiscoverPresenter.this is needed because the pageSize parameter
                            // shadows the field. With pageSize 20 and count 41, 41 % 20 is 1, so
                            // pageTotal is 2 + 1 = 3.
                            if (json.getInt("count") % DiscoverPresenter.this.pageSize > 0) {
                                pageTotal = json.getInt("count") / DiscoverPresenter.this.pageSize + 1;
                            } else {
                                pageTotal = json.getInt("count") / DiscoverPresenter.this.pageSize;
                            }
                            // Paging advances only for totals above 20. A count of 20 or less
                            // keeps pageNumber where it is, so loadData requests the same page
                            // again.
                            if (json.getInt("count") > 20 && pageNumber <= pageTotal) {
                                pageNumber = pageNumber + 1;
                            }
                        } else {
                            List<FindListInfo> findList = new ArrayList<>();
                            if (view != null)
                                view.onFindList(json.getString("message"), findList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String error) {
                List<FindListInfo> findList = new ArrayList<>();
                // A network failure sends one fixed message at page 1 and another after it, each
                // with an empty list, before dismissLoading and showError. pageNumber stays where
                // it was.
                if (pageNumber == 1) {
                    if (view != null) {
                        view.onFindList("刷新失败", findList);
                    }
                } else if (pageNumber > 1) {
                    if (view != null) {
                        view.onFindList("加载失败", findList);
                    }
                }
                if (view != null)
                    view.dismissLoading();
                if (view != null) {
                    view.showError(error);
                }
            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid( );
                }
            }
        });
    }

    /**
     * Sends the code and the data field as a string through onMessage. getString turns data that
     * is not a string, such as a number, into its text.
     */
    public void queryStatus(String appUuid) {
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject model) {
                JSONObject json;
                try {
                    json = new JSONObject(model.toString());
                    if (view != null)
                        view.onMessage(json.getInt("code"), json.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String error) {
                // Failure reports code 1 with an empty message, followed by dismissLoading and
                // showError.
                if (view != null)
                    view.onMessage(1, "");
                if (view != null)
                    view.dismissLoading();
                if (view != null) {
                    view.showError(error);
                }
            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid( );
                }
            }
        });
    }

    /**
     * Parses data into a RunParamsInfo with Gson and sends it with the response code. Failure
     * instead sends a new empty RunParamsInfo with code 1 before dismissing loading and showing
     * the error.
     */
    public void fetchRunParams(String appUuid) {
        RunParamsRequest.getInstance().getRunParams(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject model) {
                JSONObject json;
                try {
                    json = new JSONObject(model.toString());
                    //解析Data
                    RunParamsInfo paramsInfo = new Gson().fromJson(json.getString("data"), new TypeToken<RunParamsInfo>() {
                    }.getType());
                    //回调
                    if (view != null) {
                        view.onRunParams(json.getInt("code"), paramsInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String error) {
                RunParamsInfo paramsInfo = new RunParamsInfo();
                if (view != null)
                    view.onRunParams(1, paramsInfo);
                if (view != null)
                    view.dismissLoading();
                if (view != null) {
                    view.showError(error);
                }
            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid( );
                }
            }
        });
    }
}
