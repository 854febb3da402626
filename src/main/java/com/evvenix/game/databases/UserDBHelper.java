/*
 * Stores the player's account values in the private preferences file "USER_TAG" through static
 * get, set and delete calls, and also manages the SQLite file user.db, creating and upgrading its
 * talent, userinfo, equipment, dress and card tables. In this class the key-value table userinfo
 * is read and written only by the deprecated *FromDB methods, and copyUserInfo moves four of its
 * keys into the preferences the first time no "userid" is stored there. Every instance shares the
 * static connection db: the constructor sets it, open() reopens it when closed, and close() closes
 * it. The field sp is built when the class loads, so GameApplication.mContext must be set before
 * any member is first used. getUserID, getUserToken and getGapCount read the preferences and turn
 * missing values into "" or 0.
 */
package com.evvenix.game.databases;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.corelib.GameApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 玩家信息类
 */
public class UserDBHelper extends SQLiteOpenHelper {
    /**
     * One connection shared by all instances; a new instance or open() replaces it, so closing it
     * through one helper closes it for the others too.
     */
    private static SQLiteDatabase db;
    /**
     * Scratch values for the update in setUserInfoFromDB; rebuilt on each call.
     */
    private ContentValues cv;
    public static final String DBNAME = "user.db";
    /**
     * Opening a file stored at a lower version runs onUpgrade, and opening one stored at a higher
     * version runs onDowngrade.
     */
    public static final int DB_VERSION = 4;

