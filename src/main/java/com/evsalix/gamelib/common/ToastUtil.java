package com.evsalix.gamelib.common;

import com.evsalix.gamelib.util.ToastUtils;

/**
 * Other name of ToastUtils.
 */
public class ToastUtil extends ToastUtils {
}
