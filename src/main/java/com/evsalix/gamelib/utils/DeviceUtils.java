package com.evsalix.gamelib.utils;

/**
 * Other name of gamelib.util.DeviceUtils.
 */
public class DeviceUtils extends com.evsalix.gamelib.util.DeviceUtils {
}
