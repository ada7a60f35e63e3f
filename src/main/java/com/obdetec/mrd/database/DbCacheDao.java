/*
 * A key/value cache stored in the cache table through the DbHelp singleton. Each operation opens a
 * writable database, runs one statement and closes it again. Errors are printed and swallowed, so
 * callers never see an exception.
 */
package com.obdetec.mrd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdetec.mrd.interfaces.DbInterface;

public class DbCacheDao implements DbInterface {
    private Context mContext;
    private DbHelp dbHelp;
    private static DbCacheDao dbDao;

    /**
     * The instance is created lazily and keeps the context from the first call; contexts passed
     * later are ignored.
     */
    public static DbCacheDao getInstance(Context context) {
        if (dbDao == null) {
            dbDao = new DbCacheDao(context);
        }
        return dbDao;
    }

    /**
     * Public, so separate instances can be made as well; every instance shares the one DbHelp.
     */
    public DbCacheDao(Context context) {
        this.mContext = context;
        dbHelp = DbHelp.getInstance(mContext);
    }

    @Override
    public void insertValue(String key, String value) {
        try {
            SQLiteDatabase db = dbHelp.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(DbValue.CACHE_KEY, key);
                values.put(DbValue.CACHE_VALUE, value);
                // There is no check for an existing key, so inserting the same key twice leaves
                // two rows, and searchValue returns whichever row the query yields first.
                db.insert(DbValue.CACHE_DATA_TABLE, DbValue.CACHE_ID, values);
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteValue(String key) {
        try {
            SQLiteDatabase db = dbHelp.getWritableDatabase();
            if (db.isOpen()) {
                db.delete(DbValue.CACHE_DATA_TABLE, DbValue.CACHE_KEY + "=?",
                        new String[]{key});
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateValue(String key, String value) {
        try {
            SQLiteDatabase db = dbHelp.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(DbValue.CACHE_KEY, key);
                values.put(DbValue.CACHE_VALUE, value);
                // Rewrites every row with this key. If no row matches, nothing is stored; update
                // never inserts.
                db.update(DbValue.CACHE_DATA_TABLE, values, DbValue.CACHE_KEY
                        + "=?", new String[]{key});
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String searchValue(String key) {
        // A missing key and an error both return an empty string, so they cannot be told apart
        // from a stored empty value.
        String value = "";
        try {
            SQLiteDatabase db = dbHelp.getWritableDatabase();
            if (db.isOpen()) {
                Cursor cursor = db.query(DbValue.CACHE_DATA_TABLE,
                        new String[]{DbValue.CACHE_VALUE}, " "
                                + DbValue.CACHE_KEY + "=?", new String[]{key},
                        null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        value = cursor.getString(cursor
                                .getColumnIndex(DbValue.CACHE_VALUE));
                    }
                }
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
