package com.evsalix.gamelib.tcp;

/**
 * Same helpers as ActivityNavigator under the name the push receiver uses.
 */
public class IntentUtil extends ActivityNavigator {
}
