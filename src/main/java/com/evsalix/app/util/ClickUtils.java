package com.evsalix.app.util;

import com.evsalix.gamelib.util.ClickGuard;

/**
 * Other name of ClickGuard / ClickThrottle.
 */
public class ClickUtils extends ClickGuard {
}
