package com.evsalix.gamelib.utils;

/**
 * Other name of gamelib.util.NetworkUtils.
 */
public class NetworkUtils extends com.evsalix.gamelib.util.NetworkUtils {
}
