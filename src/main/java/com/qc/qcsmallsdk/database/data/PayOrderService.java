/*
 * Keeps a local list of payment order ids in the order_info table of pay.db. Each static method
 * opens its own PayDBOpenHelper, works on a writable database and then closes it. All three are
 * synchronized on the class, so calls to them run one at a time. Ids are recorded only while a
 * user id is present, read back in reverse cursor order, and deleted by id.
 */
package com.qc.qcsmallsdk.database.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayOrderService {

    private static void showLog(String info) {
        SmallLog.show("PayOrderService",info);
    }

    /**
     * Returns false without writing when SmallManager has no user id or when any exception occurs;
     * the time column receives the current epoch milliseconds.
     */
    public static synchronized boolean insertAll(Context context, String orderId) {
        try {
            String uid = SmallManager.getInstance().getUid();
            if(TextUtils.isEmpty(uid)) {
                return false;
            }

            // 打开一个数据库
            PayDBOpenHelper payDBOpenHelper=new PayDBOpenHelper(context);
            // 得到一个可写的数据库
            SQLiteDatabase db =payDBOpenHelper.getWritableDatabase();

            // 得到一个存放数据的集合
            ContentValues values = new ContentValues();
            values.put("order_id",orderId);
            values.put("time",System.currentTimeMillis());
            // insert()方法中三个参数的作用
            // 第一个参数表示表名称
            // 第二个参数默认为：nullColumnHack
            // 第三个参数表示ContentValues
            showLog("insert order data " + orderId);
            db.insert("order_info", null, values);
            db.close();
        } catch (Exception e) {
            showLog("insert order error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Collects every stored order id; errors are printed and swallowed, so callers get an empty or
     * partial list rather than an exception.
     */
    public static synchronized List<String> getOrderList(Context context) {
        List<String> datas = new ArrayList<>();
        try {
            String sql="select * from order_info";
            // 打开或创建pay.db数据库
            PayDBOpenHelper payDBOpenHelper=new PayDBOpenHelper(context);
            // 得到一个可写的SQLiteDatabase对象
            SQLiteDatabase sqLiteDatabase=payDBOpenHelper.getWritableDatabase();
            Cursor cursor=sqLiteDatabase.rawQuery(sql,null);
            int k=0;
            while(cursor.moveToNext()) {
                String mOrderId = cursor.getString(cursor.getColumnIndex("order_id"));
                showLog("PayOrderDBEntity order data:" + mOrderId);
                datas.add(mOrderId);
                k++;
            }
            // Reversal puts the cursor's last row first; for example, ids read as A, B, C come
            // back as C, B, A.
            Collections.reverse(datas);
            cursor.close();
            sqLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    public static synchronized void deleteOrder(Context context, List<String> orders) {
        // Null or empty input returns at once without opening the database.
        if(orders == null || orders.size() < 1) {
            return;
        }

        // The try wraps the whole loop, so one failure skips the remaining ids; each delete
        // removes every row with that order id.
        try {
            for(int i = 0; i<orders.size();i++) {
                String orderId = orders.get(i);
                PayDBOpenHelper dbOpenHelper = new PayDBOpenHelper(context);
                SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
                db.delete("order_info", "order_id=?", new String[]{orderId});
                db.close();
            }
        } catch (Exception e) {
            showLog("delete order error: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
