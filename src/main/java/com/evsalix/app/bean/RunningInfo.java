/*
 * A FindListInfo entry that also carries an instancekey string, read-only.
 */
package com.evsalix.app.bean;

public class RunningInfo extends FindListInfo {

    private String instancekey;

    public String getInstancekey() {
        return instancekey;
    }
}
