/*
 * Base for presenters that hold a nullable view and a set of disposable requests, along with
 * paging and selection counters for subclasses. refresh, reload and loadMore are entry points that
 * forward to the loadData and onLoadMore hooks. ResultCallBack turns each JSON response into a
 * call to onResult with its code and message, and sends failures and token expiry back to the view
 * when one is attached.
 */
package com.evsalix.app.base;

import com.evsalix.app.api.SubscribeCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 **************************************************
 * @说明 Presenter 基类
 **************************************************
 */
public abstract class BasePresenter<T extends BaseView> {

    protected T view;
    protected io.reactivex.disposables.CompositeDisposable disposable;
    protected int totalCount;
    protected int totalPages;
    /**
     * Pages start counting at 1, and refresh resets pageNumber to this value before loading.
     */
    protected int pageNumber = 1;
    protected int firstPage = 1;
    protected int startPage = 1;
    protected int pageSize = 20;
    /**
     * -1 means nothing is selected.
     */
    protected int selectedIndex = -1;
    protected int selectedId = -1;
    protected int lastPosition = -1;

    public void attachView(T view) {
        this.view = view;
    }

    protected void disposeRequests() {
        if (disposable != null)
            disposable.dispose();
    }

    /**
     * Once this runs, any callback that is still in flight sees view as null.
     */
    public void detachView() {
        view = null;
        disposeRequests();
    }

    public void refresh() {
        pageNumber = 1;
        loadData();
    }

    public void loadMore() {
        onLoadMore();
    }

    public void reload() {
        loadData();
    }

    public void loadData() {

    }

    public void onLoadMore() {

    }

    public void onDestroy() {
    }

    /**
     * 登录失效时通知 view，子类可换成自己 view 的回调
     */
    protected void onTokenExpired() {
        if (view != null)
            view.onTokenInvalid();
    }

    /**
     * 把响应里的 data 转成 bean；data 为空时返回 null
     */
    protected static <D> D parseData(JSONObject json, Type type) {
        return new Gson().fromJson(json.optString("data"), type);
    }

    /**
     * 读取响应信封的 code、message 交给 onResult；失败时关闭加载并显示错误
     */
    protected abstract class ResultCallBack extends SubscribeCallBack {

        /**
         * Called only when the envelope has both a numeric code and a string message; if either is
         * missing, getInt or getString throws and onSuccess just prints the error.
         */
        protected abstract void onResult(int code, String message, JSONObject json) throws JSONException;

        @Override
        protected void onSuccess(JsonObject jsonObject) {
            try {
                // Gson's tree is reparsed as an org.json object through its string form so that
                // onResult can use org.json accessors.
                JSONObject json = new JSONObject(jsonObject.toString());
                onResult(json.getInt("code"), json.getString("message"), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onFailure(String failureInfo) {
            // Failures that arrive after the view has been detached are dropped without a message.
            if (view != null) {
                view.dismissLoading();
                view.showError(failureInfo);
            }
        }

        @Override
        protected void onCompleted() {
        }

        @Override
        protected void onTokenInvalid() {
            onTokenExpired();
        }
    }
}
