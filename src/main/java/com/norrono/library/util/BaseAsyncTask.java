/*
 * Runs one HTTP request off the main thread and reports the outcome either to an
 * HttpRequestCallback or, with the Handler constructor, as Messages. doInBackground reads
 * params[0] as the mode ("get", "post", "files" or another value) and params[1] as a full URL or a
 * path. It adds a "sign" entry to the parameter map, builds a request carrying client metadata
 * headers, and hands it to HttpTool. The result's string form is either a marker that
 * onPostExecute checks for ("noNetwork", "SocketTimeoutException", "404", "500", "IOException") or
 * a JSON body. onPostExecute runs on the main thread; it maps markers to failure callbacks and
 * treats JSON code 200 or 1 as success.
 */
package com.norrono.library.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norrono.library.ExitApplication;
import com.norrono.library.R;
import com.norrono.library.interfaces.HttpRequestCallback;

import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class BaseAsyncTask extends AsyncTask<String, Integer, Object> {
    // 地址
    private String mUrl = "http://api.service.example/";
    /**
     * Used only when no callback was given.
     */
    private Handler mHandler = null;
    private Context mContext = null;
    /**
     * Held by reference; doInBackground puts "sign" into it, so the caller's map gains that entry
     * too.
     */
    private Map<String, String> mMap = null;
    /**
     * Read only in "files" mode.
     */
    private Map<String, String> mFileMap = null;
    private HttpRequestCallback mCallback;

    public BaseAsyncTask(Handler handler, Map<String, String> map) {
        mHandler = handler;
        mMap = map;
        // The context is the activity current at construction time, not at execution; the header
        // builders later cast it to Activity.
        mContext =  ExitApplication.getInstance().currentActivity();
    }

    public BaseAsyncTask(Map<String, String> map, HttpRequestCallback callback) {
        mCallback = callback;
        mMap = map;
        mContext = ExitApplication.getInstance().currentActivity();

    }

    /**
     * Must be called before execute for "files" mode to send any files.
     */
    public void setmFileMap(Map<String, String> mFileMap) {
        this.mFileMap = mFileMap;
    }


    @Override
    protected Object doInBackground(String... params) {
        Object result = null;
        try {

                if (Util.isOnline(mContext)) {
                    // Any value containing "http" is taken as a full URL; anything else is
                    // appended to the base URL. For example, "user/login" becomes the base URL
                    // followed by "user/login".
                    if (params[1].contains("http")) {
                        mUrl = params[1];
                    } else {
                        mUrl = mUrl + params[1];
                    }

                    // The sign is computed before it is inserted, so it covers every other entry.
                    // A null or empty map gets no sign.
                    if (mMap != null && mMap.size() > 0) {
                        String sign = HttpTool.getMd5Crc(mMap);
                        mMap.put("sign", sign);
                    }

                    // Modes are matched case-insensitively, in this order: get, post, any
                    // four-argument call, files, then the fallback. A four-argument call whose
                    // mode is neither get nor post therefore goes to userInfoPostRequest.
                    if (params != null && params.length > 0 && params[0].equalsIgnoreCase("get")) {
                        // The query string is built after signing, so it includes the sign entry.
                        mUrl = mUrl + "?" + HttpTool.getMapAppendUrl(mMap);
                        HttpGet httpGet = getGetHead(mUrl);

                        result = HttpTool.getRequest(mContext, mUrl, httpGet);

                    } else if (params != null && params.length > 0 && params[0].equalsIgnoreCase("post")) {
                        HttpPost head = getPostHead(mUrl);

                        result = HttpTool.postRequest(mContext, mUrl, mMap, head);

                    } else if (params != null && params.length == 4) {
                        result = HttpTool.userInfoPostRequest(mContext, params[2], params[3], mUrl, mMap);
                    }else if (params != null && params.length > 0 && params[0].equalsIgnoreCase("files")) {
                        HttpPost head = getPostHead(mUrl);
                        result = HttpTool.postRequest(mContext, mFileMap, mMap, head);

                    } else {
                        HttpPost head = getPostHead(mUrl);
                        // The fallback reads params[2], so it needs at least three arguments.
                        result = HttpTool.postRequest(mContext, params[2], "face", mUrl, mMap, head);

                    }
                } else {
                    // No request is made when offline; the marker is reported later as a
                    // no-network failure.
                    result = "noNetwork";
                }

        } catch (Exception e) {
            // Any exception becomes null, which onPostExecute reports as a failure.
            result = null;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            // Obtained up front but sent only on the Handler paths.
            Message msg = Message.obtain();
            // Groups null with the two transport markers; every other value goes to the parsing
            // branch below.
            if (result == null || result.toString().equalsIgnoreCase("SocketTimeoutException") || result.toString().equalsIgnoreCase("noNetwork")) {
                if (result != null && result.toString().equalsIgnoreCase("SocketTimeoutException")) {
                    if (mCallback != null) {
                        mCallback.onRequestFail(mContext.getString(R.string.connecteError), Constant.FAIL002);
                    } else {
                        // Handler users receive what = -100 with the raw result as obj.
                        msg.what = -100;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } else if (result != null && result.toString().equalsIgnoreCase("noNetwork")) {
                    if (mCallback != null) {
                        mCallback.onRequestFail(mContext.getString(R.string.no_network), Constant.FAIL002);
                    } else {
                        msg.what = -100;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    if (mCallback != null) {
                        if (result != null && result.toString().equalsIgnoreCase("noNetwork")) {
                            mCallback.onRequestFail(mContext.getString(R.string.no_network), Constant.FAIL004);
                        } else if (result != null && result.toString().equalsIgnoreCase("SocketTimeoutException")) {
                            mCallback.onRequestFail(mContext.getString(R.string.connecteError), Constant.FAIL004);
                        } else {
                            mCallback.onRequestFail(mContext.getString(R.string.data_structure_error), Constant.FAIL004);
                        }

                        // Reports the URL and the raw result, prefixed with CRASH_USERKEY, through
                        // Util.postCatched.
                        Util.postCatched(Constant.CRASH_USERKEY + mUrl + Util.getString(result));
                    } else {
                        msg.what = -100;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                }
            } else {
                try {
                    String resultStr = result.toString();


                    // These markers reach only the callback; in Handler mode the method returns
                    // without sending a message.
                    if (resultStr.equalsIgnoreCase("404")) {
                        if (mCallback != null) {
                            mCallback.onRequestFail(mContext.getString(R.string.server404Error), Constant.FAIL004);
                        }
                        return;
                    } else if (resultStr.equalsIgnoreCase("500")) {
                        if (mCallback != null) {
                            mCallback.onRequestFail(mContext.getString(R.string.server500Error), Constant.FAIL004);
                        }
                        return;
                    } else if (resultStr.equals("IOException")) {
                        if (mCallback != null) {
                            String net_failed = mContext.getResources().getString(R.string.network_connect_refused);
                            mCallback.onRequestFail(net_failed, Constant.FAIL004);
                        }
                        return;
                    }

                    // Any other string is parsed as JSON; a parse failure lands in the inner catch
                    // and reports FAIL003 with the raw result appended to the message.
                    JSONObject jb = new JSONObject(resultStr);
                    if (jb.has("code")) {

                                    int code = jb.getInt("code");
                                    // Codes 200 and 1 count as success. Example:
                                    // {"code":1,"data":{"id":5}} passes {"id":5} as a string to
                                    // onRequestSuccess.
                                    if(code == 200 || code == 1){
                                    if (jb.has("data")) {
                                        Object errorData = jb.get("data");
                                        if (mCallback != null) {
                                            mCallback.onRequestSuccess(errorData.toString());
                                        } else {
                                            msg.what = Constant.HANDLER_SUCCESS;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    } else if (mCallback != null) {
                                        // A success without "data" gives the callback an empty
                                        // string.
                                        mCallback.onRequestSuccess("");
                                    } else {
                                        msg.what = Constant.HANDLER_SUCCESS;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }

                                    }else{
                                        // For other codes the server's msg and its own code are
                                        // passed on. Example: {"code":401,"msg":"x"} calls
                                        // onRequestFail("x", 401).
                                        if (jb.has("msg")) {
                                            String tmsg = jb.getString("msg");
                                            int errNo = jb.getInt("code");
                                            if (mCallback != null) {
                                                mCallback.onRequestFail(tmsg,errNo);
                                            } else {
                                                // Handler users get HANDLER_SUCCESS with the raw
                                                // body even for non-success codes, and must inspect
                                                // the body themselves.
                                                msg.obj = result;
                                                msg.what = Constant.HANDLER_SUCCESS;
                                                mHandler.sendMessage(msg);
                                            }
                                        } else {
                                            if (mCallback != null) {
                                                Util.postCatched(Constant.CRASH_USERKEY + Util.getString(result));

                                                mCallback.onRequestFail(mContext.getString(R.string.toast_error), Constant.FAIL001);
                                            } else {
                                                msg.obj = result;
                                                msg.what = Constant.HANDLER_SUCCESS;
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    }

                    } else {
                        // JSON without a "code" field is reported as a data format failure;
                        // Handler users get no message.
                        if (mCallback != null) {

                            Util.postCatched(Constant.CRASH_USERKEY + Util.getString(result));

                            mCallback.onRequestFail(mContext.getString(R.string.data_format_error), Constant.FAIL002);
                        }
                    }

                } catch (Exception e) {
                    if (mCallback != null) {
                        Util.postCatched(Constant.CRASH_USERKEY + Util.getString(result));


                        mCallback.onRequestFail(mContext.getString(R.string.data_structure_analysis_error) + result.toString(), Constant.FAIL003);
                    }
                }
            }
        } catch (Exception e) {
            // Also swallows exceptions thrown from inside the callbacks themselves.
            e.printStackTrace();
        }

    }

    /**
     * Returns null if building any header throws. A "token" map entry is copied into X-TOKEN and
     * also stays in the request parameters.
     */
    private HttpPost getPostHead(String url) {
        try {
            HttpPost httpPost = new HttpPost(url);
            if (mMap != null) {
                if (mMap.containsKey("token")) {
                    httpPost.addHeader("X-TOKEN", mMap.get("token"));
                }
            }
            httpPost.addHeader("X-VERSIONNAME", Util.getVersionName(mContext));

            httpPost.addHeader("X-CHANNEL", Util.getChannel(mContext));
            httpPost.addHeader("X-VERSIONCODE", Util.getVersionCode(mContext));
            httpPost.addHeader("X-MODEL", Build.MODEL);
            httpPost.addHeader("X-SYSTEM", Build.VERSION.SDK_INT + "");
            // The cast requires mContext to be an Activity.
            DisplayMetrics displayMetrics = Util.getWindowsInfo((Activity) mContext);
            httpPost.addHeader("X-SCREEN", displayMetrics.widthPixels + "_" + displayMetrics.heightPixels);
            String deviceID = Util.getDevice(mContext);
            httpPost.addHeader("X-DEVICE", deviceID);
            httpPost.addHeader("X-SDK-ID", "10001");

            httpPost.addHeader("X-PLATFORM", "android");
            // Loaded from preferences only while the static value is empty, then cached in
            // Constant for every later task.
            if(TextUtils.isEmpty(Constant.MRDSIGN)){
                Constant.MRDSIGN = SharePreUtil.getString(mContext, Constant.MRDSIGN_TAG, Constant.MRDSIGN_KEY);
            }
            httpPost.addHeader("X-MRDSIGN", Constant.MRDSIGN);
            httpPost.addHeader("X-UMENG-DEVICE-TOKEN", Constant.UMENG_DEVICE_TOKEN);

            // Same lazy, shared caching as MRDSIGN, using a preferences key with no tag.
            if(TextUtils.isEmpty(Constant.MSA_OAID)){
                Constant.MSA_OAID = SharePreUtil.getString(mContext, "KEY_MSAOAID");
            }

            httpPost.addHeader("X-MSAOAID", Constant.MSA_OAID);
            httpPost.addHeader("X-ANDROIDOSV", Build.VERSION.SDK_INT+"");
            return httpPost;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the same headers as getPostHead, except that X-DEVICE here takes Build.DEVICE instead
     * of Util.getDevice.
     */
    private HttpGet getGetHead(String url) {
        HttpGet httpGet = null;
        try {
            httpGet = new HttpGet(url);
            if (mMap != null) {
                if (mMap.containsKey("token")) {
                    httpGet.addHeader("X-TOKEN", mMap.get("token"));
                }
            }
            httpGet.addHeader("X-VERSIONNAME", Util.getVersionName(mContext));
            httpGet.addHeader("X-VERSIONCODE", Util.getVersionCode(mContext));
            httpGet.addHeader("X-CHANNEL", Util.getChannel(mContext));

            httpGet.addHeader("X-MODEL", Build.MODEL);
            httpGet.addHeader("X-SYSTEM", Build.VERSION.SDK_INT + "");
            DisplayMetrics displayMetrics = Util.getWindowsInfo((Activity) mContext);
            httpGet.addHeader("X-SCREEN", displayMetrics.widthPixels + "_" + displayMetrics.heightPixels);
            httpGet.addHeader("X-DEVICE", Build.DEVICE);
            httpGet.addHeader("X-SDK-ID", "10001");
            httpGet.addHeader("X-PLATFORM", "android");
            if(TextUtils.isEmpty(Constant.MRDSIGN)){
                Constant.MRDSIGN = SharePreUtil.getString(mContext, Constant.MRDSIGN_TAG, Constant.MRDSIGN_KEY);
            }
            httpGet.addHeader("X-MRDSIGN", Constant.MRDSIGN);
            httpGet.addHeader("X-UMENG-DEVICE-TOKEN", Constant.UMENG_DEVICE_TOKEN);

            if(TextUtils.isEmpty(Constant.MSA_OAID)){
                Constant.MSA_OAID = SharePreUtil.getString(mContext, "KEY_MSAOAID");
            }
            httpGet.addHeader("X-MSAOAID", Constant.MSA_OAID);
            httpGet.addHeader("X-ANDROIDOSV", Build.VERSION.SDK_INT+"");
            return httpGet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }



}
