/*
 * Loads pages of collected items and cancels single collections, relaying each server reply to the
 * FindListCallback view. loadData uses the pageNumber and pageSize fields inherited from
 * BasePresenter. The success handler of loadFindList also reads that same pageNumber when the
 * reply arrives and may advance it, so the mode it reports comes from the shared counter rather
 * than the page argument. Each view call is guarded by a null check, so a reply that arrives after
 * the view is gone is dropped.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.callback.FindListCallback;
import com.evsalix.app.request.AppCollection;
import com.evsalix.app.request.CollectionRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindListPresenter extends BasePresenter<FindListCallback.Callback> {

    @Override
    public void loadData() {
        super.loadData();
        // Runs after super.loadData, so any change the base class makes to pageNumber there is
        // reflected in the page requested.
        loadFindList(pageNumber, pageSize);
    }

    public void loadFindList(int page, int size) {
        CollectionRequest.getInstance().getCollectionList(page, size, new SubscribeCallBack() {
            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onSuccess(JsonObject response) {
                try {
                    // Re-parses the Gson tree into an org.json object so its typed getters can be
                    // used; a missing key makes those getters throw JSONException, which the catch
                    // below swallows without telling the view.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.i("TAG", jsonObject.toString());
                    // org.json's get throws on a missing key rather than returning null, so an
                    // absent data field goes straight to the catch, and neither the delivery nor
                    // the paging below runs.
                    if (jsonObject.get("data") != null) {
                        List<FindListInfo> findListInfos = new Gson().fromJson(jsonObject.getString("data"),
                                new TypeToken<List<FindListInfo>>() {
                                }.getType());
                        // Mode 0 marks the first page and 1 a later one; a pageNumber of 0 or
                        // below sends nothing to the view.
                        if (pageNumber == 1) {
                            if (view != null) {
                                view.onFindListPaged(jsonObject.getString("message"), findListInfos, 0);
                            }
                        } else if (pageNumber > 1) {
                            if (view != null) {
                                view.onFindListPaged(jsonObject.getString("message"), findListInfos, 1);
                            }
                        }
                    }
                    // number of pages, rounded up
                    int pageTotal;
                    // Ceiling division: a count of 45 with pageSize 20 leaves remainder 5, so 45 /
                    // 20 + 1 = 3 pages, while a count of 40 gives exactly 2. A pageSize of zero
                    // throws ArithmeticException, which this catch does not handle.
                    if (jsonObject.getInt("count") % pageSize > 0) {
                        pageTotal = jsonObject.getInt("count") / pageSize + 1;
                    } else {
                        pageTotal = jsonObject.getInt("count") / pageSize;
                    }
                    // The counter moves only when count exceeds 20, once per successful reply,
                    // while pageNumber is at most pageTotal; with count 45 and pageSize 20,
                    // successive replies take pageNumber from 1 to 2, 3 and then 4.
                    if (jsonObject.getInt("count") > 20) {
                        if (pageNumber <= pageTotal) {
                            pageNumber++;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                List<FindListInfo> findListInfos = new ArrayList<>();
                // Page 1 gets the refresh-failure text and later pages the load-failure text, both
                // with an empty list through the non-paged onFindList; pageNumber is left
                // unchanged.
                if (pageNumber == 1) {
                    if (view != null) {
                        view.onFindList("刷新失败", findListInfos);
                    }
                } else if (pageNumber > 1) {
                    if (view != null) {
                        view.onFindList("加载失败", findListInfos);
                    }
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
     * A reply code of 0 yields onMessage(0) with a fixed confirmation, and any other code yields
     * onMessage(1) with the server's message. Only the failure path calls dismissLoading.
     */
    public void cancelFind(String collectId) {
        AppCollection.getInstance().cancelCollection(collectId, new SubscribeCallBack() {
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

        });
    }

}
