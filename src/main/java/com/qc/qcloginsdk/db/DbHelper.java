/*
 * Supplies the SQLite database that holds saved user rows, choosing its file location before the
 * helper is constructed. getMyDatabaseName tries to place user1.db under the app files folder, in
 * a subfolder per app id, and falls back to the bare DB_NAME whenever that cannot be set up.
 * onCreate and onUpgrade run the same create-if-not-exists statement, so going from version 1 to 2
 * only adds the user table when it is absent and leaves existing rows and columns untouched.
 */
package com.qc.qcloginsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.PermissionManager;

import java.io.File;
import java.io.IOException;

class DbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "user1.db";
    private static final int DB_VERSION = 2;
    public static final String TABLE_NAME_USER = "user";


    DbHelper(Context context) {
        super(context, getMyDatabaseName(context), null, DB_VERSION);
    }

    /**
     * 获取数据库本地路径，失败时退回默认数据库名. The folder is in the app's private files, since
     * the rows hold session tokens and phone numbers.
     */
    private static String getMyDatabaseName(Context context) {
        String dbDir = new File(context.getFilesDir(), Constant.FILENAME_BASE + "/db") + File.separator + QcSdkInfo.getAppId();
        File file = new File(dbDir);
        // Only when the permission flag is off and the folder already exists does this skip
        // straight to the default name; otherwise the folder is created if missing, and a failed
        // mkdirs also gives the default name.
        if (PermissionManager.getInstance().isRequestSdkPermission() || !file.exists()) {
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return DB_NAME;
                }
            }
        } else {
            return DB_NAME;
        }
        File dbFile = new File(dbDir + File.separator + DB_NAME);

        try {
            // An empty file is created up front; any failure to create or find it, or an
            // IOException, returns the plain DB_NAME instead of the custom path.
            if (!dbFile.exists()) {
                if (!dbFile.createNewFile()) {
                    return DB_NAME;
                }
                if (!dbFile.exists()) {
                    return DB_NAME;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return DB_NAME;
        }
        // The full path is passed to the helper as the database name.
        return dbDir + File.separator + DB_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("DbHelper onCreate");
        String createUserTableSql = "create table if not exists " + TABLE_NAME_USER +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "open_id varchar(32) not null ," +
                "user_account varchar(32)," +
                "user_phone varchar(32)," +
                " token varchar(32) not null," +
                "time int not null);";
        db.execSQL(createUserTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("DbHelper onUpgrade");
        String createUserTableSql = "create table if not exists " + TABLE_NAME_USER +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "open_id varchar(32) not null ," +
                "user_account varchar(32)," +
                "user_phone varchar(32)," +
                " token varchar(32) not null," +
                "time int not null);";
        db.execSQL(createUserTableSql);
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the helper's open database when this object is collected.
        close();
        super.finalize();
    }
}
