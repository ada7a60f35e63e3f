/*
 * Sets cache headers on each HTTP exchange according to connectivity. Online, the request goes out
 * unchanged and the response is rewritten to be cacheable for maxAge seconds. Offline, the request
 * may only be answered from the cache, with entries accepted up to the stale limit in
 * FORCE_CACHE1. The static setters and checks share maxAge and cacheMaxAge across all instances
 * under the class lock.
 */
package com.android.library.retrofit;

import android.util.Log;

import com.android.library.IApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpNetInterceptor implements Interceptor {

    private static int maxAge = 30;
    private static int cacheMaxAge = 30;

    /**
     * Built once, when the class is initialized, from cacheMaxAge as it stood then (30 seconds);
     * onlyIfCached means a cache miss gives a 504 response instead of a network call.
     */
    private static final CacheControl FORCE_CACHE1 = new CacheControl.Builder()
            .onlyIfCached()
            .maxStale(cacheMaxAge, TimeUnit.SECONDS)
            .build();


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (HttpTool.hasNetwork(IApplication.getInstance().getContext())) {
            Response response = chain.proceed(request);
            /*
             * 有网络时在maxAge秒之内获取缓存数据
             */
            Response newResponse = response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
            Log.e("cache", "在线缓存在30s内可读取" + response.code());
            return newResponse;
        } else {
            request = request.newBuilder()
                    .cacheControl(FORCE_CACHE1)
                    .build();
            Response response = chain.proceed(request);
            Response newResponse = response.newBuilder()
                    .build();
            Log.e("cache", "离线时缓存时间设置30秒" + response.code());
            return newResponse;
        }
    }

    public static synchronized void setHaveNetCacheTime(int time) {
        maxAge = time;

    }

    public static synchronized void setNoNetCacheTime(int time) {
        cacheMaxAge = time;

    }

    /**
     * Caching counts as on when the stored age is positive; zero or a negative value reports it
     * off.
     */
    public static synchronized boolean isOpenNetCache() {
        if (maxAge > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static synchronized boolean isOpenNoNetCache() {
        if (cacheMaxAge > 0) {
            return true;
        } else {
            return false;
        }
    }

}
