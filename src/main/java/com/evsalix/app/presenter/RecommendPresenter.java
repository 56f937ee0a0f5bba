/*
 * Loads the game recommendation list in pages, using the inherited pageNumber and pageSize, and
 * reports each page to the view with a flag for replacing or appending. The server code is passed
 * to the view without a check. After a successful page, a rounded-up page count decides whether
 * pageNumber advances. A failed request hides loading, shows the error and then sends code 1 with
 * an empty list.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RecommendInfo;
import com.evsalix.app.callback.RecommendListCallback;
import com.evsalix.app.request.RecommendList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPresenter extends BasePresenter<RecommendListCallback.Callback> {
    /**
     *  加载
     */
    @Override
    public void loadData() {
        super.loadData();
        requestRecommendList(pageNumber,pageSize);
    }

    /**
     * 获取游戏推荐
     * @param pageNumber 当前页
     * @param pageSize 每页显示条目个数
     */
    public void requestRecommendList(int pageNumber,int pageSize){
        RecommendList.getInstance().loadRecommendList(pageNumber, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject object=new JSONObject(result.toString());
                    Gson gson=new Gson();
                    // The list is parsed and forwarded whatever the "code" value is, so the view
                    // has to inspect the code itself.
                    List<RecommendInfo> homeRecommendList=gson.fromJson(object.getString("data"), new TypeToken<List<RecommendInfo>>(){}.getType());
                    if (RecommendPresenter.this.pageNumber==1){
                        if (view!=null){
                            view.onRecommendList(object.getInt("code"),object.getString("message"),homeRecommendList,0);
                        }
                    }else if (RecommendPresenter.this.pageNumber>1){
                        if (view!=null){
                            view.onRecommendList(object.getInt("code"),object.getString("message"),homeRecommendList,1);
                        }
                    }
                    int countSize;
                    // Rounds count up to whole pages: for count 60 and pageSize 20, 60 % 20 is 0,
                    // so countSize is exactly 3. With pageNumber 3, the test 3 <= 3 still passes,
                    // so pageNumber becomes 4.
                    if (object.getInt("count")%RecommendPresenter.this.pageSize>0){
                        countSize=object.getInt("count")/RecommendPresenter.this.pageSize+1;
                    }else {
                        countSize=object.getInt("count")/RecommendPresenter.this.pageSize;
                    }
                    if (object.getInt("count")>20){
                        if (RecommendPresenter.this.pageNumber<= countSize){
                            RecommendPresenter.this.pageNumber++;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view!=null){
                    view.dismissLoading();
                }
                if (view!=null){
                    view.showError( msg);
                }
                // The empty list with code 1 goes out after the error is shown, and its last
                // argument follows the same 0/1 page rule as a successful response.
                List<RecommendInfo> homeRecommendList=new ArrayList<>();
                if (RecommendPresenter.this.pageNumber==1){
                    if (view!=null){
                        view.onRecommendList(1,"刷新失败",homeRecommendList,0);
                    }
                }else if (RecommendPresenter.this.pageNumber>1){
                    if (view!=null){
                        view.onRecommendList(1,"加载失败",homeRecommendList,1);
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
