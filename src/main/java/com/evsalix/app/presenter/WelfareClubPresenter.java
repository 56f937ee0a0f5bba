package com.evsalix.app.presenter;

import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.contract.WelfareClubContract;

/**
 * 福利社主界面；界面只做入口，不请求数据
 */
public class WelfareClubPresenter extends BasePresenter<WelfareClubContract> {
}
