/*
 * Backs a paged list of run records: loading pages, deleting a record, adding or removing an app
 * from the collection, and fetching an instance key and run parameters for a chosen game. The
 * inherited pageNumber and pageSize fields carry paging state between calls. loadData starts a
 * load with them, and the success branch of loadRunGames may advance pageNumber after a page
 * arrives. Each request goes through a singleton request object with an anonymous
 * SubscribeCallBack that parses the reply with org.json and reports to the RunGameCallback view,
 * checking that view for null before every call. Failure branches send the view an empty list, a
 * default bean or code 1, followed by showError.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RunGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.RunGameCallback;
import com.evsalix.app.request.AppCollection;
import com.evsalix.app.request.RunParamsRequest;
import com.evsalix.app.request.RunRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RunGameListPresenter extends BasePresenter<RunGameCallback.Callback> {
    @Override
    public void loadData() {
        super.loadData();
        // The current field values are passed as arguments, and the superclass step runs before
        // the request.
        loadRunGames(pageNumber, pageSize);
    }

    /**
     * The parameters only shape the request. The callback branches on
     * RunGameListPresenter.this.pageNumber and pageSize, which these parameter names shadow inside
     * the method, so a direct call with other values still pages by the fields.
     */
    public void loadRunGames(int pageNumber, int pageSize) {
        RunRecord.getInstance().loadRunRecords(pageNumber, pageSize, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.i("TAG",jsonObject.toString());
                    // org.json get throws JSONException for a missing data key, so that case ends
                    // in the catch block and the view is not called.
                    if (jsonObject.get("data")!=null){

                        if (jsonObject.getInt("code")==0){
                            List<RunGameInfo> runGames = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<RunGameInfo>>() {}.getType());
                            // A pageNumber of 1 sends the list with flag 0, and a larger one sends
                            // it with flag 1. Zero or a negative value sends nothing at all.
                            if (RunGameListPresenter.this.pageNumber == 1) {
                                if (view != null) {
                                    view.onRunGameListPaged(jsonObject.getString("message"),runGames,0);
                                }
                            } else if (RunGameListPresenter.this.pageNumber > 1) {
                                if (view != null) {
                                    view.onRunGameListPaged(jsonObject.getString("message"),runGames,1);
                                }
                            }
                            // pageCount is count divided by pageSize, rounded up. With count 45
                            // and pageSize 20, 45 % 20 = 5, so 45 / 20 + 1 = 3 pages; count 40
                            // gives exactly 2. A pageSize of 0 would throw ArithmeticException.
                            int pageCount=0;

                            if (jsonObject.getInt("count")%RunGameListPresenter.this.pageSize>0){
                                pageCount=jsonObject.getInt("count")/RunGameListPresenter.this.pageSize+1;
                            }else {
                                pageCount=jsonObject.getInt("count")/RunGameListPresenter.this.pageSize;
                            }
                            // The threshold is the literal 20, not pageSize, so with a count of 20
                            // or less pageNumber never advances. Otherwise, for count 45 and
                            // pageSize 20, pageNumber goes from 1 to 2 to 3, and since 3 <= 3
                            // still holds, on to 4 after the last page.
                            if (jsonObject.getInt("count")>20){
                                if (RunGameListPresenter.this.pageNumber<=pageCount){

                                    RunGameListPresenter.this.pageNumber++;
                                }
                            }
                        }else {
                            // A non-zero code sends an empty list with the server message through
                            // onRunGameList rather than the paged callback, and leaves pageNumber
                            // unchanged.
                            ArrayList<RunGameInfo> runGames=new ArrayList<RunGameInfo>();
                            if (view != null) {
                                view.onRunGameList(jsonObject.getString("message"),runGames);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                ArrayList<RunGameInfo> runGames=new ArrayList<RunGameInfo>();
                // The failure text depends on whether the first or a later page was being loaded.
                // pageNumber is not changed, so calling loadData again requests the same page.
                if (RunGameListPresenter.this.pageNumber == 1) {
                    if (view != null) {
                        view.onRunGameList("刷新失败",runGames);
                    }
                } else if (RunGameListPresenter.this.pageNumber > 1) {
                    if (view != null) {
                        view.onRunGameList("加载失败",runGames);
                    }
                }


                // dispatch loading view
                if (view != null) {
                    view.dismissLoading();
                }
                // dispatch message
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
    public void deleteRunRecord(int id) {
        RunRecord.getInstance().deleteRunRecord(id, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                   if (view != null) {
                        // The server's code and message are forwarded unchanged, and the list
                        // itself is not reloaded here.
                        view.onMessage(jsonObject.getInt("code"),jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    // A network failure is reported as code 1 with a fixed text, before loading is
                    // dismissed and the raw error shown.
                    view.onMessage(1,"加载失败");
                }
                // dispatch loading view
                if (view != null) {
                    view.dismissLoading();
                }
                // dispatch message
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
    public void addFavorite(String appId) {
        AppCollection.getInstance().addCollection(appId,new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.i("TAG",jsonObject.toString());
                    // The boolean argument is true in every branch of addFavorite and false in
                    // every branch of cancelFavorite, so it names the attempted action. The int
                    // gives 0 for success and 1 for any failure.
                    if (jsonObject.getInt("code")==0) {
                        if (view != null) {
                            view.onRunFlag(0,"收藏成功",true);
                        }
                    } else {
                        if (view != null) {
                            view.onRunFlag(1,jsonObject.getString("message"),true);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    // A transport failure is reported like a rejected request: code 1, the fixed
                    // text and the true flag.
                    view.onRunFlag(1,"请求失败",true);

                }
                // dispatch loading view
                if (view != null) {
                    view.dismissLoading();
                }
                // dispatch message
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

    public void cancelFavorite(String appId) {
        AppCollection.getInstance().cancelCollection(appId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.i("TAG",jsonObject.toString());
                    // The same rules as addFavorite apply, with the flag set to false: code 0
                    // gives the fixed cancelled text, and any other code becomes 1 with the server
                    // message.
                    if (jsonObject.getInt("code")==0) {
                        if (view != null) {
                            view.onRunFlag(0,"已取消",false);
                        }
                    } else {
                        if (view != null) {
                            view.onRunFlag(1,jsonObject.getString("message"),false);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                if (view != null) {
                    view.onRunFlag(1,"请求失败",false);

                }
                // dispatch loading view
                if (view != null) {
                    view.dismissLoading();
                }
                // dispatch message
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

    public void loadRunStatus(String appId) {
        RunParamsRequest.getInstance().getInstanceKey(appId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (view != null) {
                        // The data value is read as a string and passed with the code through
                        // onErrorMessage. A missing data key throws, and nothing reaches the view.
                        view.onErrorMessage(jsonObject.getInt("code"),jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {

                if (view != null) {
                    // On failure the view gets code 1 with an empty string where the data value
                    // would be.
                    view.onErrorMessage(1,"");
                }
                // dispatch loading view
                if (view != null) {
                    view.dismissLoading();
                }
                // dispatch message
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
    public void loadRunParams(String appId) {
        RunParamsRequest.getInstance().getRunParams(appId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Gson maps the data string into RunParamsInfo, which is delivered with
                    // whatever code the server sent.
                    RunParamsInfo params = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<RunParamsInfo>() {}.getType());
                    if (view != null) {
                        view.onRunParams(jsonObject.getInt("code"),params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailure(String msg) {
                // A new, empty RunParamsInfo is sent with code 1 so onRunParams still fires, then
                // loading is dismissed and the error is shown.
                RunParamsInfo params=new RunParamsInfo();
                if (view != null) {
                    view.onRunParams(1,params);

                }
                // dispatch loading view
                if (view != null) {
                    view.dismissLoading();
                }
                // dispatch message
                if (view != null) {
                    view.showError(msg);
                }

            }

            @Override
            protected void onTokenInvalid() {
                // Token expiry goes straight to the view, and no result callback or dismissLoading
                // follows it.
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
