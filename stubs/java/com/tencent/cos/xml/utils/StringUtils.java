// Stand-in for the COS SDK's StringUtils (toHexString: lower-case hex of bytes).
package com.tencent.cos.xml.utils;

public class StringUtils {
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
