package com.evsalix.gamelib.util;

/**
 * Other name of JsonUtils.
 */
public class JsonUtil extends JsonUtils {
}
