/*
 * Loads two recommendation lists for one view from HomeList, a theme list and a recommend list,
 * both using the inherited pageNumber and pageSize. Each success parses data into RecommendInfo
 * items and reports them with the server's code and message, then may advance pageNumber. Each
 * failure dismisses loading, shows the error, and reports code 1 with an empty list.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RecommendInfo;
import com.evsalix.app.callback.RecommendGridCallback;
import com.evsalix.app.request.HomeList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both lists load the same page. Each reports its page flag by the page it asked for and sets the
 * shared pageNumber to the page after it. Neither loader checks code; it is passed to the view
 * unchanged.
 */
public class RecommendPresenter4 extends BasePresenter<RecommendGridCallback.Callback> {

    @Override
    public void loadData() {
        super.loadData();
        // Both requests take pageNumber as it is now. Each success may overwrite it with its own
        // page + 1, so when both counts pass the check, the later response rewrites the same
        // value.
        loadRecommendFirst(pageNumber, pageSize);
        loadRecommendSecond(pageNumber, pageSize);
    }

    public void loadRecommendFirst(int page, int size) {
        HomeList.getInstance().loadThemeList(page, size, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                JSONObject object = null;
                try {
                    object = new JSONObject(json.toString());
                    // getString throws JSONException when data is missing, so such a response
                    // reaches no view callback.
                    Gson gson = new Gson();
                    List<RecommendInfo> recommendInfos = gson.fromJson(object.getString("data"), new TypeToken<List<RecommendInfo>>() {
                    }.getType());
                    // The flag is 0 for the first page and 1 for later pages. A page of 0 or below
                    // gets no page callback.
                    if (page == 1) {
                        if (view != null)
                            view.onRecommendPage(object.getInt("code"), object.getString("message"), recommendInfos, 0);
                    } else if (page > 1) {
                        if (view != null)
                            view.onRecommendPage(object.getInt("code"), object.getString("message"), recommendInfos, 1);
                    }
                    // The view callback runs before count is read, so a response without count
                    // still delivers its items but leaves pageNumber unchanged. The page count is
                    // count over pageSize, rounded up; count 45 with pageSize 10 gives 5.
                    int newPages = 0;
                    if (object.getInt("count") % pageSize > 0) {
                        newPages = object.getInt("count") / pageSize + 1;
                    } else {
                        newPages = object.getInt("count") / pageSize;
                    }
                    // Example: count 45, pageSize 10, page 2: since 2 <= 5, pageNumber becomes 3.
                    // A count of 20 or fewer never advances it.
                    if (object.getInt("count") > 20 && page <= newPages) {
                        pageNumber = page + 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // Loading is dismissed and the error shown before the list callback. A page of 0
                // or below gets only those two calls.
                if (view != null)
                    view.dismissLoading();
                if (view != null) {
                    view.showError(msg);
                }
                ArrayList<RecommendInfo> list = new ArrayList<>();
                if (page == 1) {
                    if (view != null)
                        view.onRecommendPage(1, "刷新失败", list, 0);
                } else if (page > 1) {
                    if (view != null)
                        view.onRecommendPage(1, "加载失败", list, 1);
                }
            }

            @Override
            protected void onCompleted() {

            }

            // This handler is empty, so an invalid token on the theme list is not forwarded,
            // unlike the recommend list below.
            @Override
            protected void onTokenInvalid() {

            }

        });
    }

    public void loadRecommendSecond(int page, int size) {
        HomeList.getInstance().loadRecommendList(page, size, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject json) {
                JSONObject object = null;
                try {
                    object = new JSONObject(json.toString());
                    Gson gson = new Gson();
                    List<RecommendInfo> recommendInfos = gson.fromJson(object.getString("data"), new TypeToken<List<RecommendInfo>>() {
                    }.getType());
                    if (page == 1) {
                        if (view != null)
                            view.onRecommendPageAppended(object.getInt("code"), object.getString("message"), recommendInfos, 0);
                    } else if (page > 1) {
                        if (view != null)
                            view.onRecommendPageAppended(object.getInt("code"), object.getString("message"), recommendInfos, 1);
                    }
                    // Same page count and advance rule as the first loader.
                    int newPages = 0;
                    if (object.getInt("count") % pageSize > 0) {
                        newPages = object.getInt("count") / pageSize + 1;
                    } else {
                        newPages = object.getInt("count") / pageSize;
                    }
                    if (object.getInt("count") > 20 && page <= newPages) {
                        pageNumber = page + 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void onFailure(String msg) {
                // Same failure order as the theme list, reported through the appended callback.
                if (view != null)
                    view.dismissLoading();
                if (view != null) {
                    view.showError(msg);
                }
                ArrayList<RecommendInfo> list = new ArrayList<>();
                if (page == 1) {
                    if (view != null)
                        view.onRecommendPageAppended(1, "刷新失败", list, 0);
                } else if (page > 1) {
                    if (view != null)
                        view.onRecommendPageAppended(1, "加载失败", list, 1);
                }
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
