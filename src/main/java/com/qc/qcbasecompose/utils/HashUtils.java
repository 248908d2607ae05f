/*
 * Computes MD5 over the UTF-8 bytes of text, as raw bytes or as hex, and offers two null-tolerant
 * look-ups into a String-to-Object map.
 */
package com.qc.qcbasecompose.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * MD5 in the form the server checks request signs with: 32 lower-case hex characters.
 */
public class HashUtils {

    public static String md5(String str) {
        byte[] digest = md516(str);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff keeps negative bytes positive, so byte -1 prints as "ff" and 5 as
            // "05"; sixteen bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The raw 16-byte digest of the UTF-8 text.
     */
    public static byte[] md516(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // String.valueOf makes a null input hash the text "null" instead of throwing.
            return md.digest(String.valueOf(str).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // The checked exception is wrapped in an unchecked one, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static boolean hasKey(Map<String, Object> map, String key) {
        return map != null && map.containsKey(key);
    }

    /**
     * The value as text, "" when the key is absent or null.
     */
    public static String getHashStrValue(Map<String, Object> map, String key) {
        // A missing key and a stored null both give ""; any other value uses its toString, so 12
        // gives "12".
        if (!hasKey(map, key) || map.get(key) == null) {
            return "";
        }
        return String.valueOf(map.get(key));
    }
}
