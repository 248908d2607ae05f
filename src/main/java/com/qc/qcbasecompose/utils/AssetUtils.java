/*
 * Copies a bundled asset's bytes through the AssetManager into memory and decodes them as UTF-8,
 * giving the whole text at once.
 */
package com.qc.qcbasecompose.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtils {

    /**
     * A text asset in full, or "" when it cannot be read.
     */
    public static String getAssetContent(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read() returns -1; only the n bytes actually read
            // are copied, so a short last chunk adds no stale bytes.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing asset or read error ends here, and try-with-resources has already closed
            // the stream.
            e.printStackTrace();
            return "";
        }
    }
}
