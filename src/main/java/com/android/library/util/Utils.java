package com.android.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.library.commonstorage.IOFactoryUtil;
import com.android.library.commonstorage.IOHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Image loading, the app's process name, and small values kept in the library's preferences
 * (IOFactoryUtil's default handler, file "cache").
 */
public class Utils {

    /**
     * Loads url into imageView with Glide. A radius above 0 crops the image to rounded corners of
     * that many dp; defaultRes, when not 0, shows while loading and on failure.
     */
    public static void glideLoadImg(Context context, int radius, String url, ImageView imageView, int defaultRes) {
        RequestOptions options = new RequestOptions();
        if (radius > 0) {
            options = options.transforms(new CenterCrop(), new RoundedCorners(FontUtil.dip2px(context, radius)));
        }
        if (defaultRes != 0) {
            options = options.placeholder(defaultRes).error(defaultRes);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static String getAppProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * data is "key,value": the text before the first comma is the key, the rest the value.
     */
    public static void saveData(String data) {
        int index = data.indexOf(',');
        getHandler().saveString(data.substring(0, index), data.substring(index + 1));
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public static String getData(String key) {
        return getHandler().getString(key);
    }

    public static void deleteData(String key) {
        getHandler().delete(key);
    }

    /**
     * Stores the list as a JSON array under key.
     */
    public static void savaList(String key, List<String> list) {
        getHandler().saveString(key, JSON.toJSONString(list));
    }

    /**
     * The list saved under key, or an empty list when there is none.
     */
    public static List<String> getStringList(String key) {
        String value = getData(key);
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        return getStringListValue(value);
    }

    /**
     * Parses a JSON array of strings, e.g. ["a","b"].
     */
    public static List<String> getStringListValue(String json) {
        return JSON.parseArray(json, String.class);
    }

    private static IOHandler getHandler() {
        return IOFactoryUtil.getInstance().getDefaultIOHandler();
    }
}
