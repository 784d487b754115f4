/*
 * Produces MD5 hex digests of text with a key appended: encrypt(data) uses the class KEY, and
 * encrypt16 keeps 16 characters of the 32-character digest.
 */
package com.ixrera.mc.web.utils;

import org.apache.commons.codec.digest.DigestUtils;

public class Md5AesEncryptUtil {
    private static String KEY = "ixrera0123456789";

    public static String encrypt(String data, String key)
            throws Exception {
        try {
            // A null data is concatenated as the text "null" and hashed as that string.
            return DigestUtils.md5Hex(data + key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encrypt(String data) throws Exception {
        return encrypt(data, KEY);
    }

    public static String encrypt16(String data)
            throws Exception {
        String md532 = encrypt(data);
        // md5Hex always yields 32 hex characters, so this keeps the middle 16, positions 8 through
        // 23.
        return md532.substring(8, 24);
    }

}
