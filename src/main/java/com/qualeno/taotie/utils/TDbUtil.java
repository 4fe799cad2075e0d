/*
 * Keeps serialized payload strings in the SQLite table payload (columns id, content, time) and
 * reads, counts and removes them in batches. Each method opens the database through
 * SQLiteDbManager and gives an empty or zero result if none is returned. It does its work in a
 * transaction that is ended in finally. Exceptions are printed and swallowed, so callers see empty
 * lists or unchanged rows on failure. Range methods use only the first and last id of the list
 * they get.
 */
package com.qualeno.taotie.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualeno.taotie.db.SQLiteDbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TDbUtil {

    private TDbUtil() {

    }

    public static boolean isTableEmpty() {
        int countInTable = countInTable();
        return (countInTable == 0);
    }

    /**
     * True once 8 or more rows are stored; the rows are counted again on every call.
     */
    public static boolean isAttainRecordLimit() {
        int countInTable = countInTable();
        return (countInTable >= 8);
    }

    public static int countInTable() {
        SQLiteDatabase db = SQLiteDbManager.getInstance().openDb();
        if (db == null) return 0;
        int count = 0;
        // The count is the cursor's row count over a select of every row, so the work grows with
        // the table.
        String sql = String.format("select * from %s", "payload");
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.rawQuery(sql, null);
            count = cursor.getCount();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // inTransaction guards endTransaction in case beginTransaction threw; without
            // setTransactionSuccessful the end rolls the work back.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return count;
    }

    public static void add(String msg) {
        SQLiteDatabase db = SQLiteDbManager.getInstance().openDb();
        if (db == null) {
            return;
        }
        try {
            db.beginTransaction();
            // Pruning runs as a nested transaction inside this one, so if the insert fails the
            // pruning is rolled back with it.
            deleteLimit(db);
            ContentValues cv = new ContentValues();
            cv.put("content", msg);
            // time holds wall-clock epoch milliseconds at insert.
            cv.put("time", System.currentTimeMillis());
            db.insert("payload", null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * 删除3000的最前段数据
     */
    private static void deleteLimit(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // Example: with 3005 rows, 3005 - 3000 + 1 = 6 of the lowest ids go, leaving 2999, and
            // the insert that follows brings the table to 3000.
            int count = countInTable();
            if (count >= 3000) {
                String s = "delete from " + "payload" + " where id in (select id from payload order by id LIMIT " + (count - 3000 + 1) + ")";
                db.execSQL(s);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    public static void deleteAll() {
        SQLiteDatabase db = SQLiteDbManager.getInstance().openDb();
        if (db == null) return;
        try {
            db.beginTransaction();
            db.delete("payload", null, null);
            // Resets the AUTOINCREMENT counter so new ids start at 1 again; if this statement
            // throws, the transaction is not marked successful and the delete is rolled back too.
            String updateSql = String.format("update sqlite_sequence set seq=0 where name='%s'", "payload");
            db.execSQL(updateSql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the content of every row with no ORDER BY, or an empty list if the database is
     * unavailable.
     */
    public static List<String> peekAll() {
        SQLiteDatabase db = SQLiteDbManager.getInstance().openDb();
        if (db == null) return new ArrayList<>();
        List<String> list = new ArrayList<>();
        String sql = String.format("select * from %s", "payload");
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex("content")));
                } while (cursor.moveToNext());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return list;
    }

    /**
     * Returns ids in ascending order, skipping start rows and taking up to len. Example: (0, 3)
     * over ids 2, 4, 9, 11 gives 2, 4, 9.
     */
    public static List<Long> getContentId(int start, int len) {
        List<Long> list = new ArrayList<>();
        SQLiteDatabase db = SQLiteDbManager.getInstance().openDb();
        if (db == null) return list;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // SQLite reads limit a,b as offset a, then count b.
            String sql = String.format(Locale.getDefault(), "select * from %s order by %s limit %d,%d", "payload", "id", start, len);
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getLong(cursor.getColumnIndex("id")));
                } while (cursor.moveToNext());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return list;
    }

    /**
     * Returns the content of rows whose id lies between the list's first and last element,
     * inclusive, ordered by id. Ids in that range that the list leaves out are returned too.
     * Example: [3, 7] yields rows 3 through 7. If the first element is larger than the last,
     * nothing matches. A null or empty list throws inside the try, and an empty list is returned.
     */
    public static List<String> getContent(List<Long> ids) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = SQLiteDbManager.getInstance().openDb();
        if (db == null) return list;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            String[] array = new String[]{String.valueOf(ids.get(0)), String.valueOf(ids.get(ids.size() - 1))};
            String sql = String.format("select * from %s where %s >= ? and %s <= ? order by %s", "payload", "id", "id", "id");
            cursor = db.rawQuery(sql, array);
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex("content")));
                } while (cursor.moveToNext());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return list;
    }

    /**
     * Deletes by the same inclusive range as getContent, from the first element to the last, so
     * ids between them go too; a null or empty list throws inside the try and nothing is deleted.
     */
    public static void deleteContent(List<Long> ids) {
        SQLiteDatabase db = SQLiteDbManager.getInstance().openDb();
        if (db == null) return;
        try {
            db.beginTransaction();
            db.delete("payload", "id>= ? and id<=? ", new String[]{String.valueOf(ids.get(0)), String.valueOf(ids.get(ids.size() - 1))});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Removes every row whose content equals the string exactly, so duplicates go together.
     */
    public static void deleteSingleContent(String singleContent) {
        SQLiteDatabase db = SQLiteDbManager.getInstance().openDb();
        if (db == null) return;
        try {
            db.beginTransaction();
            db.delete("payload", "content=?", new String[]{singleContent});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }
}
