/*
 * List of quality options, each with an int id, a display name and a selected flag, and no
 * ResponseBase status fields. The setters do no checking, so several options or none may be
 * selected.
 */
package com.evsalix.gamelib.bean;

import java.util.List;

public class QualityBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private int id;
        private String name;
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
