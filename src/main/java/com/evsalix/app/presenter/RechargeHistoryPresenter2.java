/*
 * Loads the recharge history page by page and tells the view whether each page replaces the list
 * or extends it. loadData uses the inherited pageNumber and pageSize fields, and the success
 * callback may then advance pageNumber, so repeated loadData calls move through the pages. A
 * non-zero server code yields an empty list with the server message. A failed request yields an
 * empty list with a failure text chosen by the current page.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ReChargeHistoryInfo;
import com.evsalix.app.callback.RechargeRecordCallback;
import com.evsalix.app.request.PayHistoryRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryPresenter2 extends BasePresenter<RechargeRecordCallback.Callback> {
    /**
     *  加载
     */
    @Override
    public void loadData() {
        super.loadData();
        requestRechargeHistory(pageNumber,pageSize);
    }

    /**
     * 充值记录列表
     * @param pageNumber 当前页
     * @param pageSize 每页显示条目个数
     */
    public void requestRechargeHistory(int pageNumber,int pageSize){
        PayHistoryRequest.getInstance().getPayHistory(pageNumber, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject json=new JSONObject(result.toString());
                    Log.i("TAG",json.toString());
                    if (json.get("data")!=null){
                        // Any code other than 0 counts as an error: the view gets the server
                        // message and an empty list instead of parsed data.
                        if (json.getInt("code")!=0){
                            List<ReChargeHistoryInfo> list=new ArrayList<>();
                            if (view!=null){
                                view.onRechargeRecords(json.getString("message"),list);
                            }
                        }else {
                            Gson gson=new Gson();
                            List<ReChargeHistoryInfo> list=gson.fromJson(json.getString("data"), new TypeToken<List<ReChargeHistoryInfo>>(){}.getType());
                            // The last argument tells the view how to use the page: 0 when
                            // pageNumber is 1, 1 when it is above 1. A pageNumber of 0 or less
                            // sends nothing.
                            if (RechargeHistoryPresenter2.this.pageNumber==1){
                                if (view!=null){
                                    view.onRechargeRecordsPaged(json.getString("message"),list,0);
                                }
                            }else if (RechargeHistoryPresenter2.this.pageNumber>1){
                                if (view!=null){
                                    view.onRechargeRecordsPaged(json.getString("message"),list,1);
                                }
                            }
                            int countSize;
                            // countSize is the page count rounded up: for count 45 and pageSize
                            // 20, 45 % 20 is 5, so countSize is 45 / 20 + 1 = 3. pageSize must not
                            // be 0, because the division would throw ArithmeticException, which
                            // this catch does not handle.
                            if (json.getInt("count")%RechargeHistoryPresenter2.this.pageSize>0){
                                countSize=json.getInt("count")/RechargeHistoryPresenter2.this.pageSize+1;
                            }else {
                                countSize=json.getInt("count")/RechargeHistoryPresenter2.this.pageSize;
                            }
                            // The page only advances when the total is above 20: with count 45 and
                            // pageNumber 1 it becomes 2. This runs after the view callback, so the
                            // 0/1 flag above reflects the page just loaded. With 20 or fewer
                            // records, this callback leaves pageNumber as it was.
                            if (json.getInt("count")>20){
                                if (RechargeHistoryPresenter2.this.pageNumber<=countSize){
                                    RechargeHistoryPresenter2.this.pageNumber++;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                List<ReChargeHistoryInfo> list=new ArrayList<>();
                // The text depends on the page: "刷新失败" (refresh failed) for page 1 and "加载失败"
                // (load failed) beyond it, each with an empty list, before the transport message
                // is shown.
                if (RechargeHistoryPresenter2.this.pageNumber==1){
                    if (view!=null){
                        view.onRechargeRecords("刷新失败",list);
                    }
                }else if (RechargeHistoryPresenter2.this.pageNumber>1){
                    if (view!=null){
                        view.onRechargeRecords("加载失败",list);
                    }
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
}
