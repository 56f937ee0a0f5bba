/*
 * Loads one paged message-history list through MessageHistory, using the inherited pageNumber and
 * pageSize fields. A success with code 0 hands the parsed list to the view with a flag, then may
 * move pageNumber forward based on the total count; any other code delivers an empty list. A
 * failure sends an empty list with text chosen by page, dismisses loading and shows the error.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.NewsListInfo;
import com.evsalix.app.callback.NewsUpdateCallback;
import com.evsalix.app.request.MessageHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListPresenter2 extends BasePresenter<NewsUpdateCallback.Callback> {
    @Override
    public void loadData() {
        super.loadData();
        loadNewsList(pageNumber, pageSize);
    }


    public void loadNewsList(int page, int pagesize) {
        // The page and pagesize arguments only shape the request. The callback reads the
        // pageNumber and pageSize fields as they are when the response arrives.
        MessageHistory.getInstance().loadMessageHistory(page, pagesize, new SubscribeCallBack() {

            @Override
            protected void onSuccess(JsonObject json) {
                JSONObject object = null;
                try {
                    object = new JSONObject(json.toString());

                    Log.i("TAG", object.toString());
                    // JSONObject.get throws when data is missing, so such a response only prints a
                    // stack trace and reaches no view callback.
                    if (object.get("data") != null) {
                        if (object.getInt("code") == 0) {//成功
                            Gson gson = new Gson();
                            List<NewsListInfo> newsListInfos = gson.fromJson(object.getString("data"), new TypeToken<List<NewsListInfo>>() {
                            }.getType());

                            // The flag is 0 for page 1 and 1 for later pages. A pageNumber of 0 or
                            // below gets no page callback.
                            if (pageNumber == 1) {
                                if (view != null)
                                    view.onNewsListPaged(object.getString("message"), newsListInfos, 0);
                            } else if (pageNumber > 1) {
                                if (view != null)
                                    view.onNewsListPaged(object.getString("message"), newsListInfos, 1);
                            }
                            // Total pages is count over pageSize, rounded up; with a pageSize of
                            // 10, count 25 gives 3.
                            int newPages = 0;
                            if (object.getInt("count") % pageSize > 0) {
                                newPages = object.getInt("count") / pageSize + 1;
                            } else {
                                newPages = object.getInt("count") / pageSize;
                            }

                            // Counts of 20 or fewer never advance pageNumber. With count 25 and
                            // pageSize 10, pageNumber goes 1, 2, 3, 4, since page 3 still passes
                            // the <= 3 test.
                            if (object.getInt("count") > 20 && pageNumber <= newPages) {
                                pageNumber += 1;
                            }

                        } else {
                            ArrayList<NewsListInfo> list = new ArrayList<>();
                            if (view != null)
                                view.onNewsList(object.getString("message"), list);
                        }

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
                ArrayList<NewsListInfo> list = new ArrayList<>();
                // Page 1 gets the first-page text and later pages the other; a pageNumber of 0 or
                // below gets no list callback, only dismissal and the error.
                if (pageNumber == 1) {
                    if (view != null)
                        view.onNewsList("刷新失败", list);
                } else if (pageNumber > 1) {
                    if (view != null)
                        view.onNewsList("加载失败", list);
                }
                if (view != null)
                    view.dismissLoading();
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

        });

    }

}
