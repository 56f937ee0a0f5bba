/*
 * Helpers for signing requests: a SHA-1 hex digest, and a parameter map with an HMAC-SHA256
 * signature, a nonce and a creation time. createSignParams signs a local timestamp plus the nonce
 * with AppConfig.signKey. It reports the time shifted by the gap UserStore keeps between server
 * and local clocks.
 */
package com.evsalix.app.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.evsalix.gamelib.util.AppConfig;

public class SignUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String sha1Hex(String text)throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // The text is turned into bytes with the platform's default charset.
        md.update(text.getBytes());
        byte[] digest = md.digest();
        return toHex(digest);
    }

    private static  String toHex(byte[] bytes) {

        StringBuilder ret = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF maps signed bytes to 0..255. A single hex digit gets a leading
            // zero so every byte takes two characters, for example 0x0A gives 0a.
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() == 1) {
                ret.append('0').append(hex);
            } else {
                ret.append(hex);
            }
        }
        return ret.toString();
    }

    public static Map<String,Object> createSignParams(){
        Map<String,Object> params = new HashMap<>();
        //随机数
        String rand = String.valueOf(RANDOM.nextInt(90000) + 10000);
        long createTime = System.currentTimeMillis();
        //原文 = 时间戳 + 随机数
        String src = System.currentTimeMillis() + rand;
        try {
            String signBase64 = hmacSha256Base64(src, AppConfig.signKey);
            // 使用服务器校准后的时间
            long realCreateTimeLong = System.currentTimeMillis() - UserStore.getSyncLocalTime() + UserStore.getSyncServerTime();
            params.put("sign",signBase64);
            params.put("createTime",String.valueOf(realCreateTimeLong));
            params.put("nonce",rand);
            return params;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if something above throws. Signing errors never get here, because
        // hmacSha256Base64 catches them and returns an empty string.
        return null;
    }

    /**
     * hmacSHA256签名并转Base64
     */
    private static String hmacSha256Base64(String data, String key) {
        String encodedReuslt = "";
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");

            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            byte[] digest = sha256_HMAC.doFinal(data.getBytes());

            // NO_WRAP keeps the Base64 output on one line with no trailing newline.
            final String base64 = Base64.encodeToString(digest, Base64.NO_WRAP);

            encodedReuslt = base64;
        } catch (Exception e) {
            System.out.println("Error HmacSHA256 ===========" + e.getMessage());
        }
        return encodedReuslt;
    }
}
