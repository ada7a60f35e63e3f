/*
 * Static entry points that turn request parameters into a String map and start a BaseAsyncTask in
 * callback mode. An entity is serialized to JSON with Gson and then converted into a map by
 * JsonConvertor.getTreeMap before the task is executed with a mode and the URL.
 */
package com.norrono.library.util;

import com.google.gson.Gson;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private static Gson gson = new Gson();

    public static void requestHttpParams(HttpParamsEntity entity, String url, HttpRequestCallback callback) {
        try {
            if (entity != null) {
                String str = gson.toJson(entity);
                Map<String, String> map = JsonConvertor.getTreeMap(str);
                BaseAsyncTask baseAsyncTask = new BaseAsyncTask(map, callback);
                // The arguments become params[0] = "post" (mode) and params[1] = url (full URL or
                // path) in doInBackground.
                baseAsyncTask.execute("post", url);

            } else {
                // A null entity posts an empty map, so BaseAsyncTask adds no sign entry.
                Map<String, String> map = new HashMap();
                BaseAsyncTask baseAsyncTask = new BaseAsyncTask(map, callback);
                baseAsyncTask.execute("post", url);

            }
        } catch (Exception e) {
        }

    }

    /**
     * Runs the task in "files" mode with the file map attached. When entity is null nothing is
     * sent and the callback is never called.
     */
    public static void requestHttpParams(HttpParamsEntity entity,Map<String, String> fileMap, String url, HttpRequestCallback callback) {
        if (entity != null) {
            String str = gson.toJson(entity);
            Map<String, String> map = JsonConvertor.getTreeMap(str);
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(map, callback);
            baseAsyncTask.setmFileMap(fileMap);
            baseAsyncTask.execute("files", url);
        }

    }

    /**
     * The map is passed through as it is and receives the sign entry; a null map sends nothing and
     * never calls the callback.
     */
    public static void requestHttpParams(Map map, String url, HttpRequestCallback callback) {
        if (map != null) {

            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(map, callback);
            baseAsyncTask.execute("post", url);
        }

    }
}
