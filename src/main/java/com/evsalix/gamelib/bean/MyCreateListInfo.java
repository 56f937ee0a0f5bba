/*
 * Response listing entries that each carry an id, a name, an app name, an app uuid and an
 * isDefault value, plus a separate count. The count is set independently of data, so it need not
 * equal data.size(). DefaultTemplateInfo.DataBean extends the entry type, so changing its fields
 * changes that response too.
 */
package com.evsalix.gamelib.bean;

import java.util.List;

public class MyCreateListInfo extends ResponseBase {

    private int count;
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private String appName;
        private String appUuid;
        /**
         * This is an int rather than a boolean, and the shown code gives no mapping of its values.
         */
        private int isDefault;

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

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppUuid() {
            return appUuid;
        }

        public void setAppUuid(String appUuid) {
            this.appUuid = appUuid;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }
    }
}
