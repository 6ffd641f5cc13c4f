/*
 * Hashes with MD5 and writes each of the 16 digest bytes as two hex digits, so the result is 32
 * characters.
 */
package com.ss.union.game.sdk.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests, in lower-case hex.
 */
public class Md5Utils {

    public static String md5(byte[] bytes) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // %02x pads and masks the byte: 0x0a gives "0a", and the negative byte -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
