/*
 * Wraps one SQLite database in a lazily created singleton that stores key-value settings, cached
 * strings and per-module search history. getInstance builds the instance once, taking its context
 * from BaseApplication and creating the DBHelper that owns the schema. Writes replace on each
 * table's unique key, so storing a key again overwrites the earlier row, and reads return "" or an
 * empty list when nothing matches or the query throws. Most database exceptions are printed or
 * logged instead of reaching the caller. closeDB drops the helper, and because getInstance keeps
 * returning the same instance, no later call creates another.
 */
package com.qualeno.meepo.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualeno.meepo.util.LogUtil;
import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.module.strategy.StrategyLabelModule;

import java.util.ArrayList;

/**
 * <p>本地缓存数据库
 * <p>本地缓存方法的访问类
 */

public class DbLocation {

    public static final String DB_VERSION = "version";
    public static final String COPYWRITER_TIPS = "copywriter_tips";
    public static final String WEIBO_ACCESS_TOKEN = "weibo_access_token";
    public static final String WEIBO_EXPIRES_IN = "weibo_expires_in";
    public static final String WEIBO_REFRESH_TOKEN = "weibo_refresh_token";
    public static final String GUIDE_SHOW1 = "guide_show1"; // 用来标识是否显示相应的导航图片
    public static final String GUIDE_SHOW2 = "guide_show2";
    public static final String GUIDE_SHOW3 = "guide_show3";
    public static final String GUIDE_SHOW4 = "guide_show4";

    public static final String INTRO_SHOW = "intro_show"; // 用来标识是否显示启动页
    /**
     * Settings table name and its two column names, shared by onCreate, getKeyValue and
     * setKeyValue.
     */
    public static final String TABLE_USER_SETTINGS = "tb_setting";
    public static final String USER_SETTINGS_KEY = "option_key";
    public static final String USER_SETTINGS_VALUE = "option_value";

    public static final String USER_ID = "user_id";                 // 个人UID
    public static final String USER_NAME = "name";                  // 个人姓名
    public static final String USER_REAL_NAME = "real_name";        // 真实姓名
    public static final String USER_IS_QUITE = "isQuite";           // 社区静默
    public static final String USER_ACCOUNT = "account";            // 个人账号
    public static final String USER_EMAIL = "email";                // 个人邮箱
    public static final String USER_APIKEY = "apikey";              // APIKEY
    public static final String USER_AVATAR = "avatar";              // 个人头像地址
    public static final String USER_SEX = "sex";                    // 个人性别
    public static final String USER_PASSWORD = "password";          // 个人密码


    /**
     * 缓存数据表（数据缓存）
     */
    private static final String TABLE_CACHE = "tb_cache";

    /**
     * 搜索记录表
     */
    public static final String TABLE_SEARCH_HISTORY = "tb_search";

    private String TAG = "DbLocation";
    /**
     * Public and static; it is set from BaseApplication in the constructor, so it stays null until
     * getInstance first runs.
     */
    public static Context mContext = null;

    /**
     * Created once by getInstance and never reset, not even by closeDB.
     */
    private static DbLocation instance = null;
    private DBHelper mDbHelper;

