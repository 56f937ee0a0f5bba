/*
 * A ResponseBase subtype with no fields of its own.
 */
package com.evsalix.gamelib.bean;

public class CloseAppBean extends ResponseBase {
}
