package com.evsalix.app.base;

/**
 **************************************************
 * @说明 Presenter 基类
 **************************************************
 */
public abstract class BasePresenter<T extends BaseView> {

    /**
     * view is null between detachView and the next attachView, so callbacks must check it.
     */
    protected T view;
    protected b.a.b.a_2 disposable;
    protected int totalCount;
    protected int totalPages;
    protected int pageNumber = 1;
    protected int firstPage = 1;
    protected int startPage = 1;
    protected int pageSize = 20;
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

    public void detachView() {
        view = null;
        disposeRequests();
    }

    /**
     * refresh restarts paging at page 1; loadMore leaves paging to onLoadMore.
     */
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
}
