/*
 * Fetches the banner list through the Banner request singleton and passes it, parsed by Gson into
 * BannerInfo objects, to a BannerCallback.Callback view together with the response code and
 * message. The raw response is logged under the tag TAG before parsing. On network failure the
 * view is told to dismiss loading, shown the error, and then given onDataLoaded, without any
 * onBannerList call.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.BannerInfo;
import com.evsalix.app.callback.BannerCallback;
import com.evsalix.app.request.Banner;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerPresenter extends BasePresenter<BannerCallback.Callback> {

    public void loadBanners() {
        Banner.getInstance().loadBanner(new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject model) {
                JSONObject json;
                try {
                    json = new JSONObject(model.toString());
                    Log.i("TAG", json.toString());
                    if (json.get("data") != null) {
                        // The data text is parsed as a JSON array of BannerInfo. A JSON null data
                        // value passes the check above, because JSONObject.NULL is not Java null,
                        // and Gson then returns a null list that goes to the view unchanged.
                        List<BannerInfo> bannerList = new Gson().fromJson(json.getString("data"), new TypeToken<List<BannerInfo>>() {
                        }.getType());
                        //回调
                        if (view != null) {
                            view.onBannerList(json.getInt("code"), json.getString("message"), bannerList);
                        }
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
                if (view != null ){
                    view.onDataLoaded();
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
