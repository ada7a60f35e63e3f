/*
 * Creates and upgrades the SQLite database "info.db", which holds one table with an autoincrement
 * integer key plus text columns for an area id, an issue, a time and three number fields. A single
 * helper is shared through getHelper, and its column constants name the schema for the code that
 * reads and writes the table.
 */
package com.android.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "info.db";

    private static final int DB_VERSION = 1;


    public static final String AREAID="areaId";//区域id
    public static final String LOTTERYISSUE="lotteryIssue";//期号
    public static final String LOTTERYONE="lotteryOne";//号码
    public static final String LOTTERYTWO="lotteryTwo";//号码
    public static final String LOTTERYTHREE="lotteryThree";//号码
    public static final String LOTTERYTIME="lotteryTime";//时间

    public static final String LOTTERY="lottery";//表名
    public static final String USERID="_id";//主键id


    private static volatile OrderDBHelper INSTANCE;
    /**
     * The method is synchronized as well as locking inside, and only the first context passed is
     * kept; contexts passed on later calls are ignored.
     */
    public static synchronized OrderDBHelper getHelper(Context context) {
        if (INSTANCE == null) {//判断对象实例是否已经存在
            synchronized (OrderDBHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OrderDBHelper(context);
                }
            }
        }
        return INSTANCE;
    }


    private OrderDBHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The name and version arguments are not used: the super call always passes DB_NAME and
     * DB_VERSION.
     */
    public OrderDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here is _id, areaId, lotteryIssue, lotteryTime, lotteryOne, lotteryTwo,
        // lotteryThree; OrderDao.queryData reads columns by position and depends on this order.
        db.execSQL("create table "+LOTTERY+"("+USERID+" integer primary key autoincrement," +
                ""+AREAID+" text," +
                ""+LOTTERYISSUE+" text," +
                ""+LOTTERYTIME+" text," +
                ""+LOTTERYONE+" text,"+
                ""+LOTTERYTWO+" text,"+
                ""+LOTTERYTHREE+" text"+
                ")"
                );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when DB_VERSION is raised above the stored version. Dropping the table discards
        // every stored row before onCreate rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS "+LOTTERY);
        onCreate(db);
    }
}
