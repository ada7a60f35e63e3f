/*
 * Sends GET, POST and file-upload requests from callers to a pluggable IHttpRequest implementation
 * through one shared, lazily created instance. initHttpRequest registers a static default
 * implementation, and httpRequest can override it on the instance. Each execute method falls back
 * to the default only when the instance has no implementation set, then passes its arguments on
 * unchanged.
 */
package com.android.library.retrofit;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

public class HttpUtils {

    /**
     * volatile so that the double-checked locking in getHttpUtils never hands another thread a
     * partly built instance.
     */
    private volatile static HttpUtils httpUtils;

    private IHttpRequest mHttpRequest;
    /**
     * Default implementation shared by the class. It is copied into mHttpRequest the first time an
     * execute method runs with none set, and after that later initHttpRequest calls no longer
     * reach that instance.
     */
    private static IHttpRequest mInitHttpRequest;

    public static void initHttpRequest(IHttpRequest httpRequest) {
        mInitHttpRequest = httpRequest;
    }

    /**
     * getHttpUtils returns one shared object, so setting an implementation here changes it for
     * every caller; the method returns this so calls can be chained.
     */
    public HttpUtils httpRequest(IHttpRequest httpRequest) {
        mHttpRequest = httpRequest;
        return this;
    }

    public static HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            synchronized (HttpUtils.class) {
                if (httpUtils == null)
                    httpUtils = new HttpUtils();
            }
        }
        return httpUtils;
    }

    public <T extends Object> void executeGet(Context context, TreeMap<String, Object> treeMap, int type,
                                              HttpRequestCallback<T> httpRequestCallback) {
        // If neither httpRequest nor initHttpRequest supplied an implementation, mHttpRequest
        // stays null and the call below throws NullPointerException.
        if(mHttpRequest==null)mHttpRequest=mInitHttpRequest;
        this.mHttpRequest.mHttpGet(context, treeMap, type, httpRequestCallback);
    }

    public <T extends Object> void executePost(Context context, TreeMap<String, Object> treeMap, int type,
                                               HttpRequestCallback<T> httpRequestCallback) {
        if(mHttpRequest==null)mHttpRequest=mInitHttpRequest;
        this.mHttpRequest.mHttpPost(context, treeMap, type, httpRequestCallback);
    }

    public <T extends Object> void executePost(Context context, TreeMap<String, Object> treeMap, String[] keys, int type,
                                               HttpRequestCallback<T> httpRequestCallback) {
        if(mHttpRequest==null)mHttpRequest=mInitHttpRequest;
        this.mHttpRequest.mHttpPost(context, treeMap, keys, type, httpRequestCallback);
    }

    public <T extends Object> void executeFile(Context context, File file, TreeMap<String, Object> treeMap, int type,
                                               HttpRequestCallback<T> httpRequestCallback) {
        if(mHttpRequest==null)mHttpRequest=mInitHttpRequest;
        this.mHttpRequest.mHttpFile(context, file, treeMap, type, httpRequestCallback);
    }

    public <T extends Object> void executeMultiFile(Context context, List<File> file, TreeMap<String, Object> treeMap, int type,
                                                    HttpRequestCallback<T> httpRequestCallback) {
        if(mHttpRequest==null)mHttpRequest=mInitHttpRequest;
        this.mHttpRequest.mHttpMultiFile(context, file, treeMap, type, httpRequestCallback);
    }
}
