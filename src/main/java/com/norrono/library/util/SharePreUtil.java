/*
 * Wraps Android SharedPreferences in static save and get pairs that take a preferences file name
 * and a key, plus string constants that callers pass as keys or file names. Each method opens its
 * file with MODE_PRIVATE on every call. Saves use apply, so the new value can be read at once
 * while the disk write happens in the background; the two removal methods use commit, which writes
 * before returning. A null Context turns each save into a no-op and each read into a default of
 * empty string, 0 or false. A value is only found again by a getter that uses the same file name:
 * the two-argument string methods use SP_URL_NAME, and the boolean methods use the key itself as
 * the file name.
 */
package com.norrono.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreferences工具类
 *
 */
public class SharePreUtil {
    /* 分享数据 */
    public static final String SHARE_OBJECT_TAG = "base64";
    /* 下载相关 */
    public static final String QQL_APK_MODIFY_TIME_KEY = "qql_apk_modify_time";
    public static final String QQL_APK_DOWNLOAD_TIME_KEY = "qql_apk_download_time_key";
    /* QQL通用的存储 */
    public static final String SP_URL_NAME = "qql_sp_name";
    /* 渠道号 */
    public static final String CHANNEL_KEY = "channel_key";
    public static final String NEW_GIFT_KEY = "new_gift_key";
    //引导页
    public static final String GUIDE_KEY = "guide_key";
    public static final String GAME_FIRST_KEY = "game_first_key";
    // 首页搜索栏热门搜索词汇及首页优惠券相关
    public static final String HOT_SEARCH_KEYWORD = "hot_search_keyword";
    public static final String ADS_BOTTOM_NAV_BAR_KEY = "ads_bottom_nav_bar";
    public static final String COUPON_SEARCH_AJAX_KEY = "coupon_search_ajax";
    public static final String COUPON_TOP_DESC_KEY = "coupon_top_desc";
    public static final String COUPON_TOP_BUTTON_KEY = "coupon_top_button";
    // 启动页
    public static final String START_PAGE_KEY = "start_page_key";
    //下载游戏包体
    public static final String DOWNLOAD_GAME_PACKAGE = "download_game_package";
    public static final String QQL_SPU_TAG = "QQL_SPU_TAG";
    public static final String LOGIN_SUCCESS_DATA_KEY = "LOGIN_SUCCESS_DATA_KEY";
    public static final String MSAOAID = "KEY_MSAOAID";
    //优惠券监听接口
    public static final String COUPON_LISTEN_HOST_KEY = "coupon_listen_host";
    /* 用户充值偏好 */
    public static final String RECHARGE_PREFER_KEY = "recharge_prefer_key";
    //月返地址
    public static final String CARD_MONTH_URL="card_month_url";

    //存储字符串数据
    public static void saveString(Context activity, String name,
                                  String keyName, String value) {
        if (activity == null)
            return;
        activity.getSharedPreferences(name,
                Context.MODE_PRIVATE).edit().putString(keyName, value).apply();
    }

    /**
     * Writes to the SP_URL_NAME file, so the value can only be read back with the two-argument
     * getString.
     */
    public static void saveString(Context activity,
                                  String keyName, String value) {
        if (activity == null)
            return;
        activity.getSharedPreferences(SP_URL_NAME,
                Context.MODE_PRIVATE).edit().putString(keyName, value).apply();
    }

    /**
     * A missing key gives an empty string, the same result as a null Context, so callers cannot
     * tell an absent key from a stored empty value.
     */
    public static String getString(Context activity, String name,
                                   String keyName) {
        if (activity == null) {
            return "";
        }
        return activity.getSharedPreferences(name,
                Context.MODE_PRIVATE).getString(keyName, "");
    }

    /**
     * Unlike the three-argument getter, this one catches any exception from opening or reading the
     * file, prints it and returns an empty string. One example is the ClassCastException that
     * SharedPreferences throws when the key holds a value that is not a string.
     */
    public static String getString(Context activity,
                                   String keyName) {
        try {
            if (activity == null) {
                return "";
            }
            return activity.getSharedPreferences(SP_URL_NAME, Context.MODE_PRIVATE)
                    .getString(keyName, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //存储整型数据
    public static void saveInt(Context activity, String name,
                               String keyName, int value) {
        if (activity == null)
            return;
        activity.getSharedPreferences(name,
                Context.MODE_PRIVATE).edit().putInt(keyName, value).apply();
    }

    public static int getInt(Context activity, String name,
                             String keyName) {
        if (activity == null) {
            return 0;
        }
        return activity.getSharedPreferences(name,
                Context.MODE_PRIVATE).getInt(keyName, 0);
    }

    /**
     * The int argument is widened to long before putLong, so this method can only store values in
     * int range; getLong reads them back with 0 as the default.
     */
    public static void saveLong(Context activity, String name,
                                String keyName, int value) {
        if (activity == null)
            return;
        activity.getSharedPreferences(name,
                Context.MODE_PRIVATE).edit().putLong(keyName, value).apply();
    }

    public static long getLong(Context activity, String name,
                               String keyName) {
        if (activity == null) {
            return 0;
        }
        return activity.getSharedPreferences(name,
                Context.MODE_PRIVATE).getLong(keyName, 0);
    }

    /**
     * 以 keyName 同时作为文件名和键名存储布尔值
     */
    public static void saveBoolean(Context activity, boolean value,
                                   String keyName) {
        if (activity == null)
            return;
        activity.getSharedPreferences(keyName, // 设置文件名
                Context.MODE_PRIVATE).edit().putBoolean(keyName, value).apply();
    }

    /**
     * Reads from the file named keyName and defaults to false, so a flag that was never saved
     * reads as off; a value stored under the same key with saveString lives in another file and is
     * not seen here.
     */
    public static boolean getBoolean(Context activity, String keyName) {
        if (activity == null)
            return false;
        return activity.getSharedPreferences(keyName, // 设置文件名
                Context.MODE_PRIVATE).getBoolean(keyName, false);
    }

    /**
     * Behaves like the three-argument saveString, but the arguments come in the order data,
     * fileName, keyName; swapping fileName and keyName writes to a different file without any
     * error.
     */
    public static void saveData(Context activity, String data, String fileName,
                                String keyName) {
        if (activity == null)
            return;
        activity.getSharedPreferences(fileName, // 设置文件名
                Context.MODE_PRIVATE).edit().putString(keyName, data).apply();
    }

    public static String getData(Context activity, String fileName,
                                 String keyName) {
        if (activity == null) {
            return "";
        }
        return activity.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getString(keyName, "");
    }

    /**
     * Removes one key from the SHARE_OBJECT_TAG file with a synchronous commit. A null Context
     * raises a NullPointerException, which is caught and printed, so the call then does nothing.
     */
    public static void deleteAuth(Context activity, String key) {
        try {
            SharedPreferences preferences = activity.getSharedPreferences(
                    SHARE_OBJECT_TAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定 sp 文件中的某个 key
     */
    public static void deleteAll(Context activity, String fileName, String key) {
        // Removes only the given key from fileName and leaves the other keys in that file alone;
        // it also commits synchronously and catches and prints any exception, including one from a
        // null Context.
        try {
            SharedPreferences preferences = activity.getSharedPreferences(
                    fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
