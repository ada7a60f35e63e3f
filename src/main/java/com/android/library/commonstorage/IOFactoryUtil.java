/*
 * Keeps one lazily created factory that returns IOHandler instances by class: the
 * shared-preferences handler comes from its own getInstance, and any other class is built through
 * its no-argument constructor.
 */
package com.android.library.commonstorage;

/**
 * Description:This is IOFactoryUtil. Hands out IOHandler implementations; SharePreferencesHandler
 * is the default.
 */
public class IOFactoryUtil implements IOFactory {

    private static volatile IOFactoryUtil mInstance;

    private IOFactoryUtil() {
    }

    public static IOFactoryUtil getInstance() {
        // Double-checked locking; the volatile field lets other threads see a fully built
        // instance.
        if (mInstance == null) {
            synchronized (IOFactoryUtil.class) {
                if (mInstance == null) {
                    mInstance = new IOFactoryUtil();
                }
            }
        }
        return mInstance;
    }

    @Override
    public IOHandler create(Class<? extends IOHandler> handlerClazz) {
        if (handlerClazz == SharePreferencesHandler.class) {
            return SharePreferencesHandler.getInstance();
        }
        try {
            // Builds a new instance on each call; if construction fails, the trace is printed and
            // null is returned.
            return handlerClazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public IOHandler getDefaultIOHandler() {
        return create(SharePreferencesHandler.class);
    }
}
