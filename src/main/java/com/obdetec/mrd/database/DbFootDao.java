/*
 * Stores footprint entries as key/value rows in the footprint table, using the same open, run one
 * statement, close pattern as the cache DAO. insertValue adds a row only when the key has no
 * non-empty value yet, so repeated keys neither duplicate nor overwrite a stored value. The
 * no-argument searchValue returns every stored value in query order.
 */
package com.obdetec.mrd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obdetec.mrd.interfaces.DbInterface;

import java.util.ArrayList;
import java.util.List;

public class DbFootDao implements DbInterface {
    private Context mContext;
    private DbHelp dbHelp;
    private static DbFootDao dbDao;

    public static DbFootDao getInstance(Context context) {
        if (dbDao == null) {
            dbDao = new DbFootDao(context);
        }
        return dbDao;
    }

    public DbFootDao(Context context) {
        this.mContext = context;
        dbHelp = DbHelp.getInstance(mContext);
    }

    @Override
    public void insertValue(String key, String value) {
        try {
            // searchValue opens and closes the database on its own before the insert opens it
            // again. A key stored with an empty value counts as absent and gets another row.
            String resultValue = searchValue(key);
            if (TextUtils.isEmpty(resultValue)) {
                SQLiteDatabase db = dbHelp.getWritableDatabase();
                if (db.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put(DbValue.FOOT_KEY, key);
                    values.put(DbValue.FOOT_VALUE, value);
                    // _id serves as the null-column hack here, since DbHelp gives the footprint
                    // table an id column with that name.
                    db.insert(DbValue.MY_FOOTPRINT, DbValue.CACHE_ID, values);
                    db.close();
                }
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
                db.delete(DbValue.MY_FOOTPRINT, DbValue.FOOT_KEY + "=?", new String[]{key});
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
                values.put(DbValue.FOOT_KEY, key);
                values.put(DbValue.FOOT_VALUE, value);
                // Affects only rows that already have this key; a missing key is not added.
                db.update(DbValue.MY_FOOTPRINT, values, DbValue.FOOT_KEY
                        + "=?", new String[]{key});
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String searchValue(String key) {
        // An empty string is returned both when the key is missing and when an error occurs.
        String value = "";
        try {
            SQLiteDatabase db = dbHelp.getWritableDatabase();
            if (db.isOpen()) {
                Cursor cursor = db.query(DbValue.MY_FOOTPRINT,
                        new String[]{DbValue.FOOT_VALUE},
                        " " + DbValue.FOOT_KEY + "=?",
                        new String[]{key},
                        null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        value = cursor.getString(cursor.getColumnIndex(DbValue.FOOT_VALUE));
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

    /**
     * Returns null if the database is not open or an error occurs, and an empty list when the
     * table has no rows. The raw list holds the value column as strings.
     */
    public List searchValue() {
        List valueList = null;
        try {
            SQLiteDatabase db = dbHelp.getReadableDatabase();
            if (db.isOpen()) {
                Cursor cursor = db.query(DbValue.MY_FOOTPRINT,
                        new String[]{"*"},
                        null, null, null, null, null);
                if (cursor != null) {
                    valueList = new ArrayList();
                    // The cursor starts before the first row, so moveToNext visits every row
                    // exactly once.
                    while (cursor.moveToNext()) {
                        String value = cursor.getString(cursor.getColumnIndex(DbValue.FOOT_VALUE));
                        valueList.add(value);
                    }
                    cursor.close();
                }
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueList;
    }
}
