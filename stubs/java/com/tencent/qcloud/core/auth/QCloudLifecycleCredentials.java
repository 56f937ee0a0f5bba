// Stand-in for qcloud-foundation's QCloudLifecycleCredentials: credentials with a sign key valid for a key time "start;end" (seconds).
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials extends QCloudCredentials {
    String getSignKey();

    String getKeyTime();

    boolean isValid();
}
