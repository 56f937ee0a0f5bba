/*
 * Supplies credentials to the cloud storage SDK, built on the device from a stored id and key.
 * Each refresh opens a validity window starting now and lasting durationSeconds, and signs the
 * window string with HMAC-SHA1. The SDK's lifecycle provider base class calls fetchNewCredentials
 * whenever it asks for credentials.
 */
package com.evsalix.app.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 方法说明: 腾讯cos
 */

public class SignedKeyTask extends com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider {

	private String secretId;
	private String secretKey;
	private long durationSeconds;

	public SignedKeyTask(String secretId, String secretKey, long durationSeconds) {
		this.secretId = secretId;
		this.secretKey = secretKey;
		this.durationSeconds = durationSeconds;
	}

	@Override
	protected com.tencent.qcloud.core.auth.QCloudLifecycleCredentials fetchNewCredentials() {
		long startTime = System.currentTimeMillis() / 1000;
		long endTime = startTime + durationSeconds;

		// The window is epoch seconds written as start;end. For example, start 1000 with duration
		// 600 gives 1000;1600.
		String keyTime = startTime + ";" + endTime;

        String signKey = sign(secretKey, keyTime);

        // The hex HMAC of the window is used in place of the raw secret key in the credentials.
        return new com.tencent.qcloud.core.auth.BasicQCloudCredentials(secretId, signKey, keyTime);
	}

	private String sign(String secretKey, String qKeyTime) {
		// A null argument only prints a stack trace here. Execution carries on to the signing step
		// below.
		if (secretKey == null) {
			try {
				throw new IllegalArgumentException("secretKey is null");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else if (qKeyTime == null) {
			try {
				throw new IllegalArgumentException("qKeyTime is null");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
        try {
            byte[] key = secretKey.getBytes("utf-8");

            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            // HMAC-SHA1 of the UTF-8 window string, keyed by the UTF-8 secret and returned as hex.
            // Returns null if the encoding, algorithm or key is rejected.
            return com.tencent.cos.xml.utils.StringUtils.toHexString(mac.doFinal(qKeyTime.getBytes("utf-8")));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;

	}
}
