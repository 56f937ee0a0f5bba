/*
 * Response whose data lists template names in two groups, fail and cancel, and both groups use the
 * same single-name entry type. DataBean and its entry implement Serializable, so the data block
 * can be serialized apart from the outer response.
 */
package com.evsalix.gamelib.bean;

import java.io.Serializable;
import java.util.List;

public class TemplateNoticeInfo extends ResponseBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private List<FailBean> fail;
        /**
         * cancel reuses FailBean, so both lists carry only a name per entry.
         */
        private List<FailBean> cancel;

        public List<FailBean> getFail() {
            return fail;
        }

        public void setFail(List<FailBean> fail) {
            this.fail = fail;
        }

        public List<FailBean> getCancel() {
            return cancel;
        }

        public void setCancel(List<FailBean> cancel) {
            this.cancel = cancel;
        }

        public static class FailBean implements Serializable {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
