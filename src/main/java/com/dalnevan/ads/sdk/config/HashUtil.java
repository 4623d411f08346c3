package com.dalnevan.ads.sdk.config;

import java.security.MessageDigest;

public class HashUtil {
    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes; names cached game pages.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps each byte unsigned, so it becomes exactly two hex digits, 32
                // characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // The fallback is String.hashCode, which can be negative and is much shorter than the
            // hex form.
            return String.valueOf(text.hashCode());
        }
    }
}
