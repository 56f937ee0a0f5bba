/*
 * Fetches a recommended game, an instance key and the run parameters for a game through request
 * singletons, and hands each outcome to the attached view. Every method follows one pattern. It
 * starts a request with an anonymous SubscribeCallBack, re-reads the Gson JsonObject with org.json
 * on success, turns the "data" text into a bean with Gson, and forwards it with the server's code.
 * Failures forward code 1 with an empty bean or string. The methods share no state beyond the
 * inherited view, and a null check guards each view call, so a result that arrives with no view is
 * dropped.
 */
package com.evsalix.app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RecommendGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.RecommendGameCallback;
import com.evsalix.app.request.RecommendGameRequest;
import com.evsalix.app.request.RunParamsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailPresenter extends BasePresenter<RecommendGameCallback.Callback> {
    /**
     * 获取游戏信息
     * @param recommendId 推荐id
     */
    public void loadGameInfo(int recommendId){
        RecommendGameRequest.getInstance().getRecommendGameList(recommendId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    // The result is turned into text and parsed again so the org.json getters can
                    // be used. If "data", "code" or "message" is absent, they throw JSONException,
                    // which is only printed, so the view gets no callback for this request.
                    JSONObject object=new JSONObject(result.toString());
                    Gson gson=new Gson();
                    RecommendGameInfo gameInfo=gson.fromJson(object.getString("data"), new TypeToken<RecommendGameInfo>(){}.getType());
                    if (view!=null){
                        view.onRecommendGame(object.getInt("code"),object.getString("message"),gameInfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                // A new empty bean is sent instead of null, paired with code 1, so the view still
                // receives an object on failure.
                RecommendGameInfo gameInfo=new RecommendGameInfo();
                if (view!=null){
                    view.onRecommendGame(1,msg,gameInfo);
                }
            }

            @Override
            protected void onTokenInvalid() {
                // Token expiry goes straight to the view, with no code, message or loading change.
                if (view!=null){
                    view.onTokenInvalid();
                }
            }

            // Left empty: all view updates happen in onSuccess, onFailure and onTokenInvalid.
            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * 获取游戏详细信息
     * @param appUuid 游戏id
     */
    public void getGameDetail(String appUuid){
        RunParamsRequest.getInstance().getInstanceKey(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject object=new JSONObject(result.toString());
                    if (view!=null){
                        // "data" is forwarded as raw text, together with the response code, rather
                        // than parsed into a bean.
                        view.onMessage(object.getInt("code"),object.getString("data"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (view!=null){
                    // The order the view sees: first code 1 with an empty string, then the loading
                    // indicator is hidden, then the failure text is shown.
                    view.onMessage(1,"");
                }
                if (view!=null){
                    view.dismissLoading();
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

    /**
     * 获取游戏详细信息
     * @param appUuid 游戏id
     */
    public void getRunParams(String appUuid){
        RunParamsRequest.getInstance().getRunParams(appUuid, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject result) {
                try {
                    JSONObject object=new JSONObject(result.toString());
                    Gson gson=new Gson();
                    // Follows the same parse-then-forward path as loadGameInfo, but only the code
                    // goes with the bean; the response "message" is not read here.
                    RunParamsInfo runParamsInfo=gson.fromJson(object.getString("data"), new TypeToken<RunParamsInfo>(){}.getType());
                    if (view!=null){
                        view.onRunParams(object.getInt("code"),runParamsInfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String msg) {
                RunParamsInfo runParamsInfo=new RunParamsInfo();
                if (view!=null){
                    view.onRunParams(1,runParamsInfo);
                }
                if (view!=null){
                    view.dismissLoading();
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
