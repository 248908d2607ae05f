/*
 * Opens the pay.db SQLite database at version 1; on first creation it builds an order_info table
 * with order id and time text columns, and the upgrade hook leaves the schema as it is.
 */
package com.qc.qcsmallsdk.database.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PayDBOpenHelper extends SQLiteOpenHelper {
    private static String DBNAME = "pay.db";
    private static int DFVERSION = 1;

    public PayDBOpenHelper(Context context){
        super(context,DBNAME, null,DFVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String dataBase = "CREATE TABLE order_info( order_id varchar(100) , time VARCHAR(100) )";
        db.execSQL(dataBase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
