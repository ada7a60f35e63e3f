/*
 * Sets the shared OkHttp options in fluent style and ends with build, which creates the Retrofit
 * ApiManager and stores it in the static apiManager that request code calls through.
 */
package com.android.library.retrofit;

public class HttpRetrofit extends BaseHttpRetrofit {

    /**
     * Static, so every instance shares one ApiManager, and each build call replaces it for all
     * callers.
     */
    public static ApiManager apiManager;


    public HttpRetrofit setTimeOutTime(long timeOutTime) {
        getOkHttpUtil().setTimeOutTime(timeOutTime);
        return this;
    }

    public HttpRetrofit setConnectTime(long timeOutTime) {
        getOkHttpUtil().setConnectTime(timeOutTime);
        return this;
    }

    public HttpRetrofit setWriteTime(long timeOutTime) {
        getOkHttpUtil().setWriteTime(timeOutTime);
        return this;
    }

    public HttpRetrofit setIntercept(boolean isOpenLog) {
        getOkHttpUtil().setIntercept(isOpenLog);
        return this;
    }

    public HttpRetrofit setCache(boolean isCache) {
        return this;
    }

    public void build() {
        apiManager = getRetrofitUtil()
                .setOkHttpClient(getOkHttpUtil().build()).build().create(ApiManager.class);
    }
}
