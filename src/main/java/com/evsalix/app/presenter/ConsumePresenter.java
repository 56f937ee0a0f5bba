/*
 * Loads consumption records page by page through ConsumeRequest and hands each page to a
 * ConsumeCallback.Callback view, with a flag that separates the first page from later ones. The
 * paging cursor is the inherited pageNumber: loadData requests the current page, and a successful
 * response can advance pageNumber so that the next loadData asks for the following page. Both
 * success and failure pick the flag from pageNumber at the moment the response arrives.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ConsumeInfo;
import com.evsalix.app.callback.ConsumeCallback;
import com.evsalix.app.request.ConsumeRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumePresenter extends BasePresenter<ConsumeCallback.Callback> {

    public ConsumePresenter() {
    }

    @Override
    public void loadData() {
        super.loadData();
        loadConsumeRecords(pageNumber, pageSize);
    }

    /**
     * The callback reads the pageNumber field, not currentNumber. A caller passing some other page
     * number still gets flags and paging decided by the field.
     */
    public void loadConsumeRecords(int currentNumber, int pageSize) {
        ConsumeRequest.getInstance().getConsumeList(currentNumber, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject model) {
                JSONObject json;
                try {
                    json = new JSONObject(model.toString());
                    List<ConsumeInfo> consumeList = new Gson().fromJson(json.getString("data"), new TypeToken<List<ConsumeInfo>>() {
                    }.getType());
                    // Flag 0 is sent for page 1 and flag 1 for later pages. A pageNumber below 1
                    // delivers nothing to the view but still runs the paging step.
                    if (pageNumber == 1) {
                        if (view != null) {
                            view.onConsumeList(json.getInt("code"), json.getString("message"), consumeList, 0);
                        }
                    } else if (pageNumber > 1) {
                        if (view != null) {
                            view.onConsumeList(json.getInt("code"), json.getString("message"), consumeList, 1);
                        }
                    }
                    int pageTotal;
                    // The field is qualified with ConsumePresenter.this because the pageSize
                    // parameter shadows it. This is ceiling division: with pageSize 10 and count
                    // 45, 45 % 10 is 5, so pageTotal is 4 + 1 = 5, while count 40 gives exactly 4.
                    if (json.getInt("count") % ConsumePresenter.this.pageSize > 0) {
                        pageTotal = json.getInt("count") / ConsumePresenter.this.pageSize + 1;
                    } else {
                        pageTotal = json.getInt("count") / ConsumePresenter.this.pageSize;
                    }
                    // The cursor advances only when count exceeds 20. Count 18 leaves pageNumber
                    // at 1, so every loadData fetches page 1 again. With pageTotal 5, pageNumber
                    // can move from 5 to 6.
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
                // An empty list with code 1 and a fixed message still reaches onConsumeList after
                // the error is shown, using the same flag rule. pageNumber is left unchanged, so a
                // retry asks for the same page.
                List<ConsumeInfo> consumeList = new ArrayList<ConsumeInfo>();
                if (pageNumber == 1) {
                    if (view != null) {
                        view.onConsumeList(1, "刷新失败", consumeList, 0);
                    }
                } else if (pageNumber > 1) {
                    if (view != null) {
                        view.onConsumeList(1, "加载失败", consumeList, 1);
                    }
                }
            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid( );
                }
            }
        });
    }
}
