/*
 * Loads pages of messages through the SignedMessage singleton and marks single messages as read,
 * reporting to a NewsListCallback view. loadData runs the base class's loadData and then requests
 * the page held in the shared pageNumber and pageSize fields. A successful page may advance
 * pageNumber for the next load. A zero response code yields a paged list and any other code an
 * empty list. Failures report an empty list whose message depends on whether page 1 was requested.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.bean.NewsListInfo;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.NewsListCallback;
import com.evsalix.app.request.SignedMessage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListPresenter extends BasePresenter<NewsListCallback.Callback> {

    @Override
    public void loadData() {
        super.loadData();
        // The success handler works from the fields pageNumber and pageSize rather than
        // loadNewsPage's page and size arguments. Direct calls with other values are still paged
        // by the fields.
        loadNewsPage(pageNumber, pageSize);
    }

    public void loadNewsPage(int page, int size) {
        SignedMessage.getInstance().loadSignedMessages(page, size, new SubscribeCallBack() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject model) {
                try {
                    JSONObject jsonObject = new JSONObject(model.toString());
                    Log.i("TAG",jsonObject.toString());
                    // If "data" is missing, get throws JSONException before this comparison. The
                    // catch then swallows it, and no view callback runs.
                    if (jsonObject.get("data") != null) {
                        if (jsonObject.getInt("code") == 0) {
                            List<NewsListInfo> newsList = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<NewsListInfo>>() {
                            }.getType());
                            // The third argument is 0 for the first page and 1 for any later page.
                            // A pageNumber of 0 or below reaches neither call, but the counting
                            // below still runs.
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
                            // Example: count 45 and pageSize 20 leave remainder 5, so pageTotal
                            // becomes 2 + 1 = 3, while count 60 gives exactly 3. A zero pageSize
                            // raises ArithmeticException, which is not a JSONException and escapes
                            // this catch.
                            if (jsonObject.getInt("count") % pageSize > 0) {
                                pageTotal = jsonObject.getInt("count") / pageSize + 1;
                            } else {
                                pageTotal = jsonObject.getInt("count") / pageSize;
                            }
                            // The 20 is a literal, not pageSize. Since pageNumber equal to
                            // pageTotal still passes, with pageTotal 3 a success on page 3 moves
                            // pageNumber to 4.
                            if (jsonObject.getInt("count") > 20 && pageNumber <= pageTotal) {
                                pageNumber++;
                            }
                        } else {
                            // Any nonzero code reports the server message with an empty list, and
                            // pageNumber stays where it was.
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

            // The empty list is delivered first, then the loading indicator is dismissed and the
            // error shown; pageNumber is not touched.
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
     * On success the view receives the code and message and the indicator is dismissed. On failure
     * it is only dismissed, with no error text.
     */
    public void markNewsRead(int id) {
        SignedMessage.getInstance().updateMessageState(id, new SubscribeCallBack() {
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
