package com.android.library.retrofit;

import android.util.Log;

import com.android.library.IApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Keeps one OkHttp settings holder and one Retrofit builder per instance. Subclasses change the
 * settings, then build a client and a Retrofit on Constants.BASE_URL from them.
 */
public class BaseHttpRetrofit {

    private OkHttpUtil mOkHttpUtil;
    private RetrofitUtil mRetrofitUtil;

    public OkHttpUtil getOkHttpUtil() {
        if (mOkHttpUtil == null) {
            mOkHttpUtil = new OkHttpUtil();
        }
        return mOkHttpUtil;
    }

    public RetrofitUtil getRetrofitUtil() {
        if (mRetrofitUtil == null) {
            mRetrofitUtil = new RetrofitUtil();
        }
        return mRetrofitUtil;
    }

    /**
     * Timeouts are in seconds (10 each until set). The client caches responses (10 MB in the
     * app's cache dir) as HttpNetInterceptor directs.
     */
    public static class OkHttpUtil {
        private long mTimeOutTime = 10;
        private long mConnectTime = 10;
        private long mWriteTime = 10;
        private boolean mOpenLog;

        public OkHttpUtil setTimeOutTime(long timeOutTime) {
            mTimeOutTime = timeOutTime;
            return this;
        }

        public OkHttpUtil setConnectTime(long connectTime) {
            mConnectTime = connectTime;
            return this;
        }

        public OkHttpUtil setWriteTime(long writeTime) {
            mWriteTime = writeTime;
            return this;
        }

        /**
         * true logs each request's method and URL and its response code.
         */
        public OkHttpUtil setIntercept(boolean isOpenLog) {
            mOpenLog = isOpenLog;
            return this;
        }

        public OkHttpClient build() {
            File cacheDir = new File(IApplication.getInstance().getContext().getCacheDir(), "http_cache");
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(mTimeOutTime, TimeUnit.SECONDS)
                    .connectTimeout(mConnectTime, TimeUnit.SECONDS)
                    .writeTimeout(mWriteTime, TimeUnit.SECONDS)
                    .cache(new Cache(cacheDir, 10 * 1024 * 1024))
                    .addInterceptor(new HttpNetInterceptor())
                    .addNetworkInterceptor(new HttpNetInterceptor());
            if (mOpenLog) {
                builder.addInterceptor(chain -> {
                    Request request = chain.request();
                    Log.e("http", request.method() + " " + request.url());
                    Response response = chain.proceed(request);
                    Log.e("http", response.code() + " " + request.url());
                    return response;
                });
            }
            return builder.build();
        }
    }

    /**
     * Retrofit on Constants.BASE_URL with the RxJava call adapter, the scalars converter (String
     * bodies) and then Gson.
     */
    public static class RetrofitUtil {
        private OkHttpClient mOkHttpClient;

        public RetrofitUtil setOkHttpClient(OkHttpClient okHttpClient) {
            mOkHttpClient = okHttpClient;
            return this;
        }

        public Retrofit build() {
            return new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .client(mOkHttpClient)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
    }
}
