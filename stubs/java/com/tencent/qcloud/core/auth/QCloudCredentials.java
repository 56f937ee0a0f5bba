// Stand-in for qcloud-foundation's QCloudCredentials: the secret id a request is signed for.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
