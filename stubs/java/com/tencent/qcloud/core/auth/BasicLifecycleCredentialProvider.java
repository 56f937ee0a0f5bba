// Stand-in for qcloud-foundation's BasicLifecycleCredentialProvider: keeps the fetched credentials until their key time ends.
package com.tencent.qcloud.core.auth;

import com.tencent.cos.xml.exception.CosXmlClientException;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    /**
     * Declares the COS client exception here, while qcloud-foundation's provider declares
     * QCloudClientException, the type CosXmlClientException extends.
     */
    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws CosXmlClientException;

    @Override
    public synchronized QCloudCredentials getCredentials() throws CosXmlClientException {
        if (credentials == null || !credentials.isValid()) {
            credentials = fetchNewCredentials();
        }
        return credentials;
    }
}
