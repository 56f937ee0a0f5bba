/*
 * Adds no methods and only makes BaseView available under this name.
 */
package com.evsalix.app.callback;

import com.evsalix.app.base.BaseView;

public interface BaseMarkerCallback extends BaseView {

}
