/*
 * Converts between text and Base64 of AES under one fixed key, in both directions: encode encrypts
 * UTF-8 bytes and writes Base64 without line breaks, and decode undoes both steps. On failure,
 * decode prints the error and returns "", which StatisticsSdk treats as no value, while encode
 * throws an unchecked exception.
 */
package com.qc.qcsmallsdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server time travels as Base64 of AES/ECB/PKCS5Padding under the key below, which the SDK
 * and its server share.
 */
public class AESUtils {
    /**
     * Sixteen bytes make this a 128-bit AES key.
     */
    private static final byte[] KEY = "qcsdk.time.key16".getBytes(StandardCharsets.UTF_8);

    public static String decode(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Base64.DEFAULT accepts line breaks in the input; a wrong key or damaged data fails
            // in doFinal, and decode then returns "".
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encode(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // NO_WRAP keeps the output on one line; null data fails on getBytes and is rethrown as
            // IllegalStateException.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
