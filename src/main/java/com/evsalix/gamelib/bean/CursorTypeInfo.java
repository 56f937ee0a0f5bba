/*
 * A list of entries, each pairing an int type with a selected flag; it has no status fields
 * because it does not extend ResponseBase.
 */
package com.evsalix.gamelib.bean;

import java.util.List;

public class CursorTypeInfo {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * The setters do no checking, so any number of entries may be selected at once.
     */
    public static class ListBean {

        private int type;
        private boolean selected;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
