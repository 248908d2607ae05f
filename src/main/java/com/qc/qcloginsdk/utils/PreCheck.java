/*
 * Static validators for login input: blank tests over any number of strings, and format checks for
 * phone numbers, ID numbers and passwords. The format checks return false on null, and the blank
 * tests return true for it, so none of them throws on null input.
 */
package com.qc.qcloginsdk.utils;

import android.text.TextUtils;

/**
 * The input checks of the login screens.
 */
public class PreCheck {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * Returns true as soon as one value is null or whitespace only; with no arguments it returns
     * false.
     */
    public static boolean isAnyBlank(String... values) {
        for (String value : values) {
            if (value == null || value.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blank, or the text "null".
     */
    public static boolean isAnyBlankOrNull(String... values) {
        for (String value : values) {
            // isAnyBlank runs first, so trim() here never sees null; " NULL " also matches after
            // trimming.
            if (isAnyBlank(value) || "null".equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and 3-9.
     */
    public static boolean isPhoneNum(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * An 18-character ID number with a real birth date and the right check character.
     */
    public static boolean isIdCard(String idCard) {
        // The pattern admits exactly 17 digits and a last digit or X in either case, so the checks
        // below work only on such text.
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        String birth = idCard.substring(6, 14);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        // Non-lenient parsing rejects month 13 or day 32 instead of rolling them into the next
        // month or year.
        format.setLenient(false);
        try {
            format.parse(birth);
        } catch (java.text.ParseException e) {
            return false;
        }
        int sum = 0;
        // Each of the first 17 digits is multiplied by its weight, and the sum mod 11, from 0 to
        // 10, picks the expected last character in ID_CHECK_CODES; a remainder of 0 picks its
        // first character.
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Upper-casing lets a lower-case x match.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * At least two of digits, letters and punctuation.
     */
    public static boolean checkPwd(String pwd) {
        // Null or empty fails before any counting.
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        int kinds = 0;
        // Each kind counts once, however often it appears; \p{Punct} covers ASCII punctuation
        // only, so "abc123" passes with two kinds and "abcdef" fails with one.
        kinds += pwd.matches(".*\\d.*") ? 1 : 0;
        kinds += pwd.matches(".*[A-Za-z].*") ? 1 : 0;
        kinds += pwd.matches(".*[\\p{Punct}].*") ? 1 : 0;
        return kinds >= 2;
    }

    /**
     * Only digits, letters and punctuation.
     */
    public static boolean checkPwdChars(String pwd) {
        // The + needs at least one character, so empty fails, as does any space or non-ASCII
        // character.
        return pwd != null && pwd.matches("[A-Za-z\\d\\p{Punct}]+");
    }
}
