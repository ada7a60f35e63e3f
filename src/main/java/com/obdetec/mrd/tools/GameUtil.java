/*
 * Builds request URLs for four game-trial and ad-list services, grouped by the prefixes JXW (JWX
 * in the constants), XW, PCDD and DY, and registers a user with the JXW service to get a utoken.
 * Each builder reads a device id and appends the service's app id and user fields as query
 * parameters. It then adds an MD5 signature over a service-specific concatenation that includes
 * that service's secret constant. The methods are static and share only the constant pairs. Apart
 * from the two getJXWUtoken methods they make no network call and only return a URL for the caller
 * to load. getJXWUtoken(Context) fetches the user id from the app's backend and hands it to
 * getJXWUtoken(Context, String), which registers it and passes the returned utoken to
 * Utils.saveData.
 */
package com.obdetec.mrd.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.ali.auth.third.core.storage.aes.MD5;
import com.ali.auth.third.ui.LoginActivity;
import com.android.library.util.Utils;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Holds static URL builders only; it keeps no per-instance state.
 */
public class GameUtil {

    /**
     * The mid identifies the app to the JXW service and the token is the signing secret. Both feed
     * the sign in getJXWGameUrl and getJXWRegisterUrl, while the other JXW builders send the mid
     * unsigned.
     */
    private static final String JWX_MID = "YOUR_JXW_MID";
    private static final String JWX_TOKEN = "YOUR_JXW_TOKEN";

    /**
     * The XW app id goes into every XW query and, together with the secret, into each keycode; the
     * secret itself is never written into an XW URL.
     */
    private static final String XW_APPID = "YOUR_XW_APPID";
    private static final String XW_SECRET = "YOUR_XW_SECRET";

    /**
     * The PCDD pid is sent as a query parameter; the key only enters the MD5 keycode.
     */
    private static final String PCDD_PID = "YOUR_PCDD_PID";
    private static final String PCDD_KEY = "YOUR_PCDD_KEY";

    /**
     * The DY app id is sent as media_id. Unlike the other services, the DY secret is written into
     * the query as key= and is part of the signed string.
     */
    private static final String DY_APPID = "YOUR_DY_APPID";
    private static final String DY_SECRET = "YOUR_DY_SECRET";

    /**
     * 获取游戏列表
     */
    public static String getJXWGameUrl() {
        // The sign is the MD5 of the mid followed directly by the token, with no separator; for
        // example, mid "m1" and token "t2" hash the text "m1t2".
        String sign = MD5.getMD5(JWX_MID + JWX_TOKEN);
        String strRequestData = "http://api.juxiangwan.com/?act=get_ad_lists&" +
                "mid=" + JWX_MID + "&from=h5android&&from=h5android&version=2.0&" +
                "sign=" + sign;
        // Only the URL is built here; the caller loads it.
        return strRequestData;
    }


    /**
     * 获取用户积分
     */
    public static String getJXWUserJoinUrl(String utoken) {
        // This URL is unsigned: the utoken from registration identifies the user, and it is
        // appended as given, without URL encoding.
        String strRequestData = "http://api.juxiangwan.com/?act=my_ad_api&" +
                "utoken=" + utoken + "&mid=" + JWX_MID + "&from=h5android&version=2.0";
        return strRequestData;
    }

    /**
     * 注册聚享玩用户
     */
    public static String getJXWRegisterUrl(final Context mContext, String uid) {
        // Registration signs the mid, the resource uid and the token in that order, again with no
        // separators, so the uid signed is the same value sent as resource_id.
        String sign = MD5.getMD5(JWX_MID + uid + JWX_TOKEN);
        // The device id from Util.getImei is sent as device_code exactly as returned; unlike the
        // XW and PCDD builders, there is no "0" fallback when it is empty.
        String imei = Util.getImei(mContext);
        // Only the registration URL is returned; getJXWUtoken(Context, String) is what sends it.
        String strRequestData = "http://api.juxiangwan.com/?act=fast_reg_utoken&" +
                "act_type=1&mid=" + JWX_MID + "&resource_id=" + uid +
                "&sign=" + sign + "&device_code=" + imei + "&from=h5android&version=2.0";
        return strRequestData;
    }

