/*
 * Loads the user's invite records page by page with the inherited pageNumber and pageSize.
 * refreshRecords always starts at page 1 and loadMoreRecords asks for the page after the last
 * success. Both go through loadPage, which moves pageNumber only on success. An expired token
 * leads to view.onLogout.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.InviteRecordInfo;
import com.evsalix.app.contract.InviteRecordContract;
import com.evsalix.app.request.WelfareRequest;

import org.json.JSONObject;

/**
 * 邀请记录，分页加载
 */
public class InviteRecordPresenter extends BasePresenter<InviteRecordContract.InviteRecordView> {

    public void refreshRecords() {
        // Starts at page 1 whatever pageNumber holds.
        loadPage(1);
    }

    public void loadMoreRecords() {
        // Builds on pageNumber, which only successful pages update.
        loadPage(pageNumber + 1);
    }

    @Override
    protected void onTokenExpired() {
        // The expired-token hook becomes view.onLogout.
        if (view != null)
            view.onLogout();
    }

    /**
     * 回调的最后一个参数为 0 时替换列表，否则追加
     */
    private void loadPage(final int page) {
        WelfareRequest.getInstance().getInviteRecord(page, pageSize, new ResultCallBack() {
            @Override
            protected void onResult(int code, String message, JSONObject json) {
                // Each page is one InviteRecordInfo object rather than a list, but the page index
                // is still passed to the view.
                InviteRecordInfo recordInfo = parseData(json, InviteRecordInfo.class);
                // On failure pageNumber stays, so the same next page is requested again.
                if (code == 0)
                    pageNumber = page;
                if (view != null)
                    view.onRecordsLoaded(code, message, recordInfo, page - 1);
            }

            @Override
            protected void onFailure(String failureInfo) {
                super.onFailure(failureInfo);
                // A transport failure is reported as code 1 with a null record and the same page
                // index.
                if (view != null)
                    view.onRecordsLoaded(1, failureInfo, null, page - 1);
            }
        });
    }
}
