/*
 * Reference-counts a single SQLiteDatabase. initializeInstance must run before getInstance, and
 * each openDatabase must be matched by one closeDatabase. All counting is synchronized on the one
 * instance.
 */
package com.qc.qcloginsdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database shared by every caller: the first open opens it, the last close closes it.
 */
public class DbManager {
    private static DbManager instance;
    private static SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCounter;

    public static synchronized void initializeInstance(SQLiteOpenHelper openHelper) {
        // Later calls are ignored, so the first helper passed stays in use.
        if (instance == null) {
            instance = new DbManager();
            helper = openHelper;
        }
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DbManager is not initialized");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        // Only the first open of a cycle asks the helper; later ones share the database it
        // returned.
        if (openCounter == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        openCounter--;
        // The database is closed only when the count is back at zero, so one caller cannot close
        // it under another; the next open starts a new cycle and reopens it.
        if (openCounter == 0) {
            database.close();
        }
    }
}