    /**
     * Registers uid with the JXW service on a new thread and stores the utoken from the reply. It
     * returns at once, and neither success nor failure is reported back to the caller.
     */
    public static void getJXWUtoken(final Context mContext, final String muid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty or null uid falls back to the one saved under Constants UID, which
                    // getJXWUtoken(Context) writes.
                    String uid = muid;
                    if (TextUtils.isEmpty(muid)) {
                        uid = SharePreUtil.getString(mContext, Constants.getInstance().UID);
                    }

                    String url = GameUtil.getJXWRegisterUrl(mContext, uid);
                    // A new OkHttpClient is built on each call. enqueue runs the request on
                    // OkHttp's dispatcher threads, so the callbacks below run neither on the
                    // thread started above nor on the main thread.
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .method("GET", null)
                            .url(url)
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // requireNonNull turns a missing body into an exception, which the
                                // catch below only prints.
                                String json = Objects.requireNonNull(response.body()).string();
                                JSONObject obj = new JSONObject(json);
                                // The "data" field is read as a string and parsed again, so it
                                // works whether the server sends a nested object or JSON text. A
                                // reply without data or utoken throws, and nothing is saved.
                                JSONObject data = new JSONObject(obj.getString("data"));
                                String utoken = data.getString("utoken");
                                // The key and the token are passed to Utils.saveData as one string
                                // joined by a comma.
                                Utils.saveData(Constants.getInstance().JXW_UTOKEN + "," + utoken);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Network failures are ignored: no token is saved and no retry is made.
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Asks the app's own backend for the user id, then starts JXW registration with it and saves
     * the id under Constants UID.
     */
    public static void getJXWUtoken(final Context mContext) {
        try {
            Map<String, String> params = new HashMap<>();
            // The request goes out with an empty parameter map; HttpRequest decides how it is sent
            // and on which thread the callback runs.
            HttpRequest.requestHttpParams(params, "api/game-try/index", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String jsonString) {
                    try {
                        Map myData = JsonConvertor.getMap(jsonString);
                        // The uid is read from the top level of the reply map through
                        // Tools.getString.
                        String uid = Tools.getInstance().getString(myData.get("uid"));
                        // Registration starts before the save below. It uses the uid passed in,
                        // and reads the stored value only when that uid is empty.
                        getJXWUtoken(mContext, uid);
                        SharePreUtil.saveString(mContext, Constants.getInstance().UID, uid);
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onRequestFail(String msg, int requestCode) {

                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * 获取游戏详细信息
     */
    public static String getJXWDetailUrl(String idval, String utoken) {
        // Builds the game detail page URL for idval. It is unsigned, and idval and utoken are
        // appended without encoding.
        String strRequestData = "http://task.juxiangwan.com/games/details/" +
                idval + "?utoken=" + utoken + "&mid=" + JWX_MID + "&from=h5android";
        return strRequestData;
    }

    /**
     * 游戏查询
     */
    public static String getJXWSearchUrl(String title, String utoken) {
        // Only the title is URL-encoded with Uri.encode, so a title with spaces, '&' or non-ASCII
        // text stays within one parameter.
        String strRequestData = "http://api.juxiangwan.com/?act=searchs&title=" +
                Uri.encode(title) + "&utoken=" + utoken + "&mid=" + JWX_MID + "&from=h5android&version=2.0";
        return strRequestData;
    }

    /**
     * 游戏分类代码
     */
    public static String getJXWType(String mutoken, String order, String mtype) {
        // type is always sent as "0". field is "1" only when order is "id" and "0" otherwise, so
        // order "id" gives field=1. order must be non-null because equals is called on it.
        String num = "0";
        String field = "0";
        if (order.equals("id")) {
            field = "1";
        }
        String strRequestData = "http://api.juxiangwan.com/?act=ch_lists&" +
                "order=" + order + "&type=" + num + "&field=" + field +
                "&utoken=" + mutoken + "&mid=" + JWX_MID + "&from=h5android&version=2.0";
        return strRequestData;
    }

    public static String getXWGameUrl(Context mContext, String appSign) {
        String sign;
        String strRequestData = "";
        strRequestData = "https://h5.51xianwan.com/try/API/try_api_list.ashx?";
        // An empty device id becomes "0", and that same "0" is both sent as deviceid and signed,
        // so the URL and the keycode agree.
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        // ptype 2 is sent as a parameter and also goes into the keycode.
        int ptype = 2;
        strRequestData += "ptype=" + ptype + "&deviceid=" + idval +
                "&appid=" + XW_APPID +
                "&appsign=" + appSign;
        // The keycode is the MD5 of app id, device id, ptype, appSign and secret in that order.
        // For example, app id "a1", device "0", appSign "s9" and secret "k" hash "a102s9k".
        sign = MD5.getMD5(XW_APPID + idval + ptype + appSign + XW_SECRET);
        // keycode is appended last; appSign and the other values are appended without URL
        // encoding.
        strRequestData = strRequestData + "&" + "keycode=" + sign;

        return strRequestData;
    }

    public static String getXWGameUrl(Context mContext, String appSign, String adtype) {
        String sign;
        String strRequestData = "";
        strRequestData = "https://h5.51xianwan.com/try/API/try_api_list.ashx?";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        int ptype = 2;
        // adtype filters the list but is not part of the keycode, which is computed exactly as in
        // the two-argument overload.
        strRequestData += "ptype=" + ptype + "&deviceid=" + idval + "&appid=" + XW_APPID +
                "&adtype=" + adtype + "&appsign=" + appSign;
        sign = MD5.getMD5(XW_APPID + idval + ptype + appSign + XW_SECRET);
        strRequestData = strRequestData + "&" + "keycode=" + sign;

        return strRequestData;
    }

    public static String getXWkzUrl(Context mContext, String appsign) {
        String sign;
        String strRequestData = "";
        // Quick-earn list endpoint; it takes the same parameters and keycode as getXWGameUrl, and
        // only the path differs.
        strRequestData = "https://h5.51xianwan.com/adwall/api/quickEarnList?";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        int ptype = 2;
        strRequestData += "ptype=" + ptype +
                "&deviceid=" + idval +
                "&appid=" + XW_APPID +
                "&appsign=" + appsign;
        sign = MD5.getMD5(XW_APPID + idval + ptype + appsign + XW_SECRET);
        strRequestData = strRequestData + "&" + "keycode=" + sign;

        return strRequestData;
    }


    public static String getXWnewUrl(Context mContext, String appSign) {
        String sign;
        String strRequestData = "";
        strRequestData = "https://h5.51xianwan.com/adwall/api/areaOnDateAdList?";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        int ptype = 2;
        // areatype 0 is sent but, like adtype, left out of the keycode.
        int areatype = 0;
        strRequestData += "areatype=" + areatype +
                "&ptype=" + ptype +
                "&deviceid=" + idval +
                "&appid=" + XW_APPID +
                "&appsign=" + appSign;
        sign = MD5.getMD5(XW_APPID + idval + ptype + appSign + XW_SECRET);
        strRequestData = strRequestData + "&" + "keycode=" + sign;

        return strRequestData;
    }


    public static String getXWJoinUrl(Context mContext, String appSign) {
        String sign;
        String strRequestData = "";
        strRequestData = "https://h5.51xianwan.com/try/API/try_api_list.ashx?";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        int ptype = 2;
        int adlisttype = 1;
        strRequestData += "ptype=" + ptype + "&deviceid=" + idval + "&appid=" + XW_APPID +
                "&appsign=" + appSign;
        sign = MD5.getMD5(XW_APPID + idval + ptype + appSign + XW_SECRET);
        strRequestData = strRequestData + "&" + "keycode=" + sign;
        // adlisttype is appended after keycode, so it sits outside the signed fields; otherwise
        // the URL matches getXWGameUrl.
        strRequestData += "&adlisttype=" + adlisttype;

        return strRequestData;
    }


    public static String getXWSearchUrl(Context mContext, String appSign, String search) {
        String sign;
        String strRequestData = "";
        strRequestData = "https://h5.51xianwan.com/try/API/try_api_list.ashx?";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        int ptype = 2;
        // An empty appSign starts LoginActivity from mContext and returns null instead of a URL,
        // so callers must check for null before loading.
        if (TextUtils.isEmpty(appSign)) {
            Intent it = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(it);
            return null;
        } else {
            strRequestData += "ptype=" + ptype + "&deviceid=" + idval + "&appid=" + XW_APPID +
                    "&appsign=" + appSign;
            sign = MD5.getMD5(XW_APPID + idval + ptype + appSign + XW_SECRET);
            strRequestData = strRequestData + "&" + "keycode=" + sign;
            // The search text is appended URL-encoded, after keycode, and is not signed.
            strRequestData += "&adname=" + Uri.encode(search);

            return strRequestData;
        }
    }


    public static String getXWDetailUrl(Context mContext, String appSign, String id) {
        String sign;
        String strRequestData = "";
        strRequestData = "https://h5.51xianwan.com/try/API/try_cpl_plus.aspx?";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        int ptype = 2;
        strRequestData += "ptype=" + ptype + "&deviceid=" + idval + "&appid=" + XW_APPID +
                "&appsign=" + appSign;
        // adid is appended as given and is not part of the keycode.
        strRequestData += "&adid=" + id;
        // The detail keycode uses a different order from the list URLs: ptype, device id, app id,
        // appSign, secret. For example, "2" + "0" + "a1" + "s9" + "k" hashes "20a1s9k".
        sign = MD5.getMD5(ptype + idval + XW_APPID + appSign + XW_SECRET);
        strRequestData = strRequestData + "&" + "keycode=" + sign;

        return strRequestData;
    }

    /**
     * 获取游戏列表
     */
    public static String getPCDDGameUrl(Context mContext, String userid) {
        String sign;
        String strRequestData = "";
        strRequestData = "http://ifsapp.pceggs.com/IFS/SDK/SDK_PlayList.ashx?";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            // When Util.getImei gives nothing, the device id falls back to the value stored under
            // the ANDROID_ID key, read through Settings.System. If that is also empty, "0" is
            // used.
            String android_id = Settings.System.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(android_id)) {
                android_id = "0";
            }
            idval = android_id;
        }
        int ptype = 2;
        strRequestData += "pid=" + PCDD_PID + "&userid=" + userid + "&deviceid=" + idval +
                "&ptype=" + ptype;
        // The keycode is the MD5 of pid, device id, ptype, userid and key, lower-cased before use.
        // For example, pid "p", device "0", userid "u7" and key "k" hash "p02u7k".
        sign = MD5.getMD5(PCDD_PID + idval + ptype + userid + PCDD_KEY);
        strRequestData = strRequestData + "&" + "keycode=" + sign.toLowerCase();

        return strRequestData;
    }

    public static String getPCDDTypeGameUrl(Context mContext, String userid, String type) {
        String sign;
        String strRequestData = "";
        strRequestData = "http://ifsapp.pceggs.com/IFS/SDK/SDK_PlayList.ashx?";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            String android_id = Settings.System.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(android_id)) {
                android_id = "0";
            }
            idval = android_id;
        }
        int ptype = 2;
        // type narrows the list but is not signed; the keycode matches getPCDDGameUrl.
        strRequestData += "pid=" + PCDD_PID + "&userid=" + userid + "&type=" + type + "&deviceid=" + idval +
                "&ptype=" + ptype;
        sign = MD5.getMD5(PCDD_PID + idval + ptype + userid + PCDD_KEY);
        strRequestData = strRequestData + "&" + "keycode=" + sign.toLowerCase();

        return strRequestData;
    }

    /**
     * 获取游戏列表
     */
    public static String getPCDDJoinUrl(Context mContext, String userid) {
        String sign;
        String strRequestData = "";
        strRequestData = "http://ifsapp.pceggs.com/IFS/SDK/SDK_PlayList.ashx?";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            String android_id = Settings.System.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(android_id)) {
                android_id = "0";
            }
            idval = android_id;
        }
        // type is fixed at 0 here; otherwise this is the same query as getPCDDTypeGameUrl called
        // with type "0".
        int type = 0;
        int ptype = 2;
        strRequestData += "pid=" + PCDD_PID + "&type=" + type + "&userid=" + userid + "&deviceid=" + idval +
                "&ptype=" + ptype;
        sign = MD5.getMD5(PCDD_PID + idval + ptype + userid + PCDD_KEY);
        strRequestData = strRequestData + "&" + "keycode=" + sign.toLowerCase();

        return strRequestData;
    }