    /**
     * When BaseApplication returns no instance, mDbHelper stays null.
     */
    private DbLocation() {
        mContext = BaseApplication.getInstance();
        if (mContext != null) {
            mDbHelper = new DBHelper(mContext);
        }
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two instances.
     */
    public synchronized static DbLocation getInstance() {
        if (instance == null) {
            instance = new DbLocation();
        }
        return instance;
    }

    /**
     * Closes the helper's open database and drops the helper; the same singleton is returned
     * afterwards, so the helper is not created again.
     */
    public void closeDB() {
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
    }

    /**
     * Holds the settings, cache and search history tables; a key is stored once, so a new value
     * for it replaces the old one.
     */
    public class DBHelper extends SQLiteOpenHelper {

        /**
         * Passed to SQLiteOpenHelper; raising it makes onUpgrade run on devices that hold an older
         * database file.
         */
        private final static int CURRENT_VERSION = 1;

        public DBHelper(Context context) {
            super(context, "meepo.db", null, CURRENT_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.d(TAG, db.getPath().toString());
            // The UNIQUE option_key is what lets setKeyValue's replace overwrite a setting instead
            // of adding a second row.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER_SETTINGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + USER_SETTINGS_KEY + " TEXT UNIQUE, " + USER_SETTINGS_VALUE + " TEXT)");
            // The UNIQUE key column is what cacheData relies on to replace an earlier cache entry.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CACHE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, cache TEXT)");
            // Rows are unique per (key, module) pair, so the same word searched in two modules
            // gives two rows, while repeating it in one module replaces its row.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, module TEXT, "
                    + "time TEXT, tag_id TEXT, tag_type TEXT, UNIQUE (key, module))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade just reruns onCreate, which only adds the tables that are missing.
            onCreate(db);
        }
    }


    /**
     * Stores value under key in the cache table, replacing any earlier value for that key.
     */
    public void cacheData(String key, String value) {
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            // A null id lets AUTOINCREMENT assign a fresh id, so a replaced entry gets a new id
            // rather than keeping the old one.
            values.putNull("id");
            values.put("key", key);
            values.put("cache", value);
            // CONFLICT_REPLACE deletes any row with the same key and inserts this one; an
            // exception is printed, not rethrown.
            mDb.insertWithOnConflict(TABLE_CACHE, "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached text for key, or "" when no row matches or the query throws; the cursor
     * is closed in finally either way.
     */
    public String getCacheData(String key) {
        Cursor cur = null;
        String value = "";
        try {
            SQLiteDatabase mDb = mDbHelper.getReadableDatabase();
            cur = mDb.query(TABLE_CACHE, new String[]{"cache"},
                    "key=?", new String[]{String.valueOf(key)}, null, null, null);
            if (cur != null
                    && cur.getCount() > 0
                    && cur.moveToNext()) {
                value = cur.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return value;
    }

    /**
     * Same lookup as getCacheData but on the settings table; a failure is only logged, and "" is
     * returned.
     */
    public String getKeyValue(String key) {
        Cursor cur = null;
        String value = "";
        try {
            SQLiteDatabase mDb = mDbHelper.getReadableDatabase();
            cur = mDb.query(TABLE_USER_SETTINGS, new String[]{USER_SETTINGS_VALUE},
                    USER_SETTINGS_KEY + "=?", new String[]{String.valueOf(key)}, null, null, null);
            if (cur != null
                    && cur.getCount() > 0
                    && cur.moveToNext()) {
                value = cur.getString(0);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return value;
    }

    public void setKeyValue(String key,
                            String value) {
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_SETTINGS_VALUE, value);
        contentValues.put(USER_SETTINGS_KEY, key);
        try {
            // replaceOrThrow replaces the row with the same option_key; the SQLException it may
            // throw is caught and printed.
            mDb.replaceOrThrow(TABLE_USER_SETTINGS, "_id", contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void insertSearchRecord(String key, String module,String tag_id,String tag_type) {
        try {
            SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("module", module);
            // The current epoch time in milliseconds, stored as text, is what getSearchRecord
            // sorts on.
            values.put("time", String.valueOf(System.currentTimeMillis()));
            values.put("tag_id", tag_id);
            values.put("tag_type", tag_type);
            // Because of UNIQUE (key, module), repeating a search deletes the old row and inserts
            // one with a new time, which puts it first in getSearchRecord.
            mDb.replaceOrThrow(TABLE_SEARCH_HISTORY, "_id", values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteSearchRecord(String module) {
        try {
            SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
            // Removes every history row of the given module in one statement.
            mDb.delete(TABLE_SEARCH_HISTORY, "module = ?",  new String[] {module});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<StrategyLabelModule> getSearchRecord(String module) {
        ArrayList<StrategyLabelModule> list = new ArrayList<StrategyLabelModule>();
        try {
            SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
            // Returns at most the five most recent rows of the module, newest first.
            String sql = "select * from " + TABLE_SEARCH_HISTORY + " s where module = ? order by s.time desc limit 5";
            Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(module)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are looked up by name, so the result does not depend on the column
                    // order of select *.
                    String key=cursor.getString(cursor.getColumnIndex("key"));
                    String tag_id=cursor.getString(cursor.getColumnIndex("tag_id"));
                    String tag_type=cursor.getString(cursor.getColumnIndex("tag_type"));
                    StrategyLabelModule strategyLabelModule=new StrategyLabelModule();
                    // The search word is returned as the label name, and the tag id and type come
                    // back as they were stored.
                    strategyLabelModule.setLabel_name(key);
                    strategyLabelModule.setLabel_id(tag_id);
                    strategyLabelModule.setLabel_type(tag_type);
                    list.add(strategyLabelModule);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
