/*
 * Builds and sends asynchronous HTTP requests with OkHttp and passes results to an
 * HttpRequestCallback through onRequestSuccess or onRequestFail. getHttp sends a plain GET and
 * hands back the raw body. The two postHttp overloads take either a map or an entity converted to
 * a map, add a "sign" field, send it as a form with device headers from getPostHead, and then read
 * the JSON body's code, data and info fields. The shared mContext field holds the Activity
 * captured at the most recent post call. Later response handlers, getPostHead and callbackMethod
 * all read it for string resources, headers and the UI thread.
 */
package com.norrono.library.network;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.norrono.library.ExitApplication;
import com.norrono.library.R;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Constant;
import com.norrono.library.util.HttpTool;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @Description: 网络请求操作类，基于okHttp3,支持get及post方式，建议使用post方式。
 */
public class OkHttpUtil
{
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * building a new one.
     */
    private static OkHttpUtil okHttpUtil = new OkHttpUtil();
    /**
     * One shared Gson, used only by the entity overload of postHttp to turn the entity into JSON
     * before it is converted to a field map.
     */
    private static Gson gson = new Gson();
    /**
     * Base address put in front of relative paths. postHttp always adds it; getHttp adds it only
     * when the path does not contain "http".
     */
    private String mUrl = "http://api.sample.example/";
    /**
     * Overwritten at the start of every postHttp call. A response that arrives after a later post
     * has started reads the newer Activity.
     */
    private Context mContext;  //上下文，取字符串资源及请求头信息用

    /**
     * Returns the shared instance and only creates one here if the static field is null.
     */
    public static OkHttpUtil getInstance()
    {
        if (okHttpUtil == null)
        {
            okHttpUtil = new OkHttpUtil();
        }

        return okHttpUtil;
    }

