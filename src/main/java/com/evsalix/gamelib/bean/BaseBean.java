/*
 * Empty Serializable root, so each subclass, such as Config, is Serializable too.
 */
package com.evsalix.gamelib.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
