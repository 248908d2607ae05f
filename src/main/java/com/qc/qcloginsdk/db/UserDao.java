/*
 * Singleton data access for the user table, where every method opens the database through
 * DbManager and calls closeDatabase before returning. The constructor registers the helper with
 * DbManager and seeds a sentinel row whose open_id is CUR_ACCOUNT and whose token column stores
 * the openid of the current user. getCurUser follows that link, while findAll and
 * findAllByTimeOrder skip the sentinel and blank open_ids. The schema does not make open_id
 * unique, so callers choose between add and update themselves.
 */
package com.qc.qcloginsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
    private static UserDao sInstance;
    public static final String CUR_ACCOUNT = "cur";

    /**
     * DbManager must be initialized before findUserAccount, because that call opens the database
     * through DbManager; the existence check keeps repeated construction from seeding a second
     * sentinel row.
     */
    private UserDao(Context context) {
        DbHelper helper = new DbHelper(context);
        DbManager.initializeInstance(helper);
        if (!findUserAccount(CUR_ACCOUNT)) {
            UserInfo curUser = new UserInfo();
            curUser.setOpenid(CUR_ACCOUNT);
            curUser.setToken("");
            add(curUser);
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static UserDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserDao(context);
        }
        return sInstance;
    }

    /**
     * Always inserts a new row stamped with the current unix time, so adding an openid that
     * already exists leaves two rows; returns false when insert reports -1, for example when the
     * token is null against its not-null column.
     */
    public boolean add(UserInfo userInfo) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put("open_id", userInfo.getOpenid());
        values.put("token", userInfo.getToken());
        values.put("user_account", userInfo.getUser_account());
        values.put("user_phone", userInfo.getPhone());
        values.put("time", TimeUtil.unixTime());

        long rowid = db.insert(DbHelper.TABLE_NAME_USER, null, values);
        values.clear();
        DbManager.getInstance().closeDatabase();
        return rowid != -1;
    }

    /**
     * The sentinel row's token holds the current openid: if it is "abc", the row with open_id
     * "abc" is returned; an empty or missing token gives null.
     */
    public UserInfo getCurUser() {
        String openid = findToken(CUR_ACCOUNT);
        if (!TextUtils.isEmpty(openid)) {
            //查询 cur+token
            return findUser(openid);
        }
        return null;
    }

    /**
     * Removes every row with that openid and returns true if at least one was deleted.
     */
    public boolean delete(String openid) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        int rownumber = db.delete(DbHelper.TABLE_NAME_USER, "open_id=?", new String[]{openid});
        DbManager.getInstance().closeDatabase();
        return rownumber != 0;
    }
    /**
     * Refreshing the time moves this account to the front of findAllByTimeOrder.
     */
    public boolean updateTime(String openid) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("time", TimeUtil.unixTime());
        int rownumber = db.update(DbHelper.TABLE_NAME_USER, values,"open_id=?",new String[]{openid});
        values.clear();
        DbManager.getInstance().closeDatabase();
        return rownumber != 0;
    }
    /**
     * Overwrites all fields of every row matching the openid and returns false when none match,
     * without inserting; updating CUR_ACCOUNT with another openid as its token switches the
     * current user.
     */
    public boolean update(UserInfo userInfo) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put("open_id", userInfo.getOpenid());
        values.put("token", userInfo.getToken());
        values.put("user_account", userInfo.getUser_account());
        values.put("user_phone", userInfo.getPhone());
        values.put("time", TimeUtil.unixTime());

        int rownumber = db.update(DbHelper.TABLE_NAME_USER, values, "open_id=?", new String[]{userInfo.getOpenid()});
        values.clear();
        DbManager.getInstance().closeDatabase();
        return rownumber != 0;
    }

    /**
     * Returns the first matching row only, or null when none exists.
     */
    public UserInfo findUser(String open_id) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        UserInfo userInfo = null;
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[]{"open_id", "token", "user_account", "user_phone"},
                "open_id=?", new String[]{open_id}, null, null, null);
        if (cursor.moveToNext()) {
            userInfo = new UserInfo();
            userInfo.setOpenid(cursor.getString(0));
            userInfo.setToken(cursor.getString(1));
            userInfo.setUser_account(cursor.getString(2));
            userInfo.setPhone(cursor.getString(3));
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return userInfo;
    }
    /**
     * Existence check only; the token value read is not used.
     */
    public boolean findUserAccount(String open_id){
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[]{"token"},
                "open_id=?", new String[]{open_id}, null, null, null);
        if (cursor.moveToNext()) {
            cursor.close();
            DbManager.getInstance().closeDatabase();
            return true;
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return false;
    }


    /**
     * Returns "" when no row matches, so callers test with TextUtils.isEmpty.
     */
    public String findToken(String open_id) {
        String token = "";
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[]{"token"},
                "open_id=?", new String[]{open_id}, null, null, null);
        if (cursor.moveToNext()) {
            token = cursor.getString(0);
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return token;
    }

    /**
     * Rows come back in the order the database returns them; getString(0) is non-null because
     * open_id is declared not null.
     */
    public List<UserInfo> findAll() {
        List<UserInfo> list = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[]{"open_id", "token", "user_account", "user_phone"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (!cursor.getString(0).equals(CUR_ACCOUNT) && !cursor.getString(0).equals("")) {
                UserInfo userInfo = new UserInfo();
                userInfo.setOpenid(cursor.getString(0));
                userInfo.setToken(cursor.getString(1));
                userInfo.setUser_account(cursor.getString(2));
                userInfo.setPhone(cursor.getString(3));
                list.add(userInfo);
            }
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return list;
    }
    /**
     * Newest time first, so the most recently added or refreshed account leads the list.
     */
    public List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> list = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[]{"open_id", "token", "user_account", "user_phone"},
                null, null, null, null, "time desc");
        while (cursor.moveToNext()) {
            if (!cursor.getString(0).equals(CUR_ACCOUNT) && !cursor.getString(0).equals("")) {
                UserInfo userInfo = new UserInfo();
                userInfo.setOpenid(cursor.getString(0));
                userInfo.setToken(cursor.getString(1));
                userInfo.setUser_account(cursor.getString(2));
                userInfo.setPhone(cursor.getString(3));
                list.add(userInfo);
            }
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return list;
    }
}
