/*
 * Table and column names shared by DbHelp, which creates the tables, and by both DAOs that read
 * and write them; _id is the id column in both tables.
 */
package com.obdetec.mrd.database;

public class DbValue {


    public static final String CACHE_DATA_TABLE = "cache_data_table";

    public static final String CACHE_ID = "_id";

    public static final String CACHE_KEY = "cache_key";

    public static final String CACHE_VALUE = "cache_value";

    //my footprint
    public static final String MY_FOOTPRINT = "my_footprint";

    public static final String FOOT_KEY = "foot_key";

    public static final String FOOT_VALUE = "foot_value";

}
