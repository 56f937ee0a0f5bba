/*
 * Runs keyword searches with paging and also serves several one-off requests: the instance key and
 * run parameters for a game, the hot or history search list, and clearing history. search stores
 * the keyword and type and restarts at page 1. loadData then reuses those stored values with the
 * inherited pageNumber, which the search success callback advances once the total is above 20. The
 * other methods are independent requests that forward the server's code, message or data to the
 * view, with code 1 and empty values on failure.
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
import com.evsalix.app.bean.SearchInfo;
import com.evsalix.app.callback.SearchCallback;
import com.evsalix.app.request.RunParamsRequest;
import com.evsalix.app.request.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter extends BasePresenter<SearchCallback.Callback> {
    /**
     * The last keyword given to search, reused by loadData; it stays null until search is called.
     */
    private String keyword;
    /**
     * The last type given to search; it is 0 until search is called, as an int field starts at 0.
     */
    private int searchType;

    /**
     * 初始化加载
     */
    @Override
    public void loadData() {
        super.loadData();
        // Requests the page held in pageNumber for the stored query, so search must come first;
        // otherwise the request goes out with a null keyword and type 0.
        requestSearch(pageNumber, pageSize, keyword, searchType);
    }

    /**
     * 搜索
     *
     * @param keyword 关键字
     * @param type    是否获取推荐列表
     */
    public void search(String keyword, int type) {
        this.keyword = keyword;
        this.searchType = type;
        // Setting this to 1 makes the success callback report with flag 0, so the view is told to
        // replace its list rather than append to it.
        pageNumber = 1;
        requestSearch(pageNumber, pageSize, keyword, type);
    }

    /**
     * 获取搜下结果
     *
     * @param keyword    关键字
     * @param pageNumber 当前页码
     * @param pageSize   每页条数
     * @param type       是否获取推荐列表
     */
    public void requestSearch(int pageNumber, int pageSize, String keyword, int type) {
        SearchRequest.getInstance().search(pageNumber, pageSize, keyword, type, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    Log.i("TAG", object.toString());
                    // Only a present "data" entry is parsed and shown. A missing key throws
                    // JSONException, which also skips the paging step below.
                    if (object.get("data") != null) {
                        Gson gson = new Gson();
                        List<FindListInfo> findListInfo = gson.fromJson(object.getString("data"), new TypeToken<List<FindListInfo>>() {
                        }.getType());
                        if (SearchPresenter.this.pageNumber == 1) {
                            if (view != null) {
                                view.onFindListPaged(object.getString("message"), findListInfo, 0);
                            }
                        } else if (SearchPresenter.this.pageNumber > 1) {
                            if (view != null) {
                                view.onFindListPaged(object.getString("message"), findListInfo, 1);
                            }
                        }
                    }
                    // The page count is worked out outside the "data" check: for count 41 and
                    // pageSize 20, 41 % 20 is 1, so countSize is 3, and pageNumber 2 advances to
                    // 3.
                    int countSize;
                    if (object.getInt("count") % SearchPresenter.this.pageSize > 0) {
                        countSize = object.getInt("count") / SearchPresenter.this.pageSize + 1;
                    } else {
                        countSize = object.getInt("count") / SearchPresenter.this.pageSize;
                    }
                    if (object.getInt("count") > 20) {
                        if (SearchPresenter.this.pageNumber <= countSize) {
                            SearchPresenter.this.pageNumber++;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // A failed search sends no list callback; the view only leaves its loading state
                // and shows the error.
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(msg);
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
     * 获取实例状态
     *
     * @param appUuid 游戏id
     */
    public void getGameState(String appUuid){
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject object=new JSONObject(result.toString());
                    if (view!=null){
                        // "data" goes to the view as plain text, paired with the response code.
                        view.onMessage(object.getInt("code"),object.getString("data"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view!=null){
                    // The view first gets code 1 with an empty string; then loading is hidden and
                    // the error is shown.
                    view.onMessage(1,"");
                }
                if (view!=null){
                    view.dismissLoading();
                }

                if (view!=null){
                    view.showError( msg);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view!=null){
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * 获取实例信息
     *
     * @param appUuid
     */
    public void getRunParams(String appUuid){
        RunParamsRequest.getInstance().getRunParams(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject object=new JSONObject(result.toString());
                    Gson gson=new Gson();
                    // The "data" text becomes a RunParamsInfo; on failure, code 1 and a new empty
                    // RunParamsInfo are sent instead.
                    RunParamsInfo runParamsInfo=gson.fromJson(object.getString("data"), new TypeToken<RunParamsInfo>(){}.getType());
                    if (view!=null){
                        view.onRunParams(object.getInt("code"),runParamsInfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                RunParamsInfo runParamsInfo=new RunParamsInfo();
                if (view!=null){
                    view.onRunParams(1,runParamsInfo);
                }
                if (view!=null){
                    view.dismissLoading();
                }

                if (view!=null){
                    view.showError( msg);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view!=null){
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * 获取搜索列表
     */
    public void getHotSearch(final int type){
        // type is final so the anonymous callback can read it. It is passed back with every
        // result, success or failure, letting the view match the result to its request.
        SearchRequest.getInstance().getSearchList(type, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject object=new JSONObject(result.toString());
                    Gson gson=new Gson();
                    List<SearchInfo> searchInfoList= gson.fromJson(object.getString("data"),new TypeToken<List<SearchInfo>>(){}.getType());
                    if (view!=null){
                        view.onSearchResults(object.getInt("code"),object.getString("message"),
                                searchInfoList,type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // A failure still produces a result call: code 1, the error text as the message,
                // and an empty list.
                List<SearchInfo> searchInfoList=new ArrayList<>();
                if (view!=null){
                    view.onSearchResults(1,msg,searchInfoList,type);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view!=null){
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * 清除历史纪录
     */
    public void clearSearchHistory(){
        SearchRequest.getInstance().clearHistoryList(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject object=new JSONObject(result.toString());
                    if (view!=null){
                        // Success is reported through onErrorMessage with the server code and
                        // message, so the view must check the code to tell success from error.
                        view.onErrorMessage(object.getInt("code"),object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view!=null){
                    // A failure gives code 1 with an empty message, and showError is not called.
                    view.onErrorMessage(1,"");
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view!=null){
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }
}
