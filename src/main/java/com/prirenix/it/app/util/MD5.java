/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 32-character lowercase hex digest.
 */
package com.prirenix.it.app.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5 转换类
 */
public class MD5 {
    public static String sign(String content) {
        String hex = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes("UTF-8"));
            byte[] md5 = digest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < md5.length; i++) {
                // 0xFF & widens the signed byte to 0–255. Integer.toHexString drops leading zeros,
                // so one-digit values are padded: 0x0A becomes "0a", keeping two characters per
                // byte.
                if (Integer.toHexString(0xFF & md5[i]).length() == 1) {
                    buffer.append("0").append(Integer.toHexString(0xFF & md5[i]));
                } else {
                    buffer.append(Integer.toHexString(0xFF & md5[i]));
                }
            }
            hex = buffer.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
        }
        // If either checked exception occurs, hex stays as its initial empty string, so a failure
        // returns that string rather than throwing.
        return hex;
    }
}
