/*
 * Static holder: init must run before getApplication, which otherwise returns null, and a later
 * init replaces the stored Application.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Application;

/**
 * Keeps the Application for code that has no Context of its own.
 */
public class ApplicationUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
