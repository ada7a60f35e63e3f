/*
 * Static helpers for an Android app. Conversions turn null, the text "null" or unparsable input
 * into "" or 0. Other helpers look up package, manifest and device information, or perform small
 * UI actions: toasts, the soft keyboard and Glide image loading. getInt, getLong and most text
 * lookups pass through getString, so they share its null handling.
 */
package com.norrono.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具
 */
public class Util {
    private static final String TAG = "Util";

    /**
     * null 与文本 "null" 都返回 ""
     */
    public static String getString(Object obj) {
        if (obj == null) {
            return "";
        }
        String value = obj.toString();
        // Checking for "null" also catches JSONObject.NULL values from JsonConvertor, whose text
        // is "null".
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return "";
        }
        return value;
    }

    /**
     * 无法转换时返回 0
     */
    public static int getInt(Object obj) {
        try {
            // For example, "12" gives 12, while "1.5", "", " 1" and values outside the int range
            // all throw NumberFormatException and give 0.
            return Integer.parseInt(getString(obj));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 无法转换时返回 0
     */
    public static long getLong(Object obj) {
        try {
            return Long.parseLong(getString(obj));
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 毫秒时间按 format 格式化，如 getFormatDate("yyyy-MM-dd", 1500000000000L)
     */
    public static String getFormatDate(String format, long millis) {
        // Uses the default locale and time zone. A bad pattern throws IllegalArgumentException,
        // which is not caught here.
        return new SimpleDateFormat(format).format(new Date(millis));
    }

    /**
     * 记录异常信息
     */
    public static void postCatched(String text) {
        // Only writes to the error log under the Util tag.
        Log.e(TAG, "postCatched: " + text);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : getString(info.versionName);
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AndroidManifest 中 application 下的 meta-data 值，没有时返回 ""
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed for metaData to be filled. A numeric value in the manifest
            // comes back as text, e.g. 123 as "123".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return getString(info.metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 渠道号（友盟渠道 UMENG_CHANNEL）
     */
    public static String getChannel(Context context) {
        return getAppMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * Returns the same value as getChannel.
     */
    public static String getChannelNumber(Context context) {
        return getChannel(context);
    }

    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getDevice(Context context) {
        // A null ANDROID_ID becomes "" through getString.
        return getString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * IMEI，无权限或取不到时返回 ""
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission, getDeviceId throws SecurityException; that and any
            // other failure give "".
            return getString(manager.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static DisplayMetrics getWindowsInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills in the metrics of the activity's default display, in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 已安装应用的信息，未安装时返回 null
     */
    public static ApplicationInfo getInstallAppInfo(Context context, String packageName) {
        try {
            // A package that is not installed throws NameNotFoundException, which becomes null.
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static void showTextToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        // The view takes focus first so the keyboard is shown for it. SHOW_IMPLICIT asks for the
        // keyboard without forcing it.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 字节数转为可读大小，如 "1536" -> "1.50KB"
     */
    public static String getFileSizeString(String size) {
        // Invalid text gives 0 and so "0B". Units step by 1024, e.g. "5242880" is
        // 5242880/1024/1024 = "5.00MB", and "1073741824" gives "1.00GB".
        double bytes = getLong(size);
        DecimalFormat format = new DecimalFormat("0.00");
        if (bytes < 1024) {
            // Below 1024 the count is printed as a whole number, without decimals.
            return (long) bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return format.format(bytes / 1024 / 1024) + "MB";
        }
        return format.format(bytes / 1024 / 1024 / 1024) + "GB";
    }

    /**
     * Glide 加载图片；radius 大于 0 时为圆角（px），defaultRes 非 0 时作占位图与失败图
     */
    public static void glideLoadImg(Context context, int radius, String url, ImageView imageView, int defaultRes) {
        RequestOptions options = new RequestOptions();
        if (radius > 0) {
            // CenterCrop runs before RoundedCorners, so the image fills the view before its
            // corners are cut.
            options = options.transforms(new CenterCrop(), new RoundedCorners(radius));
        }
        if (defaultRes != 0) {
            // The same resource serves as the placeholder while loading and as the image shown
            // when loading fails.
            options = options.placeholder(defaultRes).error(defaultRes);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
