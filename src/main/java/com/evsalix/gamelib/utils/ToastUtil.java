package com.evsalix.gamelib.utils;

import com.evsalix.gamelib.util.ToastUtils;

/**
 * Other name of ToastUtils.
 */
public class ToastUtil extends ToastUtils {
}
