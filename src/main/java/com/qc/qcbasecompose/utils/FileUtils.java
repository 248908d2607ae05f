/*
 * Resolves storage folders and reads or writes whole UTF-8 text files in them. The path helpers
 * give "" when storage is unavailable, and the read gives "" for a missing file or any error, so
 * callers test for "" and never get null from them.
 */
package com.qc.qcbasecompose.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Key/value text files: a folder and a file name per key. "" stands for no path and no data.
 */
public class FileUtils {

    /**
     * The folder under the shared external storage, or "" when it is not mounted.
     */
    public static String getSDCardPath(String subPath) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        // The subPath is appended after a slash, so "a/b" gives the external root followed by
        // /a/b; the folder is neither checked nor created here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + subPath;
    }

    /**
     * The app's own external folder of that name, or "" when there is none.
     */
    public static String getOutsideFilePath(Context context, String name) {
        if (context == null) {
            return "";
        }
        // getExternalFilesDir returns null when the app's external storage is unavailable, and
        // that null becomes "".
        File dir = context.getExternalFilesDir(name);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static String getJsonFormFile(String dir, String fileName) {
        try {
            File file = new File(dir, fileName);
            // A directory or an absent file gives "" without reaching the read.
            if (!file.isFile()) {
                return "";
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void saveJsonToFile(String dir, String fileName, String content) {
        try {
            File folder = new File(dir);
            // The result of mkdirs is ignored; it is false when the folder already exists, and the
            // write goes ahead either way.
            folder.mkdirs();
            // String.valueOf turns null content into the text "null"; Files.write with no options
            // creates the file or replaces an existing one in full.
            Files.write(new File(folder, fileName).toPath(), String.valueOf(content).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Failures are printed and not rethrown.
            e.printStackTrace();
        }
    }
}
