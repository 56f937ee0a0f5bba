/*
 * An outer holder class whose only member is an empty nested ListBean type.
 */
package com.evsalix.app.bean;

public class InputMethodInfo {

    public static class ListBean {
    }
}
