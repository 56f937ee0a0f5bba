package com.evsalix.gamelib.utils;

/**
 * Other name of gamelib.util.ScreenUtils.
 */
public class ScreenUtils extends com.evsalix.gamelib.util.ScreenUtils {
}
