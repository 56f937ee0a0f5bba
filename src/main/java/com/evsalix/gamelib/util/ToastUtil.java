package com.evsalix.gamelib.util;

/**
 * Other name of ToastUtils.
 */
public class ToastUtil extends ToastUtils {
}
