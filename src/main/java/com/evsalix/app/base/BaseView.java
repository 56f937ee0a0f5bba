package com.evsalix.app.base;

/**
 * View 基类
 */
public interface BaseView  {

    /**
     * Presenters report through these; showError expects non-null messages.
     */
    default void onDataLoaded() {
    }

    // the other version's name for onDataLoaded
    default void onHideLoading() {
        onDataLoaded();
    }

    void dismissLoading();

    void onTokenInvalid();

    void showError(String msg);
}
