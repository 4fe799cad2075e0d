/*
 * Creates the SQLite file Taotie.db with one payload table that has an autoincrement id, a text
 * content column and an integer time column. A single helper is built lazily with double-checked
 * locking on a volatile field. Later getInstance calls return that same helper whatever context
 * they pass.
 */
package com.qualeno.taotie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class TDatabaseHelper extends SQLiteOpenHelper {

    private final String CREATE_TABLE_PAYLOAD = "create table " + TableConfig.TABLE_PAYLOAD + "("
            + TableConfig.TABLE_PAYLOAD_ID + " integer primary key autoincrement, "
            + TableConfig.TABLE_PAYLOAD_CONTENT + " text, "
            + TableConfig.TABLE_PAYLOAD_TIME + " integer)";

    public static final String DB_NAME = "Taotie.db";

    private static volatile TDatabaseHelper singleton = null;

    private TDatabaseHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static TDatabaseHelper getInstance(Context context) {
        if (singleton == null) {
            synchronized (TDatabaseHelper.class) {
                if (singleton == null) {
                    // Schema version 1. SQLiteOpenHelper calls onCreate only when the database
                    // file is first created.
                    singleton = new TDatabaseHelper(context, DB_NAME, null,1);
                }
            }
        }
        return singleton;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_PAYLOAD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
