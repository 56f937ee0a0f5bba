/*
 * Binds BasePresenter to BaseMarkerCallback views and adds no requests.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.BaseMarkerCallback;

public class PlaceholderPresenter extends BasePresenter<BaseMarkerCallback> {

}
