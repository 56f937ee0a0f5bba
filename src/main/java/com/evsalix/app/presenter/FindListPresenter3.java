/*
 * Loads a paged startup-ranking list plus two per-app lookups, an instance key and run parameters,
 * and passes each result to the attached view. Each public method sends one request through a
 * request singleton with an anonymous SubscribeCallBack. That callback's success, failure and
 * token-invalid branches turn the JSON reply into view calls. fetchList and its callback share the
 * inherited pageNumber and pageSize fields: the page number decides whether results replace or
 * extend the list, and it moves forward only after a successful page. Every view call is
 * null-checked, so a reply that arrives with no view attached is dropped.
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
import com.evsalix.app.callback.FindGameListCallback;
import com.evsalix.app.request.RunParamsRequest;
import com.evsalix.app.request.StartupRanking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter bound to a FindGameListCallback view; view, pageNumber and pageSize come from
 * BasePresenter.
 */
public class FindListPresenter3 extends BasePresenter<FindGameListCallback.Callback> {
    @Override
    public void loadData() {
        // Requests the page held in pageNumber. Repeated calls therefore walk forward through
        // pages once onSuccess has advanced that field.
        super.loadData();
        fetchList(pageNumber, pageSize);
    }

    public void fetchList(int page, int pageSize) {
        // The page and pageSize arguments only go into the request. The callback reads the
        // inherited fields instead, so its paging decisions use the presenter's state when the
        // reply arrives.
        StartupRanking.getInstance().loadStartupRanking(page, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject models) {
                try {
                    JSONObject json = new JSONObject(models.toString());
                    Log.i("TAG", json.toString());
                    // With org.json a missing "data" key makes get throw JSONException rather than
                    // return null. The catch below then swallows it, and the view gets no call.
                    if (json.get("data") != null) {
                        if (json.getInt("code") == 0) {
                            Gson gson = new Gson();
                            // Gson maps the "data" array text into FindListInfo objects; the
                            // TypeToken keeps the generic element type.
                            List<FindListInfo> list = gson.fromJson(json.getString("data"), new TypeToken<List<FindListInfo>>() {
                            }.getType());
                            // Mode 0 tells the view this is the first page, and mode 1 a later
                            // page. A pageNumber below 1 produces no list call at all.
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
                            // Ceiling division of count by the pageSize field. With pageSize 20, a
                            // count of 45 gives 45 % 20 = 5 > 0, so totalPage = 2 + 1 = 3. A count
                            // of 40 gives exactly 2.
                            if (json.getInt("count") % FindListPresenter3.this.pageSize > 0) {
                                totalPage = json.getInt("count") / FindListPresenter3.this.pageSize + 1;
                            } else {
                                totalPage = json.getInt("count") / FindListPresenter3.this.pageSize;
                            }
                            // The page advances only when count exceeds the literal 20,
                            // independent of pageSize, and the current page is within totalPage.
                            // With count 45 and pageSize 20, pages 1 to 3 each advance, leaving
                            // pageNumber at 4. A count of 15 never advances.
                            if ((json.getInt("count") > 20) && (pageNumber <= totalPage)) {
                                pageNumber++;
                            }
                        } else {
                            // A non-zero code still reaches the view, as its message with an empty
                            // list through onFindList rather than the paged callback.
                            List<FindListInfo> list = new ArrayList<>();
                            if (view != null) {
                                view.onFindList(json.getString("message"), list);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed. The view receives no list and no
                    // dismissLoading from this branch.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String message) {
                List<FindListInfo> list = new ArrayList();
                // The first page reports a refresh failure and later pages a load failure, each
                // with an empty list.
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
                    // Loading is dismissed before the error is shown, so the error is not left
                    // behind a spinner.
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(message);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    // An expired token is forwarded to the view unchanged.
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * Asks for the instance key of the given app and reports the reply's code and data string
     * through onMessage.
     */
    public void queryDevice(String appUuid) {
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject models) {
                try {
                    JSONObject object = new JSONObject(models.toString());
                    if (view != null) {
                        // The data is passed as a raw string; a missing "code" or "data" key
                        // throws and is only printed.
                        view.onMessage(object.getInt("code"), object.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // Failure reports the fixed code 1, which differs from the 0 that fetchList
                    // treats as success, with an empty data string.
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
     * Fetches run parameters for an app and delivers them as a RunParamsInfo together with the
     * reply's code.
     */
    public void queryRunParams(String appUuid) {
        RunParamsRequest.getInstance().getRunParams(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject models) {
                try {
                    JSONObject json = new JSONObject(models.toString());
                    Gson gson = new Gson();
                    // Only the "data" member is mapped, so RunParamsInfo fields must match the
                    // keys inside it.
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
                // On failure the view still gets a freshly built RunParamsInfo with code 1, not
                // null.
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
