package com.evsalix.gamelib.widget;

/**
 * Same helpers as DensityUtil under the name some screens import.
 */
public class DisplayUtil extends DensityUtil {
}
