/*
 * Client update info: the version string, where to fetch the installer, and whether the update is
 * mandatory.
 */
package com.evsalix.app.bean;

public class ClientVersionInfo {

    private String clientVersion;
    private String installationUrl;
    private boolean mandatoryUpdate;

    public String getClientVersion() {
        return clientVersion;
    }

    public String getInstallationUrl() {
        return installationUrl;
    }

    public boolean isMandatoryUpdate() {
        return mandatoryUpdate;
    }
}
