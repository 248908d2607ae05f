/*
 * Wraps one private preferences file named "mdata" behind static getters and setters that share a
 * single editor. init must be called before any other method, because they all use the fields it
 * sets.
 */
package com.qc.qcbasecompose.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtils {


    private static final String SHAREPER_NAME = "mdata";
    private static SharedPreferences.Editor editor;
    private static SharedPreferences mSharedPreferences = null;

    public static void init(Context context) {
        // Only the first init opens the file; contexts passed to later calls are ignored.
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SHAREPER_NAME, Context.MODE_PRIVATE);
            editor = mSharedPreferences.edit();
            editor.apply();
        }
    }


    public static void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk when the call returns.
        editor.commit();
    }

    public static String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public static String getObject(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public static void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Stores "" instead of removing the key, so getString then reads the same "" it returns for an
     * absent key.
     */
    public static void deleteKey(String key){
        putString(key,"");
    }
}
