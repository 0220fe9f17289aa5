/*
 * Hashes the UTF-8 bytes of the text with MD5 into 32 lower-case hex digits; null text throws
 * NullPointerException.
 */
package com.welbelix.fusionsdk.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MkMD5 {

    /** The MD5 of the text's UTF-8 bytes, in lower-case hex. */
    public static String stringToMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as a positive number. The zero padding keeps the result at
            // 32 digits, so a digest whose first byte is 0x00 does not lose its leading zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
