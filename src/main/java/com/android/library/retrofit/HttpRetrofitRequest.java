/*
 * Sends the app's GET, form POST and multipart upload requests through the shared ApiManager. One
 * lazily created instance builds ApiManager in its constructor, so requests made through
 * getInstances find it set. Each method first passes the caller's params through
 * HttpTool.getTreeCrc. It then runs the call on the io scheduler and delivers the result on the
 * Android main thread to a new BaseObserver, which hands the body to the callback with the
 * caller's type.
 */
package com.android.library.retrofit;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpRetrofitRequest extends HttpRetrofit implements IHttpRequest {

    /**
     * volatile makes the double-checked locking below publish a fully built instance, and the
     * second null check inside the lock stops two threads from each creating one.
     */
    private volatile static HttpRetrofitRequest INSTANCES;

    public static HttpRetrofitRequest getInstances() {
        if (INSTANCES == null) {
            synchronized (HttpRetrofitRequest.class) {
                if (INSTANCES == null) {
                    INSTANCES = new HttpRetrofitRequest();
                }
            }
        }
        return INSTANCES;
    }

    /**
     * Private, so getInstances is the only way in, and calling build here means apiManager is
     * ready before the first request.
     */
    private HttpRetrofitRequest() {
        build();
    }

    @Override
    public void mHttpGet(Context context, TreeMap params,
                         int type, final HttpRequestCallback callback) {
        TreeMap mTreeMap = HttpTool.getTreeCrc(params);
        // The Observable does nothing until subscribe, and then BaseObserver's onStart runs first
        // and may show the no-network toast.
        apiManager.getData(mTreeMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context, callback, type));
    }

    @Override
    public void mHttpPost(Context context, TreeMap params, int type,
                          final HttpRequestCallback callback) {
        TreeMap mTreeMap = HttpTool.getTreeCrc(params);
        // Uses the fields-only postData, so the map returned by getTreeCrc goes in the form body.
        apiManager.postData(mTreeMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new
                BaseObserver
                (context, callback, type));
    }

    @Override
    public void mHttpPost(Context context, TreeMap params, String[] meta, int type,
                          final HttpRequestCallback callback) {
        // meta must be non-null, since this loop reads it before any request is made.
        for (String aMeta : meta) {
            Log.e("aaaa", aMeta);
        }
        TreeMap mTreeMap = HttpTool.getTreeCrc(params);
        apiManager.postData(mTreeMap, meta).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new
                BaseObserver
                (context, callback, type));
    }

    @Override
    public void mHttpFile(Context context, File file, TreeMap params,
                          int type, final HttpRequestCallback callback) {
        // The whole file is sent as one part named avatar, with the file's own name as the part's
        // filename.
        RequestBody requestFile = RequestBody.
                create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.
                createFormData("avatar", file.getName(), requestFile);
        TreeMap mTreeMap = HttpTool.getTreeCrc(params);
        Map<String, RequestBody> paramsMap = new HashMap<>();
        // Each value becomes a text part through toString, so no value in the map may be null; the
        // HashMap does not keep the TreeMap's sorted key order.
        for (Object key : mTreeMap.keySet()) {
            paramsMap.put(key.toString(),
                    HttpTool.convertToRequestBody(mTreeMap.get(key).toString()));
        }
        apiManager.upload(paramsMap, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new
                BaseObserver
                (context, callback, type));
    }

    /**
     * The list needs at least two files, since indexes 0 and 1 are read directly. Files after the
     * third are never sent; with only two, the second also fills pic3. The parts are named pic1,
     * pic2 and pic3.
     */
    @Override
    public void mHttpMultiFile(Context context, List<File> file, TreeMap params,
                          int type, final HttpRequestCallback callback) {
        List<MultipartBody.Part> multiParts = new ArrayList<>();

        // A list shorter than two throws here, on the caller's thread and before any observer
        // exists, so the callback is never told.
        RequestBody requestFile1 = RequestBody.
                create(MediaType.parse("multipart/form-data"), file.get(0));
        MultipartBody.Part body1 = MultipartBody.Part.
                createFormData("pic1", file.get(0).getName(), requestFile1);

        RequestBody requestFile2 = RequestBody.
                create(MediaType.parse("multipart/form-data"), file.get(1));
        MultipartBody.Part body2 = MultipartBody.Part.
                createFormData("pic2", file.get(1).getName(), requestFile2);

        File file3 = file.size() > 2 ? file.get(2) : file.get(1);
        RequestBody requestFile3 = RequestBody.
                create(MediaType.parse("multipart/form-data"), file3);
        MultipartBody.Part body3 = MultipartBody.Part.
                createFormData("pic3", file3.getName(), requestFile3);

        multiParts.add(body1);
        multiParts.add(body2);
        multiParts.add(body3);
        // The params become text parts as in mHttpFile, so they too must be non-null.
        TreeMap mTreeMap = HttpTool.getTreeCrc(params);
        Map<String, RequestBody> paramsMap = new HashMap<>();
        for (Object key : mTreeMap.keySet()) {
            paramsMap.put(key.toString(),
                    HttpTool.convertToRequestBody(mTreeMap.get(key).toString()));
        }
        // The file parts go in list order: pic1, pic2, then pic3.
        apiManager.uploadMultipart(paramsMap, multiParts).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new
                BaseObserver
                (context, callback, type));
    }
}
