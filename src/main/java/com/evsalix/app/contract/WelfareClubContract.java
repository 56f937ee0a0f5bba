/*
 * Unlike the other contracts, the interface itself extends BaseView and adds only onHideLoading.
 */
package com.evsalix.app.contract;

import com.evsalix.app.base.BaseView;

/**
 * 福利社
 */
public interface WelfareClubContract extends BaseView {

    void onHideLoading();
}
