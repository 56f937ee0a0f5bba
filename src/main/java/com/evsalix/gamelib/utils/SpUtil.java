package com.evsalix.gamelib.utils;

/**
 * Other name of gamelib.util.SpUtil.
 */
public class SpUtil extends com.evsalix.gamelib.util.SpUtil {
}
