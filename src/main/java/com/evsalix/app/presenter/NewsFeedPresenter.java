/*
 * Loads pages of messages through the UnsignedMessage singleton and marks single messages as read,
 * reporting to a NewsDetailCallback view. loadData runs the base class's loadData and then
 * requests the page held in the shared pageNumber and pageSize fields. A successful page may
 * advance pageNumber, so the next load fetches the following page. The response code decides
 * between a paged-list callback and an empty-list callback. A failure reports an empty list whose
 * message depends on whether page 1 was being loaded.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.bean.NewsListInfo;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.NewsDetailCallback;
import com.evsalix.app.request.UnsignedMessage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedPresenter extends BasePresenter<NewsDetailCallback.Callback> {

    @Override
    public void loadData() {
        super.loadData();
        // The success handler reads the fields pageNumber and pageSize, not loadNewsPage's
        // arguments. A direct call with other values still has its paging decided by the fields.
        loadNewsPage(pageNumber, pageSize);
    }

    public void loadNewsPage(int page, int size) {
        UnsignedMessage.getInstance().loadUnsignedMessages(page, size, new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    Log.i("TAG",jsonObject.toString());
                    // JSONObject.get throws JSONException when "data" is absent, so such a
                    // response lands in the catch and the view hears nothing.
                    if (jsonObject.get("data") != null) {
                        if (jsonObject.getInt("code") == 0) {
                            List<NewsListInfo> newsList = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<NewsListInfo>>() {
                            }.getType());
                            // Flag 0 marks the first page and 1 a later page. With pageNumber at 0
                            // or below neither branch calls the view, yet the page count below is
                            // still computed.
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
                            // With count 45 and pageSize 20, 45 % 20 is 5, so pageTotal is 45 / 20
                            // + 1 = 3; count 40 gives exactly 2. A pageSize of zero throws
                            // ArithmeticException, which this catch does not handle.
                            if (jsonObject.getInt("count") % pageSize > 0) {
                                pageTotal = jsonObject.getInt("count") / pageSize + 1;
                            } else {
                                pageTotal = jsonObject.getInt("count") / pageSize;
                            }
                            // The 20 is a fixed literal, independent of pageSize. Because
                            // pageNumber may equal pageTotal here, with pageTotal 3 a success on
                            // page 3 moves pageNumber to 4.
                            if (jsonObject.getInt("count") > 20 && pageNumber <= pageTotal) {
                                pageNumber++;
                            }
                        } else {
                            // A nonzero code sends the server message and an empty list through
                            // onNewsList and leaves pageNumber unchanged.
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

            // The empty-list callback comes before the indicator is cleared and the error shown,
            // and pageNumber is not changed.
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
     * On success the code and message reach the view before the indicator is dismissed. A failure
     * only dismisses it and shows no error.
     */
    public void markNewsRead(int id) {
        UnsignedMessage.getInstance().updateMessageState(id, new SubscribeCallBack() {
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
