/*
 * Response whose data is a list of templates, each reusing every field of
 * MyCreateListInfo.DataBean and adding a keymap string.
 */
package com.evsalix.gamelib.bean;

import java.util.List;

public class DefaultTemplateInfo extends ResponseBase {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Code that takes the created-list entry type also accepts these entries.
     */
    public static class DataBean extends MyCreateListInfo.DataBean {

        private String keymap;

        public String getKeymap() {
            return keymap;
        }

        public void setKeymap(String keymap) {
            this.keymap = keymap;
        }
    }
}
