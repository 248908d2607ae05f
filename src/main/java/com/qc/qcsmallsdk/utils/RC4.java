/*
 * Encrypts and decrypts text with one rc4 routine, because XOR with the same keystream undoes
 * itself. encode_RC4 takes UTF-8 bytes through rc4 to unwrapped Base64, decode_RC4 reverses that,
 * and decry_RC4 starts from raw bytes. Each call builds a fresh state from the key, so calls share
 * nothing.
 */
package com.qc.qcsmallsdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * RC4 with the app secret as the key. Text travels as Base64 of the RC4 bytes of its UTF-8 form.
 */
public class RC4 {

    public static String encode_RC4(String data, String key) {
        byte[] out = rc4(data.getBytes(StandardCharsets.UTF_8), key);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decode_RC4(String data, String key) {
        // The DEFAULT flag also accepts Base64 that carries line breaks, so wrapped input decodes
        // as well.
        return decry_RC4(Base64.decode(data, Base64.DEFAULT), key);
    }

    /**
     * Bytes that are already Base64-decoded back to text.
     */
    public static String decry_RC4(byte[] data, String key) {
        return new String(rc4(data, key), StandardCharsets.UTF_8);
    }

    private static byte[] rc4(byte[] input, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key scheduling: swaps the 256 entries of s using the key bytes in a cycle, with & 0xff
        // so negative bytes count as 128–255.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[input.length];
        // Keystream pass: every step swaps two entries and XORs one input byte. The output is as
        // long as the input, and empty input gives an empty array.
        for (int n = 0, i = 0, j = 0; n < input.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (input[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
