/*
 * Checks that encrypt is the MD5 hex of the input with a fixed suffix appended, and that encrypt16
 * is its characters 8 to 23, the middle 16 of the 32.
 */
package com.ixrera.mc.web.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

class Md5AesEncryptUtilTest {

    @Test
    void encrypt16IsTheMiddleOfEncrypt() throws Exception {
        String md5 = Md5AesEncryptUtil.encrypt("admin");
        assertEquals(DigestUtils.md5Hex("admin" + "ixrera0123456789"), md5);
        assertEquals(md5.substring(8, 24), Md5AesEncryptUtil.encrypt16("admin"));
    }
}
