// Stand-in for qcloud-foundation's BasicQCloudCredentials (secretId, signKey, keyTime "start;end").
package com.tencent.qcloud.core.auth;

public class BasicQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId;
    private final String signKey;
    private final String keyTime;

    public BasicQCloudCredentials(String secretId, String signKey, String keyTime) {
        this.secretId = secretId;
        this.signKey = signKey;
        this.keyTime = keyTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    @Override
    public String getSignKey() {
        return signKey;
    }

    @Override
    public String getKeyTime() {
        return keyTime;
    }

    @Override
    public boolean isValid() {
        String[] times = keyTime.split(";");
        long now = System.currentTimeMillis() / 1000;
        return times.length == 2 && now >= Long.parseLong(times[0]) && now < Long.parseLong(times[1]);
    }
}