    /**
     * Evaluated during class initialization, so a null GameApplication.mContext at that moment
     * makes the class fail to load.
     */
    public static SharedPreferences sp = GameApplication.mContext.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE);
    public static String USER_PHONE = "user_phone";

    public UserDBHelper(Context context) {
        super(context, DBNAME, null, DB_VERSION);
        // Getting the writable database here runs onCreate, onUpgrade or onDowngrade as needed
        // before the constructor returns.
        db = this.getWritableDatabase();
    }

    /**
     * 复制userinfo中的信息到新的存储
     */
    public void copyUserInfo() {
        // A null from the table is stored as a removal, so if userinfo has no "userid" row the key
        // stays absent and the copy runs again on the next call.
        if (!sp.contains("userid")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userid", getUserInfoFromDB("userid"));
            editor.putString("token", getUserInfoFromDB("token"));
            editor.putString("nickname", getUserInfoFromDB("nickname"));
            editor.putString("avatar", getUserInfoFromDB("avatar"));
            // commit writes synchronously; its boolean result is not checked.
            editor.commit();
            Log.i("UserDBHelper", "copyUserInfo");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new file, so it must create every table the current version expects,
        // including those onUpgrade adds.
        db.execSQL("create table if not exists talent(name varchar primary key, content varchar, roleid varchar, created varchar)");
        db.execSQL("create table if not exists userinfo(key varchar primary key, value varchar)");
        // Most columns carry no type, which SQLite accepts; 'from' is quoted because FROM is an
        // SQL keyword.
        db.execSQL("create table if not exists 'equipment' ('id' primary key, 'name' , 'enname' , 'pic' , 'role_name_cs' , 'roles' INTEGER, 'cat1' , 'cat2' , 'cat3' , 'quality' , 'durability' , 'level' INTEGER, 'add_type' , 'rarity' , 'weight' , 'price' , 'fixed_property' , 'memo' , 'add_text' , 'equip_set' , 'from', 'created' )");
        db.execSQL("create table if not exists dress(name varchar primary key, roleid varchar, content varchar, created varchar, version varchar)");
        db.execSQL("create table if not exists 'card' ('name' primary key, 'use_level' INTEGER, 'cata' , 'cata2' , 'cata3' , 'pic_s' , 'pic_b' , 'rarity' , 'level' , 'type' , 'fixed_property' , 'add_text' , 'from' , 'scroll_name' , 'need' )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 gains equipment and dress. Every version below 4 gains dress and card. "if not
        // exists" lets a table that is already present pass without error.
        if (oldVersion == 1) {
            db.execSQL("create table if not exists 'equipment' ('id' primary key, 'name' , 'enname' , 'pic' , 'role_name_cs' , 'roles' INTEGER, 'cat1' , 'cat2' , 'cat3' , 'quality' , 'durability' , 'level' INTEGER, 'add_type' , 'rarity' , 'weight' , 'price' , 'fixed_property' , 'memo' , 'add_text' , 'equip_set' , 'from', 'created' )");
            db.execSQL("create table if not exists dress(name varchar primary key, roleid varchar, content varchar, created varchar, version varchar)");
        }
        if (oldVersion < 4){
            db.execSQL("create table if not exists dress(name varchar primary key, roleid varchar, content varchar, created varchar, version varchar)");
            db.execSQL("create table if not exists 'card' ('name' primary key, 'use_level' INTEGER, 'cata' , 'cata2' , 'cata3' , 'pic_s' , 'pic_b' , 'rarity' , 'level' , 'type' , 'fixed_property' , 'add_text' , 'from' , 'scroll_name' , 'need' )");
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a downgrade starting at version 4 drops the card table; dress and the other tables
        // are kept.
        if (oldVersion == 4) {
            db.execSQL("drop table if exists card");
        }
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo(String key){
        // Returns null when the key was never set or was deleted; only the key is logged, not the
        // value.
        String userInfo = sp.getString(key, null);
        Log.i("UserInfo_GET", "key=>" + key);
        return userInfo;
    }

    /**
     * 设置用户信息
     */
    public static boolean setUserInfo(String key,String values){
        SharedPreferences.Editor editor = sp.edit();
        // Returns the result of commit, true once the value is written to storage.
        return editor.putString(key, values).commit();
    }

    /**
     * 删除用户指定信息
     */
    public static boolean delete(String key){
        SharedPreferences.Editor editor = sp.edit();
        return editor.remove(key).commit();
    }

    /*********** 以下为废弃代码 *************/
    /**
     * 获取用户信息表中key对应的值
     */
    @Deprecated
    public String getUserInfoFromDB(String key){
        // The key is bound as a parameter, so quotes in it cannot change the query.
        String sql = "SELECT value FROM userinfo WHERE key = ?";
        String result = null;
        try {
            // Reopens the shared connection if an earlier close() shut it.
            open();
            Cursor cursor = db.rawQuery(sql, new String[]{key});
            // key is the primary key, so there is at most one row; zero rows leaves result null.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("value"));
            }
            Log.i("UserInfo_GET", "key=>" + key);

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Deprecated
    public boolean setUserInfoFromDB(String key, String value){
        open();
        boolean flag = true;
        // The existence check and the result check go through getUserInfoFromDB, which reads
        // the userinfo table.
        if (getUserInfoFromDB(key) != null) {
            cv = new ContentValues();
            cv.put("value", value);
            db.update("userinfo", cv, "key = ?", new String[]{key});
            db.execSQL("UPDATE userinfo SET value = ? where key = ?", new Object[]{value, key});
        } else {
            // Values go into the columns in table order, key then value.
            db.execSQL("INSERT INTO userinfo VALUES ( ?, ?)", new Object[]{key, value});
        }
        // Returns false unless the stored row value equals value exactly.
        if (getUserInfoFromDB(key) == null || getUserInfoFromDB(key).compareTo(value) != 0) {
            flag =  false;
        }

        return flag;
    }

    @Deprecated
    public boolean deleteFromDB(String key){
        open();
        boolean flag  = false;
        // An absent key counts as success; a present key succeeds only if a re-read after the
        // delete finds nothing.
        if (getUserInfoFromDB(key) != null) {
            db.delete("userinfo", "key = ?", new String[]{key});
            flag = getUserInfoFromDB(key) == null;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 关闭数据库
     */
    @Override
    public synchronized void close() {
        // Closes the shared static connection, which also affects other instances. It waits, as
        // the base class's close() does, while a caller holds this helper to finish a read.
        if (db != null) {
            db.close();
        }
    }

    /**
     * 打开数据库
     */
    public void open() {
        // Both a never-set connection and one closed by close() are reopened.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
    }

    /**
     * 获取用户ID
     */
    public static String getUserID() {
        // Maps a missing id to "" so callers can test emptiness without a null check.
        String id = getUserInfo("userid");
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * 获取用户token
     */
    public static String getUserToken() {
        String token = getUserInfo("token");
        if (token == null) {
            token = "";
        }
        return token;
    }

    /**
     * 获取游戏注册天数
     */
    public static long getGapCount() {
        // Stays 0 unless both id and token are non-empty and "created" parses in the format below.
        long gap = 0;
        if (!TextUtils.isEmpty(getUserID()) && !TextUtils.isEmpty(getUserToken())) {
            // "created" must match this pattern exactly; parsing and formatting use the device's
            // default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1;
            // Formatting and re-parsing the current time drops its milliseconds, so both times
            // compare at whole-second precision.
            String now = sdf.format(new Date());
            Date d2 = null;
            String creat = getUserInfo("created");
            if (!TextUtils.isEmpty(creat)) {
                GregorianCalendar gc = new GregorianCalendar();
                GregorianCalendar calendar = new GregorianCalendar();
                System.out.println("creat" + creat);
                try {
                    d1 = sdf.parse(creat);
                    try {
                        d2 = sdf.parse(now);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // A bad "created" leaves d1 null, which skips the calculation and returns 0.
                    d1 = null;
                    e.printStackTrace();
                }

                if (d1 != null && d2 != null) {
                    gc.setTime(d1);
                    calendar.setTime(d2);
                    long time1 = gc.getTimeInMillis();
                    long time2 = calendar.getTimeInMillis();
                    // Integer division truncates to whole days: a 36-hour gap is 129,600,000 ms /
                    // 86,400,000 = 1, and a "created" in the future gives a negative count.
                    gap = (time2 - time1) / (1000 * 3600 * 24);
                }
            }
        }
        return gap;
    }
}
