/*
 * Loads the user's points-earning records page by page, using the inherited pageNumber and
 * pageSize in the same way as the spending-record presenter. loadData reloads the current page,
 * onLoadMore asks for the next one, and both funnel into loadPage. pageNumber moves only when a
 * page succeeds. An expired token leads to view.onLogout.
 */
package com.evsalix.app.presenter;

import com.google.gson.reflect.TypeToken;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.IntegralGetInfo;
import com.evsalix.app.contract.IntegralGetContract;
import com.evsalix.app.request.WelfareRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 积分获取记录，refresh 从第一页加载，loadMore 加载下一页
 */
public class IntegralGetPresenter extends BasePresenter<IntegralGetContract.IntegralGetView> {

    @Override
    public void loadData() {
        // Reloads the page that pageNumber currently names.
        loadPage(pageNumber);
    }

    @Override
    public void onLoadMore() {
        // Requests one page beyond the last success without changing pageNumber yet.
        loadPage(pageNumber + 1);
    }

    @Override
    protected void onTokenExpired() {
        if (view != null)
            view.onLogout();
    }

    /**
     * 回调的最后一个参数为 0 时替换列表，否则追加
     */
    private void loadPage(final int page) {
        WelfareRequest.getInstance().getIntegralGetList(page, pageSize, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                List<IntegralGetInfo> records = parseData(json, new TypeToken<List<IntegralGetInfo>>() {
                }.getType());
                // Keeping pageNumber on failure means a retry of load-more fetches the page that
                // was missed.
                if (code == 0)
                    pageNumber = page;
                if (view != null) {
                    // Hides the loading indicator first, so it is cleared whether the code is 0 or
                    // an error.
                    view.onHideLoading();
                    view.onDataLoaded(code, message, records, page - 1);
                }
            }

            @Override
            protected void onFailure(String failureInfo) {
                super.onFailure(failureInfo);
                if (view != null) {
                    view.onHideLoading();
                    // Failure is delivered as code 1 with null records; page 1 maps to index 0 and
                    // page 4 to 3.
                    view.onDataLoaded(1, failureInfo, null, page - 1);
                }
            }
        });
    }
}