    /**
     * 描述：getHttp请求
     *
     * @param path     GET请求链接（path可以是http开头的地址，也可以是线上链接的后半部分）
     * @param callback 网络访问结果回调接口
     */
    public void getHttp(String path, final HttpRequestCallback callback)
    {
        // Any exception while building or enqueueing the request is only printed, so the callback
        // is not told about it.
        try
        {
            // 开启GET异步请求
            OkHttpClient okHttpClient = new OkHttpClient();
            // A new OkHttpClient is made on every call. GET requests get none of the headers from
            // getPostHead and no "sign" field.
            Request request = null;

            // 完整请求地址
            String url = path;
            // The test is a substring match anywhere in the path. Example: "user/info" becomes
            // mUrl + "user/info", while any path that contains "http", even in the middle, is sent
            // unchanged.
            if (!url.contains("http")) //当传入的path并非全地址时，将域名加进地址
            {
                url = mUrl + path;
            }

            request = new Request.Builder().url(url).get().build();

            // enqueue runs the request in the background and calls onFailure or onResponse on an
            // OkHttp worker thread, not on the UI thread.
            okHttpClient.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    try
                    {
                        if (callback != null)
                        {
                            // A transport failure such as no connection or a timeout is reported
                            // with the exception message and FAIL004.
                            callback.onRequestFail(e.getMessage(), Constant.FAIL004); //网络访问失败回调
                        }
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    try
                    {
                        if (callback != null)
                        {
                            // The body is passed on unparsed, and the HTTP status is not checked,
                            // so a 404 page is delivered as success text. string() reads the whole
                            // body and closes it.
                            callback.onRequestSuccess(response.body().string());
                        } else
                        {
                            // With no callback the body is never read, so it is closed here to
                            // release the connection.
                            response.body().close();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 描述：postHttp请求，将map中的参数传到Post_Body里
     *
     * @param path     Post请求链接
     * @param map     将参数保存在map中传入
     * @param callback 网络访问结果回调接口
     */
    public void postHttp(String path,  Map<String, String> map, final HttpRequestCallback callback)
    {
        // Exceptions while building the request are only printed, and the callback never hears
        // about them.
        try
        {
            // Stored in the shared field because the response handler, getPostHead and the
            // error-message lookups all read mContext later.
            mContext = ExitApplication.getInstance().currentActivity();

            FormBody.Builder builder = new FormBody.Builder();

            //-----------------------------------------------------------
            if (map != null && map.size() > 0) //验证加密方式
            {
                // The signature is computed from the map before "sign" is added. The caller's map
                // is changed in place and keeps the "sign" entry after this call.
                String md5Crc = HttpTool.getMd5Crc(map);
                map.put("sign", md5Crc);
            }
            //-----------------------------------------------------------

            if (map != null)
            {
                // An empty or null map still produces an empty form body, and the request is sent
                // anyway.
                for (String key : map.keySet())
                {
                    // String.valueOf turns a null value into the text "null" instead of leaving
                    // the field out.
                    builder.add(key, String.valueOf(map.get(key)));
                }
            }

            FormBody formBody = builder.build();

            // 完整请求地址
            String url = mUrl + path;

            // Unlike getHttp, the path is always added after mUrl, even if it is already a full
            // address.
            Request.Builder requestBuilder = new Request.Builder().url(url).post(formBody);
            // Headers are added after the body is set. If getPostHead throws partway, the request
            // still goes out with the headers added so far.
            Request request = getPostHead(requestBuilder).build();

            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    try
                    {
                        if (callback != null)
                        {
                            callback.onRequestFail(e.getMessage(), Constant.FAIL004); //网络访问失败回调
                        }
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    try
                    {
                        // The body is read whatever the HTTP status, so every check below works on
                        // the body text alone. Reading it throws if the body is missing, and the
                        // outer catch then only prints it.
                        String responseText = response.body().string(); //返回的数据

                        // The bodies "SocketTimeoutException" and "noNetwork" (in any letter case)
                        // and an empty body skip JSON parsing and go to the else branch.
                        if (!TextUtils.isEmpty(responseText)
                                && !responseText.equalsIgnoreCase("SocketTimeoutException")
                                && !responseText.equalsIgnoreCase("noNetwork"))
                        {
                            // 开始解析主流程
                            try
                            {
                                // A body that is exactly "404" or "500" is turned into a localized
                                // server error and returns before any JSON parsing.
                                if (responseText.equalsIgnoreCase("404"))
                                {
                                    if (callback != null)
                                    {
                                        callback.onRequestFail(mContext.getString(R.string.server404Error), Constant.FAIL004); //网络访问失败回调
                                    }

                                    return;
                                } else if (responseText.equalsIgnoreCase("500"))
                                {
                                    if (callback != null)
                                    {
                                        callback.onRequestFail(mContext.getString(R.string.server500Error), Constant.FAIL004); //网络访问失败回调
                                    }

                                    return;
                                } else if (responseText.equals("IOException"))
                                {
                                    if (callback != null)
                                    {
                                        String message = mContext.getResources().getString(R.string.network_connect_refused);
                                        callback.onRequestFail(message, Constant.FAIL004); //网络访问失败回调
                                    }

                                    return;
                                }

                                // Throws for a body that is not a JSON object, which leads to the
                                // catch below and FAIL003.
                                JSONObject result = new JSONObject(responseText);

                                // Example: {"code":1,"data":{"id":5}} gives
                                // onRequestSuccess("{\"id\":5}"), {"code":1} gives the whole
                                // object text, and {"code":0,"info":"x"} gives onRequestFail("x",
                                // 0).
                                if (result.has("code"))
                                { // 包含认证字段code
                                    // getInt throws if code is not a number, which also ends in
                                    // the parse-error catch.
                                    if (result.getInt("code") == 1)
                                    { // code==1 数据正常
                                        // data can be an object, an array or a plain value.
                                        // toString gives its JSON or text form.
                                        if (result.has("data"))
                                        {
                                            Object object = result.get("data");

                                            if (callback != null)
                                            {
                                                callback.onRequestSuccess(object.toString()); //网络访问成功回调
                                            }
                                        } else
                                        {
                                            if (callback != null)
                                            {
                                                callback.onRequestSuccess(result.toString()); //网络访问成功回调
                                            }
                                        }

                                    } else
                                    {
                                        // The server's own code is passed to onRequestFail as is,
                                        // so callers can receive codes other than the Constant
                                        // failure values.
                                        if (result.has("info"))
                                        { // 包含提示info
                                            String info = result.getString("info");
                                            int code = result.getInt("code");

                                            if (callback != null)
                                            {
                                                callback.onRequestFail(info, code); //网络访问失败回调: 参数 提示信息 code
                                            }
                                        } else
                                        {
                                            if (callback != null)
                                            {
                                                // 返回的数据无结果提示信息,上报异常
                                                Util.postCatched("CRASH_USERKEY" + Util.getString(responseText));

                                                // Before this the raw body is reported through
                                                // Util.postCatched, and the user gets only a generic
                                                // localized message with FAIL001.
                                                callback.onRequestFail(mContext.getString(R.string.toast_error), Constant.FAIL001);
                                            }
                                        }
                                    }
                                } else
                                {
                                    // Valid JSON without a "code" key counts as a format error and
                                    // is reported with FAIL002.
                                    if (callback != null)
                                    {
                                        // 返回的数据格式错误,上报异常
                                        Util.postCatched("CRASH_USERKEY" + Util.getString(responseText));

                                        callback.onRequestFail(mContext.getString(R.string.data_format_error), Constant.FAIL002);
                                    }
                                }
                            } catch (Exception e)
                            {
                                if (callback != null)
                                {
                                    // 数据结构解析错误,上报异常
                                    Util.postCatched("CRASH_USERKEY" + Util.getString(responseText));

                                    // The raw body is added after the localized message, so the
                                    // callback can show the server text.
                                    callback.onRequestFail(mContext.getString(R.string.data_structure_analysis_error) + responseText, Constant.FAIL003);
                                }
                            }
                        } else
                        {
                            // The earlier test only lets a non-empty timeout or noNetwork body
                            // reach these first two branches. Both get FAIL002.
                            if (!TextUtils.isEmpty(responseText)
                                    && responseText.equalsIgnoreCase("SocketTimeoutException"))
                            {
                                if (callback != null)
                                {
                                    callback.onRequestFail(mContext.getString(R.string.connecteError), Constant.FAIL002);
                                }

                            } else if (!TextUtils.isEmpty(responseText)
                                    && responseText.equalsIgnoreCase("noNetwork"))
                            {
                                if (callback != null)
                                {
                                    callback.onRequestFail(mContext.getString(R.string.no_network), Constant.FAIL002);
                                }

                            } else
                            {
                                // The two non-empty checks that follow were already handled above,
                                // so this last branch is reached only for an empty body. The empty
                                // body leads to data_structure_error with FAIL004.
                                if (callback != null)
                                {
                                    if (!TextUtils.isEmpty(responseText) && responseText.equalsIgnoreCase("noNetwork"))
                                    {
                                        callback.onRequestFail(mContext.getString(R.string.no_network), Constant.FAIL004);
                                    } else if (!TextUtils.isEmpty(responseText) && responseText.equalsIgnoreCase("SocketTimeoutException"))
                                    {
                                        callback.onRequestFail(mContext.getString(R.string.connecteError), Constant.FAIL004);
                                    } else
                                    {
                                        // After the callback, the base address and body are
                                        // reported through Util.postCatched.
                                        callback.onRequestFail(mContext.getString(R.string.data_structure_error), Constant.FAIL004);
                                    }

                                    // 数据结构错误,上报异常
                                    Util.postCatched("CRASH_USERKEY" + mUrl + responseText);
                                }
                            }
                        }
                    } catch (Exception e)
                    {
                        // This catches failures such as reading the body or a null mContext in
                        // getString. They are only printed and the callback is not called.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            // Failures before enqueue, such as a failing signature or header step, are only
            // printed here.
            e.printStackTrace();
        }
    }

    /**
     * 描述：postHttp请求，将Entity中的参数get及set得值传到Post_Body里
     *
     * @param path     Post请求链接
     * @param entity   传递的方法id和方法参数
     * @param callback 网络访问结果回调接口
     */
    public void postHttp(String path, HttpParamsEntity entity, final HttpRequestCallback callback)
    {
        // Same request building as the map overload. The difference is in delivery: the success
        // and JSON-failure paths go through callbackMethod, which runs the callback on the UI
        // thread.
        try
        {
            // Captured before getPostHead and the response handler read it. callbackMethod casts
            // it to Activity.
            mContext = ExitApplication.getInstance().currentActivity();

            FormBody.Builder builder = new FormBody.Builder();

            //-----------------------------------------------------------
            Map<String, String> treeMap = JsonConvertor.getTreeMap(gson.toJson(entity));
            // The map comes from the entity's Gson JSON. An entity with no serialised fields
            // leaves an empty map, which gets no "sign" and an empty form.
            if (treeMap != null && treeMap.size() > 0) //验证加密方式
            {
                // As in the map overload, the signature is computed before "sign" itself is in the
                // map.
                String md5Crc = HttpTool.getMd5Crc(treeMap);
                treeMap.put("sign", md5Crc);
            }
            //-----------------------------------------------------------

            if (treeMap != null)
            {
                for (String key : treeMap.keySet())
                {
                    // Values are converted with String.valueOf, so a null value in the converted
                    // map is sent as "null".
                    builder.add(key, String.valueOf(treeMap.get(key)));
                }
            }

            FormBody formBody = builder.build();

            // 完整请求地址
            String url = mUrl + path;

            Request.Builder requestBuilder = new Request.Builder().url(url).post(formBody);
            Request request = getPostHead(requestBuilder).build();

            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    try
                    {
                        if (callback != null)
                        {
                            callback.onRequestFail(e.getMessage(), Constant.FAIL004); //网络访问失败回调
                        }
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    try
                    {
                        // The body is read once, and every branch below uses this string. HTTP
                        // status codes are never checked.
                        String responseText = response.body().string(); //返回的数据

                        if (!TextUtils.isEmpty(responseText)
                                && !responseText.equalsIgnoreCase("SocketTimeoutException")
                                && !responseText.equalsIgnoreCase("noNetwork"))
                        {
                            // 开始解析主流程
                            try
                            {
                                // The "404", "500" and "IOException" cases still call the callback
                                // directly on the OkHttp thread, not through callbackMethod.
                                if (responseText.equalsIgnoreCase("404"))
                                {
                                    if (callback != null)
                                    {
                                        callback.onRequestFail(mContext.getString(R.string.server404Error), Constant.FAIL004); //网络访问失败回调
                                    }

                                    return;
                                } else if (responseText.equalsIgnoreCase("500"))
                                {
                                    if (callback != null)
                                    {
                                        callback.onRequestFail(mContext.getString(R.string.server500Error), Constant.FAIL004); //网络访问失败回调
                                    }

                                    return;
                                } else if (responseText.equals("IOException"))
                                {
                                    if (callback != null)
                                    {
                                        String message = mContext.getResources().getString(R.string.network_connect_refused);
                                        callback.onRequestFail(message, Constant.FAIL004); //网络访问失败回调
                                    }

                                    return;
                                }

                                // A body that is not a JSON object throws and falls to the catch,
                                // which sends the message through callbackMethod with failCode 2.
                                JSONObject result = new JSONObject(responseText);

                                if (result.has("code"))
                                { // 包含认证字段code
                                    if (result.getInt("code") == 1)
                                    { // code==1 数据正常
                                        if (result.has("data"))
                                        {
                                            Object object = result.get("data");

                                            // Both success paths pass failCode 0, which
                                            // callbackMethod ignores when isSuccess is true.
                                            callbackMethod(true, object.toString(), 0, callback); //网络访问成功回调
                                        } else
                                        {
                                            callbackMethod(true, result.toString(), 0, callback); //网络访问成功回调
                                        }

                                    } else
                                    {
                                        if (result.has("info"))
                                        { // 包含提示info
                                            String info = result.getString("info");
                                            int code = result.getInt("code");

                                            // The callback null check happens inside
                                            // callbackMethod's Runnable, so these calls do not
                                            // test callback themselves.
                                            callbackMethod(false, info, code, callback); //网络访问失败回调: 参数 提示信息 code
                                        } else
                                        {
                                            // 返回的数据无结果提示信息,上报异常
                                            Util.postCatched("CRASH_USERKEY" + Util.getString(responseText));

                                            // Missing "info" with a code other than 1 gives the
                                            // generic toast_error text with code 0 instead of a
                                            // Constant value.
                                            callbackMethod(false, mContext.getString(R.string.toast_error), 0, callback);
                                        }
                                    }
                                } else
                                {
                                    // A JSON object without "code" still reports on the OkHttp
                                    // thread with FAIL002, unlike the other JSON results.
                                    if (callback != null)
                                    {
                                        // 返回的数据格式错误,上报异常
                                        Util.postCatched("CRASH_USERKEY" + Util.getString(responseText));

                                        callback.onRequestFail(mContext.getString(R.string.data_format_error), Constant.FAIL002);
                                    }
                                }
                            } catch (Exception e)
                            {
                                // The parse failure is logged through Util.postCatched and then
                                // sent to the UI thread with the raw body added after the
                                // localized text.
                                if (callback != null)
                                {
                                    // 数据结构解析错误,上报异常
                                    Util.postCatched("CRASH_USERKEY" + Util.getString(responseText));

                                    // 回调到主线程
                                    callbackMethod(false, mContext.getString(R.string.data_structure_analysis_error) + responseText, 2, callback);
                                }
                            }
                        } else
                        {
                            if (!TextUtils.isEmpty(responseText)
                                    && responseText.equalsIgnoreCase("SocketTimeoutException"))
                            {
                                if (callback != null)
                                {
                                    callback.onRequestFail(mContext.getString(R.string.connecteError), Constant.FAIL002);
                                }

                            } else if (!TextUtils.isEmpty(responseText)
                                    && responseText.equalsIgnoreCase("noNetwork"))
                            {
                                if (callback != null)
                                {
                                    callback.onRequestFail(mContext.getString(R.string.no_network), Constant.FAIL002);
                                }

                            } else
                            {
                                // Only an empty body reaches here, because non-empty timeout and
                                // noNetwork bodies are handled in the two branches above. The
                                // result is data_structure_error with FAIL004.
                                if (callback != null)
                                {
                                    if (!TextUtils.isEmpty(responseText) && responseText.equalsIgnoreCase("noNetwork"))
                                    {
                                        callback.onRequestFail(mContext.getString(R.string.no_network), Constant.FAIL004);
                                    } else if (!TextUtils.isEmpty(responseText) && responseText.equalsIgnoreCase("SocketTimeoutException"))
                                    {
                                        callback.onRequestFail(mContext.getString(R.string.connecteError), Constant.FAIL004);
                                    } else
                                    {
                                        callback.onRequestFail(mContext.getString(R.string.data_structure_error), Constant.FAIL004);
                                    }

                                    // 数据结构错误,上报异常
                                    Util.postCatched("CRASH_USERKEY" + mUrl + responseText);
                                }
                            }
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 描述：回调到主线程
     *
     * @param isSuccess  是否成功
     * @param paramValue 参数值
     * @param failCode   失败code
     * @param callback   回调接口
     */
    private void callbackMethod(final boolean isSuccess, final String paramValue, final int failCode, final HttpRequestCallback callback)
    {
        // If mContext is null or not an Activity, the cast throws, the exception is printed, and
        // the callback is never called.
        try
        {
            ((Activity) mContext).runOnUiThread(new Runnable()
            {
                // Runs on the Activity's UI thread. If the caller is already on that thread it
                // runs at once, otherwise it is queued.
                @Override
                public void run()
                {
                    // isSuccess picks the callback method. failCode is used only for failures, and
                    // paramValue is the data text or the message.
                    try
                    {
                        if (isSuccess)
                        {
                            if (callback != null)
                            {
                                callback.onRequestSuccess(paramValue); //网络访问成功回调
                            }
                        } else
                        {
                            if (callback != null)
                            {
                                callback.onRequestFail(paramValue, failCode); //网络访问失败回调: 参数 提示信息 code
                            }
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            // Catches the cast or posting failure. The result is then lost without notice.
            e.printStackTrace();
        }
    }

    /**
     * 描述：Post头部信息
     *
     * @param builder
     */
    private Request.Builder getPostHead(Request.Builder builder)
    {
        // Adds the device and app headers used by both postHttp overloads. It depends on mContext
        // already being set to the current Activity.
        try
        {
            // Null or failing results from the Util calls lead to the catch. Later headers are
            // then skipped, but the builder is still returned.
            builder.addHeader("X-VERSIONNAME", Util.getVersionName(mContext));
            // The "" prefix turns a null metadata value into the text "null" so addHeader gets a
            // string.
            builder.addHeader("X-CHANNEL", "" + Util.getAppMetaData(mContext, "UMENG_CHANNEL"));
            builder.addHeader("X-VERSIONCODE", Util.getVersionCode(mContext));
            builder.addHeader("X-MODEL", android.os.Build.MODEL);
            builder.addHeader("X-SYSTEM", "" + android.os.Build.VERSION.SDK_INT);
            // The cast needs mContext to be an Activity. Otherwise the rest of the headers,
            // including X-MRDSIGN, are skipped.
            DisplayMetrics windowsInfo = Util.getWindowsInfo((Activity) mContext);
            // Width and height joined by an underscore. For example, a 1080 by 1920 screen gives
            // "1080_1920".
            builder.addHeader("X-SCREEN", windowsInfo.widthPixels + "_" + windowsInfo.heightPixels);
            String device = Util.getDevice(mContext);
            builder.addHeader("X-DEVICE", "" + device);
            // Fixed values sent with every post request, whatever the device.
            builder.addHeader("X-SDK-ID", "10001");
            builder.addHeader("X-PLATFORM", "android");

            //-----------------------------------------------------------
            if (TextUtils.isEmpty(Constant.MRDSIGN))
            {
                // Loaded from shared preferences only while the static Constant.MRDSIGN is empty.
                // After that the cached value is reused by every later request.
                Constant.MRDSIGN = SharePreUtil.getString(mContext, "MRDSIGN_TAG", "MRDSIGN_KEY");
            }

            // If both the static value and the stored preference are empty or missing, this header
            // cannot carry a real value. A null value here ends in the catch.
            builder.addHeader("X-MRDSIGN", Constant.MRDSIGN);

            // Returns the builder it was given, so the caller chains build() on it.
            return builder;
        } catch (Exception e)
        {
            // Header failures are only printed, and the request is still sent.
            e.printStackTrace();
        }
        // Reached only after an exception. The builder holds the URL, the body and any headers
        // added before the failure.
        return builder;
    }
}
