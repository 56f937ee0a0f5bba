/*
 * Response envelope that adds a list of RunningInfo entries, as data, to the fields inherited from
 * ResponseBase.
 */
package com.evsalix.app.bean;

import java.util.List;

public class InstanceResponse extends ResponseBase {

    private List<RunningInfo> data;

    public List<RunningInfo> getData() {
        return data;
    }

    public void setData(List<RunningInfo> data) {
        this.data = data;
    }
}
