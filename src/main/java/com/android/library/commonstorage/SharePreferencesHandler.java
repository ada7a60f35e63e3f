/*
 * Stores and reads strings and primitive values in a private SharedPreferences file named "cache",
 * reached through the context that IApplication provides. One lazily created instance is shared by
 * callers. Every call looks the preferences up again rather than keeping them in a field. Save
 * methods return the handler so writes can be chained, and they commit through apply, which writes
 * in the background.
 */
package com.android.library.commonstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.library.IApplication;

/**
 * Description:This is SharePreferencesHandler
 */
public class SharePreferencesHandler implements IOHandler{
    /**
     * Volatile so that a thread reading it without the lock sees a fully built instance.
     */
    private static volatile SharePreferencesHandler mInstance = null;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two racing threads from each creating one.
     */
    public static SharePreferencesHandler getInstance(){
        if (mInstance == null) {
            // The lock is the IOFactoryUtil class object, so any other code that synchronizes on
            // that class shares this monitor.
            synchronized (IOFactoryUtil.class) {
                if (mInstance == null) {
                    mInstance = new SharePreferencesHandler();
                }
            }
        }
        return mInstance;
    }

    @Override
    public SharePreferencesHandler saveString(String key, String value) {
        // MODE_PRIVATE limits the file to this app; the name "cache" must match in every method so
        // all of them use one file.
        SharedPreferences preferences = IApplication.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key,value);
        // apply updates the in-memory copy at once and writes to disk in the background, without
        // reporting whether the write failed.
        editor.apply();
        // Returning this allows chains such as saveString("a", "x").saveInt("n", 1).
        return this;
    }

    @Override
    public SharePreferencesHandler saveFloat(String key, float value) {
        SharedPreferences preferences = IApplication.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key,value);
        editor.apply();
        return this;
    }

    @Override
    public SharePreferencesHandler saveInt(String key, int value) {
        SharedPreferences preferences = IApplication.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key,value);
        editor.apply();
        return this;
    }

    @Override
    public SharePreferencesHandler saveBoolean(String key, boolean value) {
        SharedPreferences preferences = IApplication.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key,value);
        editor.apply();
        return this;
    }

    @Override
    public SharePreferencesHandler saveLong(String key, long value) {
        SharedPreferences preferences = IApplication.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key,value);
        editor.apply();
        return this;
    }

    @Override
    public String getString(String key) {
        SharedPreferences preferences = IApplication.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        // Returns null when the key has never been saved or has been deleted.
        return preferences.getString(key,null);
    }

    @Override
    public double getFloat(String key, float defValue) {
        SharedPreferences preferences = IApplication.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        return preferences.getFloat(key,defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        SharedPreferences preferences = IApplication.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds another type, for example a
        // key written by saveString.
        return preferences.getInt(key,defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences preferences = IApplication.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        return preferences.getBoolean(key,defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        SharedPreferences preferences = IApplication.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        return preferences.getLong(key,defValue);
    }

    @Override
    public void delete(String key) {
        // Any exception here is printed and swallowed, so callers cannot tell whether the removal
        // happened.
        try{
            SharedPreferences preferences = IApplication.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
