package com.evsalix.gamelib.util;

/**
 * Other name of NetworkUtil.
 */
public class NetworkUtils extends NetworkUtil {
}
