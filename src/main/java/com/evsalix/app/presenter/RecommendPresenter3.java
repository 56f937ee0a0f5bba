/*
 * Loads pages of recommendations and a banner record through the RecommendList singleton and
 * reports them to a MoreBannerCallback view. loadData runs the base class's loadData and then
 * requests the page in the shared pageNumber and pageSize fields. A successful page may advance
 * pageNumber for the next request. The page handler parses "data" for any response code and hands
 * the code to the view, and failures report code 1 with an empty list. Only the page request
 * forwards token invalidation to the view.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.bean.MoreBannerInfo;
import com.evsalix.app.bean.RecommendInfo;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.MoreBannerCallback;
import com.evsalix.app.request.RecommendList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPresenter3 extends BasePresenter<MoreBannerCallback.Callback> {

    @Override
    public void loadData() {
        super.loadData();
        // Paging is decided from the fields pageNumber and pageSize inside the success handler,
        // not from loadPage's page and size arguments.
        loadPage(pageNumber, pageSize);
    }

    public void loadPage(int page,int size) {
        RecommendList.getInstance().loadRecommendList(page,size,new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    // If "data" is absent, getString throws JSONException, so the view gets no
                    // page and pageNumber is unchanged.
                    List<RecommendInfo> recommendList = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<RecommendInfo>>() {
                    }.getType());
                    // The last argument is 0 for the first page and 1 for any later one. With
                    // pageNumber at 0 or below, neither call is made, but the page total is still
                    // computed.
                    if (pageNumber == 1) {
                        if (view != null) {
                            view.onRecommendPage(jsonObject.getInt("code"),jsonObject.getString("message"),recommendList,0);
                        }
                    } else {
                        if (pageNumber > 1) {
                            if (view != null) {
                                view.onRecommendPage(jsonObject.getInt("code"),jsonObject.getString("message"),recommendList,1);
                            }
                        }
                    }
                    // Total page count, rounded up; advance only when more than 20 items exist
                    int pageTotal;
                    // Example: count 45 and pageSize 20 give remainder 5, so pageTotal is 2 + 1 =
                    // 3; count 60 gives 3 exactly. A pageSize of zero throws ArithmeticException,
                    // which escapes this JSONException catch.
                    if (jsonObject.getInt("count") % pageSize > 0) {
                        pageTotal = jsonObject.getInt("count") / pageSize + 1;
                    } else {
                        pageTotal = jsonObject.getInt("count") / pageSize;
                    }
                    // The 20 is a literal rather than pageSize. Since equality with pageTotal
                    // passes, with pageTotal 3 a success on page 3 takes pageNumber to 4.
                    if (jsonObject.getInt("count") > 20 && pageNumber <= pageTotal) {
                        pageNumber++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The indicator is cleared and the error shown before the view receives code 1 and an
            // empty list. The message depends on whether page 1 was requested, and pageNumber does
            // not change.
            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(msg);
                }
                List<RecommendInfo> recommendList = new ArrayList<>();
                if (pageNumber == 1) {
                    if (view != null) {
                        view.onRecommendPage(1,"刷新失败",recommendList,0);
                    }
                } else {
                    if (pageNumber > 1) {
                        if (view != null) {
                            view.onRecommendPage(1,"加载失败",recommendList,1);
                        }
                    }
                }
            }

            @Override
            protected void onCompleted() {

            }

            // The page request forwards an invalid token to the view, unlike the banner request
            // below, whose handler is empty.
            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }
        });
    }

    public void loadBanner(){
        RecommendList.getInstance().loadThemeRecommendBanner(new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    // The banner is built from "data" whatever the code, and the code is passed
                    // with it.
                    MoreBannerInfo bannerInfo = new Gson().fromJson(jsonObject.getString("data"),new TypeToken<MoreBannerInfo>(){}.getType());
                    if (view != null) {
                        view.onMoreBanner(jsonObject.getInt("code"),jsonObject.getString("message"),bannerInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the view still receives onMoreBanner, with code 1, the failure text and a
            // new empty MoreBannerInfo rather than null. The loading indicator is left alone.
            @Override
            protected void onFailure(String msg) {
                MoreBannerInfo bannerInfo = new MoreBannerInfo();
                if (view != null) {
                    view.onMoreBanner(1,msg,bannerInfo);
                }
            }

            @Override
            protected void onCompleted() {

            }

            // Empty, so an invalid token on the banner request is not reported to the view.
            @Override
            protected void onTokenInvalid() {

            }
        });
    }
}
