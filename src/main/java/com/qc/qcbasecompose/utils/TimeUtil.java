/*
 * Gives the current time in whole seconds, as a number or as text, and formats a seconds value as
 * a calendar date in the device's default time zone and locale.
 */
package com.qc.qcbasecompose.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unix time in seconds, the unit of every signed request's time and of the server's dates.
 */
public class TimeUtil {

    public static long unixTime() {
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }

    /**
     * Seconds as text to a date such as 2024-03-01; "" when it is not a number.
     */
    public static String YearMonthDay(String unixSeconds) {
        try {
            long seconds = Long.parseLong(unixSeconds.trim());
            // Seconds are scaled back to milliseconds for Date; a new formatter on each call means
            // no SimpleDateFormat is shared between threads.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
        } catch (Exception e) {
            // Null, blank and non-numeric text all end here.
            return "";
        }
    }
}
