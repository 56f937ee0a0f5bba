/*
 * Loads pages of recommendations through the ThemeList singleton, plus a banner record, and
 * reports both to a MoreRecommendCallback view. loadData runs the base class's loadData and then
 * requests the page held in the shared pageNumber and pageSize fields. A successful page may
 * advance pageNumber for the next request. The page handler does not branch on the response code:
 * it always parses "data" and passes the code on to the view. Neither request forwards token
 * invalidation to the view.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.bean.MoreBannerInfo;
import com.evsalix.app.bean.RecommendInfo;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.MoreRecommendCallback;
import com.evsalix.app.request.ThemeList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPagePresenter extends BasePresenter<MoreRecommendCallback.Callback> {

    @Override
    public void loadData() {
        super.loadData();
        // The success handler reads the fields pageNumber and pageSize, not loadPage's arguments,
        // so direct calls with other values are still paged by the fields.
        loadPage(pageNumber, pageSize);
    }

    public void loadPage(int page,int size) {
        ThemeList.getInstance().loadThemeList(page,size,new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    // A missing "data" key makes getString throw JSONException, so no page
                    // callback runs and pageNumber stays put.
                    List<RecommendInfo> recommendList = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<RecommendInfo>>() {
                    }.getType());
                    // The last argument is 0 for page 1 and 1 for later pages. A pageNumber of 0
                    // or below calls neither, but the total below is still computed.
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
                    // For count 45 and pageSize 20 the remainder is 5, so pageTotal is 45 / 20 + 1
                    // = 3; count 40 gives 2. A zero pageSize raises ArithmeticException, which
                    // this catch does not cover.
                    if (jsonObject.getInt("count") % pageSize > 0) {
                        pageTotal = jsonObject.getInt("count") / pageSize + 1;
                    } else {
                        pageTotal = jsonObject.getInt("count") / pageSize;
                    }
                    // The 20 is a literal, not pageSize. Because pageNumber equal to pageTotal
                    // still passes, with pageTotal 3 a success on page 3 moves pageNumber to 4.
                    if (jsonObject.getInt("count") > 20 && pageNumber <= pageTotal) {
                        pageNumber++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The indicator is dismissed and the error shown first. The view then gets code 1, an
            // empty list and a failure message chosen by whether page 1 was requested, and
            // pageNumber is unchanged.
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


            // Left empty, so an invalid token on a page load produces no view callback.
            @Override
            protected void onTokenInvalid() {

            }
        });
    }

    public void loadBanner(){
        ThemeList.getInstance().loadThemeBanner(new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    // The banner is deserialised from "data" without checking the code, which is
                    // passed to the view alongside it.
                    MoreBannerInfo bannerInfo = new Gson().fromJson(jsonObject.getString("data"),new TypeToken<MoreBannerInfo>(){}.getType());
                    if (view != null) {
                        view.onMoreBanner(jsonObject.getInt("code"),jsonObject.getString("message"),bannerInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed banner load still calls onMoreBanner, with code 1, the failure text and a
            // freshly constructed MoreBannerInfo instead of null. The loading indicator is not
            // touched.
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

            @Override
            protected void onTokenInvalid() {

            }
        });
    }
}
