/*
 * Loads recommended theme pages through ThemeList and passes each page of RecommendInfo objects to
 * a RecommendPageCallback.Callback view, with a flag that separates the first page from later
 * ones. Paging works from the inherited pageNumber: it picks the flag when a response arrives and
 * advances after a success when the total count allows. Network failure still delivers an empty
 * page with code 1. An invalid token produces no view callback from this presenter.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RecommendInfo;
import com.evsalix.app.callback.RecommendPageCallback;
import com.evsalix.app.request.ThemeList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPresenter2 extends BasePresenter<RecommendPageCallback.Callback> {

    @Override
    public void loadData() {
        super.loadData();
        loadRecommend(pageNumber, pageSize);
    }

    /**
     * currentNumber and the pageSize parameter are only sent with the request. The callback works
     * from the pageNumber field, and page totals use the pageSize field.
     */
    public void loadRecommend(int currentNumber, int pageSize) {
        ThemeList.getInstance().loadThemeList(currentNumber, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject model) {
                JSONObject json;
                try {
                    json = new JSONObject(model.toString());
                    List<RecommendInfo> recommendList = new Gson().fromJson(json.getString("data"), new TypeToken<List<RecommendInfo>>() {
                    }.getType());
                    if (pageNumber == 1) {
                        if (view != null) {
                            view.onRecommendPage(json.getInt("code"), json.getString("message"), recommendList, 0);
                        }
                    } else if (pageNumber > 1) {
                        if (view != null) {
                            view.onRecommendPage(json.getInt("code"), json.getString("message"), recommendList, 1);
                        }
                    }
                    int pageTotal;
                    // Takes the ceiling of count over the pageSize field: count 30 with pageSize
                    // 20 gives 1 + 1 = 2 pages, and count 40 gives exactly 2.
                    if (json.getInt("count") % RecommendPresenter2.this.pageSize > 0) {
                        pageTotal = json.getInt("count") / RecommendPresenter2.this.pageSize + 1;
                    } else {
                        pageTotal = json.getInt("count") / RecommendPresenter2.this.pageSize;
                    }
                    // Only counts above 20 move the cursor. Count 30 at pageNumber 1 moves it to
                    // 2, and at pageNumber 2 moves it to 3.
                    if (json.getInt("count") > 20 && pageNumber <= pageTotal) {
                        pageNumber = pageNumber + 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String error) {
                if (view != null)
                    view.dismissLoading();
                if (view != null) {
                    view.showError(error);
                }
                // Failure still sends an empty list with code 1 and a page-dependent fixed message
                // to onRecommendPage after the error is shown. pageNumber is left unchanged.
                List<RecommendInfo> recommendList = new ArrayList<RecommendInfo>();
                if (pageNumber == 1) {
                    if (view != null) {
                        view.onRecommendPage(1, "刷新失败", recommendList, 0);
                    }
                } else if (pageNumber > 1) {
                    if (view != null) {
                        view.onRecommendPage(1, "加载失败", recommendList, 1);
                    }
                }
            }

            @Override
            protected void onCompleted() {
            }

            // The body is empty, so an invalid token reaches the view through nothing in this
            // presenter.
            @Override
            protected void onTokenInvalid() {

            }
        });
    }
}
