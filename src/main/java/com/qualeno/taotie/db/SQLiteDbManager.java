/*
 * Shares one SQLiteDatabase among callers by counting references. openDb opens it only when the
 * count goes from 0 to 1, and closeDatabase closes it only when the count returns to 0.
 * initializeInstance must supply the SQLiteOpenHelper before the first openDb, and each openDb
 * should be paired with one closeDatabase.
 */
package com.qualeno.taotie.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class SQLiteDbManager {
    public static final int MAX_LIMIT_SIZE = 3000;

    public static final int POST_QUEUE_MAX_NUMBER = 32;

    private static SQLiteDbManager sDbManager;

    private static SQLiteOpenHelper sOpenHelper;

    private SQLiteDbManager() {

    }

    public static void initializeInstance(SQLiteOpenHelper openHelper) {
       SQLiteDbManager.sOpenHelper = openHelper;
    }

    public static SQLiteDbManager getInstance() {
        if (sDbManager == null) {
            synchronized (SQLiteDbManager.class) {
                if (sDbManager == null) {
                    sDbManager = new SQLiteDbManager();
                }
            }
        }
        return sDbManager;
    }

    private AtomicInteger mOpenCounter = new AtomicInteger();

    private SQLiteDatabase mDatabase;

    public synchronized SQLiteDatabase openDb() {
        if (mOpenCounter.incrementAndGet() == 1) {
            try {
                mDatabase = sOpenHelper.getReadableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                // A failed open undoes the increment and returns null, so the next openDb tries
                // again.
                mOpenCounter.decrementAndGet();
                mDatabase  = null;
            }
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Example: two openDb calls raise the count to 2. The first close drops it to 1 and leaves
        // the database open; the second closes it.
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }
}
