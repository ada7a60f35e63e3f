package com.android.library;

import android.app.Application;
import android.content.Context;

/**
 * The library's Application. Library code reaches the application Context through
 * getInstance().getContext(), so this (or a subclass) must be the manifest's Application.
 */
public class IApplication extends Application {

    private static IApplication mInstance;

    public static IApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public Context getContext() {
        return getApplicationContext();
    }
}
