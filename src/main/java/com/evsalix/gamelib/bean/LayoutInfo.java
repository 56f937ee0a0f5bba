/*
 * Empty nested types only; they declare no fields or methods.
 */
package com.evsalix.gamelib.bean;

public class LayoutInfo {

    public static class ItemsBean {

        public static class KeyListBean {
        }
    }
}
