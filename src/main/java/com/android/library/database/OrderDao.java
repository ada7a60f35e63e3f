/*
 * Writes, clears and reads rows of the lottery table through the shared OrderDBHelper. insertData
 * splits the comma-separated "numbers" value of each map into three columns. queryData returns the
 * rows for one area as maps, sorted by issue in descending order. deleteData empties the table,
 * and each of these three methods runs its work inside a transaction.
 */
package com.android.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDao {
    /**
     * Static and assigned again by every constructor call, but getHelper always hands back the
     * same helper.
     */
    private static  OrderDBHelper orderDBHelper;
    private Context mContext;
    private static volatile OrderDao orderDao;
    /**
     * The first context passed builds the instance; contexts passed on later calls are ignored.
     */
    public static synchronized OrderDao getInstance(Context context) {
        if (orderDao == null) {//判断对象实例是否已经存在
            synchronized (OrderDao.class) {
                if (orderDao == null) {
                    orderDao = new OrderDao(context);
                }
            }
        }
        return orderDao;
    }

    /**
     * The constructor is public, so instances can also be created without going through
     * getInstance.
     */
    public OrderDao(Context context) {
        mContext = context;
        // 创建或打开数据库
        orderDBHelper = OrderDBHelper.getHelper(mContext);
    }


    /**
     * 列表数据放入数据库
     */
    public void insertData(String areaId, List<Map<String,Object>> data) {
        SQLiteDatabase db = orderDBHelper.getWritableDatabase();
        db.beginTransaction();//开始事务
        try {
            for(int i=0;i<data.size();i++){
                Map<String,Object> map=data.get(i);
                // A missing "numbers" key gives the text "null" through String.valueOf, which has
                // no commas.
                String numbers=String.valueOf(map.get("numbers"));
                if (data != null && data.size() > 0) {
                    // For example, "3,5,8" splits into "3", "5" and "8". A value with fewer than
                    // three parts throws ArrayIndexOutOfBoundsException, which is caught below, so
                    // the whole batch is rolled back, including maps inserted earlier.
                    String array[]=numbers.split(",");
                    //放数据
                    ContentValues values = new ContentValues();
                    values.put(OrderDBHelper.AREAID, areaId);
                    // Missing "qishu" or "time" keys are stored as the text "null".
                    values.put(OrderDBHelper.LOTTERYISSUE, String.valueOf(map.get("qishu")));
                    values.put(OrderDBHelper.LOTTERYTIME, String.valueOf(map.get("time")));
                    values.put(OrderDBHelper.LOTTERYONE, array[0]);
                    values.put(OrderDBHelper.LOTTERYTWO, array[1]);
                    values.put(OrderDBHelper.LOTTERYTHREE, array[2]);
                    // USERID is passed as the null-column hack, used only when values is empty,
                    // which never happens here.
                    db.insert(OrderDBHelper.LOTTERY, OrderDBHelper.USERID, values);
                }
            }
            // This is reached only if every map was inserted without an exception; otherwise
            // endTransaction rolls the batch back.
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();//结束事务
        }

    }

    /**
     * 删除数据
     * @return
     */
    public boolean deleteData() {
        SQLiteDatabase db = orderDBHelper.getWritableDatabase();
        db.beginTransaction();//开始事务
        try {
            boolean flag =false;
            // The flag is set to true only after the delete statement has run without throwing.
            if(db.isOpen()){
                String sql="delete from "+OrderDBHelper.LOTTERY;
                db.execSQL(sql);
                flag=true;
            }
            db.setTransactionSuccessful();
            return flag;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();//结束事务
        }
        // This is reached only when an exception was caught, since the try block returns on
        // success.
        return false;
    }

    /**
     * 更新数据
     * @param db
     */
    private void updateData(SQLiteDatabase db) {
        db = orderDBHelper.getWritableDatabase();
        db.beginTransaction();//开始事务

        ContentValues values = new ContentValues();
        values.put("OrderPrice", 800);
        db.update(OrderDBHelper.LOTTERY, values, OrderDBHelper.AREAID + "=?", new String[]{String.valueOf(6)});

        db.setTransactionSuccessful();//事务完成
    }

    /**
     * 查询数据
     * @return
     */

    public List<Map<String,Object>> queryData(String areaId) {
        List<Map<String,Object>> list=new ArrayList<>();

        SQLiteDatabase db = orderDBHelper.getReadableDatabase();
        db.beginTransaction();//开始事务


        Cursor cursor = null;
        // The issue column is text, so ordering is by characters: "9" comes before "10" in
        // descending order.
        String SELECT_TABLE="select * from "+OrderDBHelper.LOTTERY+" where "+OrderDBHelper.AREAID+"=? order by "+OrderDBHelper.LOTTERYISSUE+" desc";
        try {
            cursor = db.rawQuery(SELECT_TABLE, new String[]{areaId});
            // With no matching rows the method returns an empty list, never null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Map<String,Object> map=new HashMap<>();
                    // Positions 2 to 6 follow the column order set in OrderDBHelper.onCreate; _id
                    // (0) and areaId (1) are not copied into the map.
                    map.put(OrderDBHelper.LOTTERYISSUE,cursor.getString(2));
                    map.put(OrderDBHelper.LOTTERYTIME,cursor.getString(3));
                    map.put(OrderDBHelper.LOTTERYONE,cursor.getString(4));
                    map.put(OrderDBHelper.LOTTERYTWO,cursor.getString(5));
                    map.put(OrderDBHelper.LOTTERYTHREE,cursor.getString(6));
                    list.add(map);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // The cursor is closed before the transaction ends, and this runs whether or not the
            // query threw.
            db.endTransaction();
        }


        return list;
    }

}
