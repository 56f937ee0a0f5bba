/*
 * Loads the recharge history page by page and hands each batch to a RechargeHistoryCallback view.
 * loadData requests the inherited pageNumber and pageSize. On code 0 the reply's data list goes
 * out with mode 0 while the shared page is 1 and with mode 1 after that. The shared page is then
 * advanced from the reply's count, so a later call with the shared fields fetches the next page.
 * Non-zero codes and transport failures deliver an empty list with a message instead.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ReChargeHistoryInfo;
import com.evsalix.app.callback.RechargeHistoryCallback;
import com.evsalix.app.request.PayHistoryRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryPresenter extends BasePresenter<RechargeHistoryCallback.Callback> {

    /**
     * 默认页面加载,默认首页充值记录
     */
    @Override
    public void loadData() {
        super.loadData();
        loadRechargeHistory(pageNumber, pageSize);
    }

    /**
     * 加载充值记录的具体实现步骤
     */
    public void loadRechargeHistory(int pageNumber, int pageSize) {
        // The page requested comes from the parameter, but the mode and the advance read the
        // shared fields, so a call with other values still moves the shared page.
        PayHistoryRequest.getInstance().getPayHistory(pageNumber, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    Log.i("TAG", jsonObject.toString());
                    if (jsonObject.get("data") != null) {
                        if (jsonObject.getInt("code") == 0) {
                            Gson gson = new Gson();
                            List<ReChargeHistoryInfo> data = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<ReChargeHistoryInfo>>() {
                            }.getType());
                            if (RechargeHistoryPresenter.this.pageNumber == 1) {
                                if (view != null) {
                                    view.onRechargeHistoryPaged(jsonObject.getString("message"), data, 0);
                                }
                            } else if (RechargeHistoryPresenter.this.pageNumber > 1) {
                                if (view != null) {
                                    view.onRechargeHistoryPaged(jsonObject.getString("message"), data, 1);
                                }
                            }
                            // Rounded-up page total. With pageSize 10, count 25 gives 25 % 10 = 5,
                            // so 25 / 10 + 1 = 3. pageSize must be nonzero.
                            int pageTotal = 0;   //总页数
                            if (jsonObject.getInt("count") % RechargeHistoryPresenter.this.pageSize > 0) {
                                pageTotal = jsonObject.getInt("count") / RechargeHistoryPresenter.this.pageSize + 1;
                            } else {
                                pageTotal = jsonObject.getInt("count") / RechargeHistoryPresenter.this.pageSize;
                            }
                            // There is no advance while count is 20 or less. With pageTotal 3 the
                            // shared page climbs at most to 4.
                            if (jsonObject.getInt("count") > 20) {
                                if (RechargeHistoryPresenter.this.pageNumber <= pageTotal)
                                    RechargeHistoryPresenter.this.pageNumber++;
                            }

                        } else {
                            List<ReChargeHistoryInfo> rechargeList = new ArrayList<>();
                            if (view != null) {
                                view.onRechargeHistory(jsonObject.getString("message"), rechargeList);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String errorMsg) {

                // Unlike the game list, this failure path never dismisses loading. It shows the
                // error only after the empty list is delivered.
                List<ReChargeHistoryInfo> rechargeList = new ArrayList<>();
                if (RechargeHistoryPresenter.this.pageNumber == 1) {
                    if (view != null) {
                        view.onRechargeHistory("刷新失败", rechargeList);
                    }
                } else if (RechargeHistoryPresenter.this.pageNumber > 1) {
                    if (view != null) {
                        view.onRechargeHistory("加载失败", rechargeList);
                    }
                }
                if (view != null) {
                    view.showError(errorMsg);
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

}
