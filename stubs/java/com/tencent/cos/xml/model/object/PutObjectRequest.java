// Stand-in for the COS SDK's PutObjectRequest: upload of a local file to bucket/cosPath.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.listener.CosXmlProgressListener;

import java.util.Set;

public class PutObjectRequest {
    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private long signDurationSeconds;
    private CosXmlProgressListener progressListener;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public String getBucket() { return bucket; }
    public String getCosPath() { return cosPath; }
    public String getSrcPath() { return srcPath; }

    /** Signature lifetime in seconds; the header/parameter sets name what the signature covers. */
    public void setSign(long signDurationSeconds, Set<String> headerKeys, Set<String> queryKeys) {
        this.signDurationSeconds = signDurationSeconds;
    }

    public long getSignDuration() { return signDurationSeconds; }

    public void setProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public CosXmlProgressListener getProgressListener() { return progressListener; }
}
