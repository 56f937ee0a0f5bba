/*
 * Loads the running instances list through UserCenter and passes only the first page to the view.
 * A success with code 0 parses the "data" text into RunningInfo items, and any other code sends
 * the server message with an empty list. This presenter never changes pageNumber, and the paged
 * success path and the failure path both stay silent when pageNumber is not 1.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RunningInfo;
import com.evsalix.app.callback.RunningListCallback;
import com.evsalix.app.request.UserCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RunningPresenter extends BasePresenter<RunningListCallback.Callback> {
    /**
     *  加载
     */
    @Override
    public void loadData() {
        super.loadData();
        requestRunningList(pageNumber,pageSize);
    }

    /**
     * 获取实例运行列表
     * @param pageNum 当前页码
     * @param pageSize 每页条数
     */
    public void requestRunningList(int pageNum, int pageSize){
        // The callbacks check the presenter's pageNumber field, not the pageNum argument.
        UserCenter.getInstance().loadInstances(pageNum, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject object=new JSONObject(result.toString());
                    Log.i("TAG",object.toString());
                    if (object.get("data")!=null){
                        // A non-zero code reaches the view through onRunningList rather than the
                        // paged callback, with no page check, so it is reported on any page.
                        if (object.getInt("code")!=0){
                            List<RunningInfo> runningList=new ArrayList<>();
                            if (view!=null){
                                view.onRunningList(object.getString("message"),runningList);
                            }
                        }else {
                            Gson gson=new Gson();
                            List<RunningInfo> runningList=gson.fromJson(object.getString("data"), new TypeToken<List<RunningInfo>>(){}.getType());
                            // Only page 1 is delivered, with flag 0; a list parsed for a later
                            // page is discarded with no view call.
                            if (pageNumber==1){
                                if (view!=null){
                                    view.onRunningListPaged(object.getString("message"),runningList,0);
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
                List<RunningInfo> runningList=new ArrayList<>();
                // The failure text "刷新失败" (refresh failed) and the transport message are shown
                // only on page 1, and loading is not dismissed on this path.
                if (pageNumber==1){
                    if (view!=null){
                        view.onRunningList("刷新失败",runningList);
                    }

                    if (view!=null){
                        view.showError( msg);
                    }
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
