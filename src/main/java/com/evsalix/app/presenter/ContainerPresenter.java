/*
 * Presenter bound to a ViewCallback view, with nothing beyond its base.
 */
package com.evsalix.app.presenter;

import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.ViewCallback;

public class ContainerPresenter extends BasePresenter<ViewCallback> {
}