    /**
     * 搜索游戏
     */
    public static String getPcddSearchUrl(Context mContext, String userid, String search) {
        String sign;
        String strRequestData = "";
        strRequestData = "http://ifsapp.pceggs.com/IFS/SDK/SDK_SeachAdInfo.ashx?";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            String android_id = Settings.System.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(android_id)) {
                android_id = "0";
            }
            idval = android_id;
        }
        int ptype = 2;
        // admsg is URL-encoded and, like the other extra parameters, left out of the keycode.
        strRequestData += "pid=" + PCDD_PID + "&userid=" + userid + "&deviceid=" + idval +
                "&ptype=" + ptype + "&admsg=" + Uri.encode(search);
        sign = MD5.getMD5(PCDD_PID + idval + ptype + userid + PCDD_KEY);
        strRequestData = strRequestData + "&" + "keycode=" + sign.toLowerCase();

        return strRequestData;
    }



    /**
     * 获取广告列表
     */
    public static String getDYGameUrl(Context mContext, String uid, String show_recharge) {
        String strRequestData = "";
        // An empty device id becomes "0" before it is wrapped in the device_ids JSON.
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        try {
            // device_ids is a JSON object mapping "1" to the device id, then URL-encoded. For
            // device "0" it is {"1":"0"}, sent as %7B%221%22%3A%220%22%7D.
            JSONObject json = new JSONObject();
            json.put("1", idval);

            // This core (device_ids, device_type 2, media_id, user_id and key) is the only text
            // that is signed; parameters added after it are not.
            strRequestData = "device_ids=" + URLEncoder.encode(json.toString(), "utf-8")
                    + "&device_type=2&media_id=" + DY_APPID + "&user_id=" + uid + "&key=" + DY_SECRET;
        } catch (Exception e) {
            e.printStackTrace();
            strRequestData = null;
        }

        // The sign is the MD5 of the core string, computed before the host is prefixed,
        // lower-cased and appended last. advert_type (show_recharge as given), page 1 and size 100
        // sit between the core and the sign without being signed.
        strRequestData = "http://api.ads66.com/api/list?"
                + strRequestData
                + "&advert_type=" + show_recharge + "&page=1&size=100"
                + "&sign=" + MD5.getMD5(strRequestData).toLowerCase();

        return strRequestData;
    }


    /**
     * 获取今日新游 广告列表
     */
    public static String getDYNewGameUrl(Context mContext, String uid) {
        String strRequestData = "";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("1", idval);

            strRequestData = "device_ids=" + URLEncoder.encode(json.toString(), "utf-8")
                    + "&device_type=2&media_id=" + DY_APPID + "&user_id=" + uid + "&key=" + DY_SECRET;
        } catch (Exception e) {
            e.printStackTrace();
            strRequestData = null;
        }

        // Uses the same core and sign as getDYGameUrl, with advert_type fixed to "new".
        strRequestData = "http://api.ads66.com/api/list?"
                + strRequestData
                + "&advert_type=new&page=1&size=100"
                + "&sign=" + MD5.getMD5(strRequestData).toLowerCase();

        return strRequestData;
    }

    /**
     * 获取充值 广告列表
     */
    public static String getDYCFGameUrl(Context mContext, String uid) {
        String strRequestData = "";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("1", idval);

            strRequestData = "device_ids=" + URLEncoder.encode(json.toString(), "utf-8")
                    + "&device_type=2&media_id=" + DY_APPID + "&user_id=" + uid + "&key=" + DY_SECRET;
        } catch (Exception e) {
            e.printStackTrace();
            strRequestData = null;
        }

        // Here show_recharge=1 is sent in place of advert_type; like the other extra parameters,
        // it is not signed.
        strRequestData = "http://api.ads66.com/api/list?"
                + strRequestData
                + "&show_recharge=1&page=1&size=100"
                + "&sign=" + MD5.getMD5(strRequestData).toLowerCase();

        return strRequestData;
    }


    /**
     * 获取我的游戏道具
     */
    public static String getDYCoinsUrl(Context mContext, String uid) {
        String strRequestData = "";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("1", idval);

            strRequestData = "device_ids=" + URLEncoder.encode(json.toString(), "utf-8")
                    + "&device_type=2&media_id=" + DY_APPID + "&user_id=" + uid + "&key=" + DY_SECRET;
        } catch (Exception e) {
            e.printStackTrace();
            strRequestData = null;
        }

        // Different endpoint, requesting the first page of up to 100 items; the same signature
        // rule applies.
        strRequestData = "http://api.ads66.com/api/attends?"
                + strRequestData
                + "&page=1&size=100"
                + "&sign=" + MD5.getMD5(strRequestData).toLowerCase();

        return strRequestData;
    }

    /***
     * 游戏详情
     */
    public static String getDYGameDetailUrl(Context mContext, String uid, String advert_id) {
        String strRequestData = "";
        String idval = Util.getImei(mContext);
        if (TextUtils.isEmpty(idval)) {
            idval = "0";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("1", idval);

            strRequestData = "device_ids=" + URLEncoder.encode(json.toString(), "utf-8")
                    + "&device_type=2&media_id=" + DY_APPID + "&user_id=" + uid + "&key=" + DY_SECRET;
        } catch (Exception e) {
            e.printStackTrace();
            strRequestData = null;
        }

        // advert_id goes into the path rather than the query, so it is not signed; no paging
        // parameters are sent.
        strRequestData = "http://api.ads66.com/adverts/" + advert_id + "?"
                + strRequestData
                + "&sign=" + MD5.getMD5(strRequestData).toLowerCase();

        return strRequestData;
    }

}
