/*
 * A single shared SQLiteOpenHelper for the app database. On first creation it builds the cache and
 * footprint tables, each with an autoincrementing _id and text key and value columns.
 */
package com.obdetec.mrd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelp extends SQLiteOpenHelper {
    private static final String NAME = "js_mrd.db";
    /**
     * Raising this number makes the helper call onUpgrade on databases created with an older
     * value.
     */
    private static final int VERSION = 1;
    private static DbHelp dbhelp;

    private DbHelp(Context context, String name, SQLiteDatabase.CursorFactory factory,
                   int version) {
        super(context, name, factory, version);
    }

    /**
     * Not synchronized; the context from the first call is kept for the life of the process.
     */
    public static DbHelp getInstance(Context context) {
        if (dbhelp == null) {
            dbhelp = new DbHelp(context, NAME, null, VERSION);
        }
        return dbhelp;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create = "create table " + DbValue.CACHE_DATA_TABLE + " ("
                + DbValue.CACHE_ID + " integer primary key autoincrement, "
                + DbValue.CACHE_KEY + " text, " + DbValue.CACHE_VALUE
                + " text)";

        db.execSQL(create);

        String footprint_create = "create table " + DbValue.MY_FOOTPRINT + " ("
                + DbValue.CACHE_ID + " integer primary key autoincrement, "
                + DbValue.FOOT_KEY + " text, " + DbValue.FOOT_VALUE
                + " text)";

        db.execSQL(footprint_create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cache table is dropped, discarding its rows, before onCreate runs.
        db.execSQL("drop table if exists " + DbValue.CACHE_DATA_TABLE);
        onCreate(db);
    }

}
