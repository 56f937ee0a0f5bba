/*
 * Loads the records of card purchases page by page using the inherited pageNumber and pageSize.
 * loadData reloads the current page and onLoadMore the next one, both through loadPage. pageNumber
 * advances only on success, and the view receives a zero-based page index. An expired token leads
 * to view.onExit.
 */
package com.evsalix.app.presenter;

import com.google.gson.reflect.TypeToken;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.CardGetInfo;
import com.evsalix.app.contract.ConsumeContract;
import com.evsalix.app.request.MallRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 商城消费（包段卡购买）记录，refresh 从第一页加载，loadMore 加载下一页
 */
public class MallConsumePresenter extends BasePresenter<ConsumeContract.ConsumeView> {

    @Override
    public void loadData() {
        // Reloads the page in pageNumber.
        loadPage(pageNumber);
    }

    @Override
    public void onLoadMore() {
        // Asks for pageNumber + 1; a failure leaves the counter, so repeating the call retries the
        // same page.
        loadPage(pageNumber + 1);
    }

    @Override
    protected void onTokenExpired() {
        if (view != null)
            view.onExit();
    }

    /**
     * 回调的最后一个参数为 0 时替换列表，否则追加
     */
    private void loadPage(final int page) {
        MallRequest.getInstance().getCardRecord(page, pageSize, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                List<CardGetInfo> records = parseData(json, new TypeToken<List<CardGetInfo>>() {
                }.getType());
                // Moving pageNumber only on code 0 keeps a failed page from being skipped.
                if (code == 0)
                    pageNumber = page;
                if (view != null)
                    view.onRecordsLoaded(code, message, records, page - 1);
            }

            @Override
            protected void onFailure(String failureInfo) {
                super.onFailure(failureInfo);
                // A failure is reported as code 1 with null records and the page index.
                if (view != null)
                    view.onRecordsLoaded(1, failureInfo, null, page - 1);
            }
        });
    }
}
