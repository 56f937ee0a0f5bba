/*
 * Loads pages of messages through the MessageList singleton and marks single messages as read,
 * reporting to a NewsCallback view. loadData runs the base class's loadData and then requests the
 * page in the shared pageNumber and pageSize fields. A successful response may advance pageNumber
 * so the next load asks for the following page. The response code selects either the paged-list
 * callback or an empty-list callback. Failures deliver an empty list with a message chosen by
 * whether page 1 was being loaded.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.bean.NewsListInfo;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.NewsCallback;
import com.evsalix.app.request.MessageList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPresenter extends BasePresenter<NewsCallback.Callback> {

    @Override
    public void loadData() {
        super.loadData();
        // Paging in the success handler is driven by the fields pageNumber and pageSize, not by
        // loadNewsPage's arguments. Calling it with other values does not change which page
        // counter is updated.
        loadNewsPage(pageNumber, pageSize);
    }

    public void loadNewsPage(int page, int size) {
        MessageList.getInstance().loadMessageList(page, size, new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    Log.i("TAG",jsonObject.toString());
                    // A response lacking "data" makes get throw JSONException before this test.
                    // The catch logs it, and the view is not called.
                    if (jsonObject.get("data") != null) {
                        if (jsonObject.getInt("code") == 0) {
                            List<NewsListInfo> newsList = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<NewsListInfo>>() {
                            }.getType());
                            // Flag 0 means first page and 1 a later page. pageNumber at 0 or below
                            // notifies no view, though the page total is still computed.
                            if (pageNumber == 1) {
                                if (view != null) {
                                    view.onNewsListPaged(jsonObject.getString("message"), newsList, 0);
                                }
                            } else {
                                if (pageNumber > 1) {
                                    if (view != null) {
                                        view.onNewsListPaged(jsonObject.getString("message"), newsList, 1);
                                    }
                                }
                            }
                            // Total page count, rounded up; advance only when more than 20 items exist
                            int pageTotal;
                            // Worked case: count 45 with pageSize 20 has remainder 5, so pageTotal
                            // is 2 + 1 = 3; count 20 gives 1. A pageSize of zero throws
                            // ArithmeticException outside what this catch covers.
                            if (jsonObject.getInt("count") % pageSize > 0) {
                                pageTotal = jsonObject.getInt("count") / pageSize + 1;
                            } else {
                                pageTotal = jsonObject.getInt("count") / pageSize;
                            }
                            // The threshold is the literal 20, not pageSize. The test passes when
                            // pageNumber equals pageTotal, so with pageTotal 3 a success on page 3
                            // sets pageNumber to 4.
                            if (jsonObject.getInt("count") > 20 && pageNumber <= pageTotal) {
                                pageNumber++;
                            }
                        } else {
                            // A nonzero code passes the server message and an empty list to
                            // onNewsList, without changing pageNumber.
                            List<NewsListInfo> newsList = new ArrayList<>();
                            if (view != null) {
                                view.onNewsList(jsonObject.getString("message"), newsList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The empty list is reported before the indicator is dismissed and the error shown;
            // pageNumber remains unchanged.
            @Override
            protected void onFailure(String msg) {
                List<NewsListInfo> newsList = new ArrayList<>();
                if (pageNumber == 1) {
                    if (view != null) {
                        view.onNewsList("刷新失败", newsList);
                    }
                } else {
                    if (pageNumber > 1) {
                        if (view != null) {
                            view.onNewsList("加载失败", newsList);
                        }
                    }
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
     * On success the view receives the code and message, then the indicator is dismissed. A
     * failure only dismisses it, and no error text is shown.
     */
    public void markNewsRead(int id) {
        MessageList.getInstance().updateMessageState(id, new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    if (view != null) {
                        view.onMessage(jsonObject.getInt("code"),jsonObject.getString("message"));
                        view.dismissLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.dismissLoading();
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
