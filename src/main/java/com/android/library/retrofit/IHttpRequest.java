/*
 * Contract for the transport that HttpUtils delegates to: GET, POST, POST with an explicit key
 * array, single-file upload and multi-file upload, each given a Context, parameters in a TreeMap,
 * an int type and a callback.
 */
package com.android.library.retrofit;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

public interface IHttpRequest {
    public void mHttpGet(Context context, TreeMap treeMap, int type,
            HttpRequestCallback httpRequestCallback);

    public void mHttpPost(Context context, TreeMap treeMap, int type,
            HttpRequestCallback httpRequestCallback);

    public void mHttpPost(Context context, TreeMap treeMap, String[] keys,int type,
            HttpRequestCallback httpRequestCallback);

    public void mHttpFile(Context context, File file, TreeMap treeMap, int type,
            HttpRequestCallback httpRequestCallback);

    public void mHttpMultiFile(Context context, List<File> file, TreeMap treeMap, int type,
            HttpRequestCallback httpRequestCallback);
}
