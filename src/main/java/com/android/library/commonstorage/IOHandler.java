/*
 * Key-value storage contract where each save method returns the handler, so writes can be chained,
 * and most getters take a fallback value.
 */
package com.android.library.commonstorage;

/**
 * Description:This is IOHandler
 */
public interface IOHandler {
    IOHandler saveString(String key, String value);
    IOHandler saveFloat(String key, float value);
    IOHandler saveInt(String key, int value);
    IOHandler saveBoolean(String key, boolean value);
    IOHandler saveLong(String key, long value);

    /**
     * Unlike the other getters, this one takes no fallback value.
     */
    String getString(String key);
    /**
     * Reads a float but declares a double result, so the value comes back widened.
     */
    double getFloat(String key, float defValue);
    int getInt(String key, int defValue);
    boolean getBoolean(String key, boolean defValue);
    long getLong(String key, long defValue);

    void delete(String key);
}
