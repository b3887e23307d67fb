/*
 * Provides request helpers: an MD5 hex digest and the current Unix time in seconds.
 */
package com.tellerel.sdk2.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class RequestUtils {
    public static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // Signum 1 keeps the number positive and %032x pads leading zeros, so the result is
            // always 32 lowercase hex characters.
            return String.format("%032x", new BigInteger(1, b));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
