// Stand-in for qcloud-foundation's QCloudCredentialProvider: hands out the credentials a COS request is signed with.
package com.tencent.qcloud.core.auth;

import com.tencent.cos.xml.exception.CosXmlClientException;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials() throws CosXmlClientException;
}
