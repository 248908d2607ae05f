/*
 * Loads the device's system property file once, in the private constructor, into a Properties
 * table that callers then query with a fallback value.
 */
package com.qc.qcbasecompose.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system's build properties, read from /system/build.prop.
 */
public class BuildProperties {
    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        try (InputStream in = new FileInputStream(new File("/system/build.prop"))) {
            properties.load(in);
        }
    }

    /**
     * Throws IOException when the file cannot be opened or read, so callers handle that instead of
     * getting an empty table.
     */
    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String key, String defaultValue) {
        // Any key the file does not contain gives defaultValue.
        return properties.getProperty(key, defaultValue);
    }
}
