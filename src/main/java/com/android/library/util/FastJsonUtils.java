package com.android.library.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * Reads lists out of a JSON object with fastjson. The value under the key may be a JSON array or
 * a string holding one. A missing or empty value gives null; malformed JSON throws.
 */
public class FastJsonUtils {

    public static List<Map<String, Object>> getList(String json, String key) {
        String value = getValue(json, key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return JSON.parseObject(value, new TypeReference<List<Map<String, Object>>>() {
        });
    }

    public static List<String> getStringList(String json, String key) {
        String value = getValue(json, key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return JSON.parseArray(value, String.class);
    }

    private static String getValue(String json, String key) {
        JSONObject object = JSON.parseObject(json);
        return object == null ? null : object.getString(key);
    }
}
