/*
 * Converts JSON text using org.json. getMap is the base, and getTreeMap, jsonArray2List and
 * getList build on it. Nested arrays and objects are passed on as text via String.valueOf and
 * parsed again, so each level is parsed separately.
 */
package com.norrono.library.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * JSON 与 Map/List 互转（org.json）。
 * 取出的值保持 org.json 给出的类型：字符串、数字、布尔、JSONObject.NULL，
 * 嵌套的对象/数组为 JSONObject/JSONArray，String.valueOf 后仍是合法 JSON，可再次解析。
 */
public class JsonConvertor {

    /**
     * JSON 对象转 Map。空文本返回空 Map，无法解析时返回 null。
     */
    public static Map<String, Object> getMap(String json) {
        Map<String, Object> map = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so neither reaches the parser.
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null is stored as JSONObject.NULL, whose text "null" Util.getString turns
                // into "".
                map.put(key, jsonObject.get(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSON 对象转按键排序的 Map，值转为文本。空文本返回空 Map，无法解析时返回 null。
     */
    public static Map<String, String> getTreeMap(String json) {
        Map<String, Object> values = getMap(json);
        if (values == null) {
            return null;
        }
        Map<String, String> map = new TreeMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // For example, {"b":1,"a":true} becomes {a="true", b="1"}, in key order.
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * JSON 数组转 List，每项为一个对象的 Map。无法解析时返回空 List。
     */
    public static List<Map<String, Object>> jsonArray2List(String jsonArray) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonArray)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects, such as the number 5, make getMap return null and
                // are skipped, so the list can be shorter than the array.
                Map<String, Object> map = getMap(String.valueOf(array.get(i)));
                if (map != null) {
                    list.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 取 JSON 对象中 key 对应的数组。没有该 key 或无法解析时返回空 List。
     */
    public static List<Map<String, Object>> getList(String json, String key) {
        Map<String, Object> map = getMap(json);
        if (map == null || !map.containsKey(key)) {
            return new ArrayList<>();
        }
        // If the value is not an array, such as the text "abc", jsonArray2List fails to parse it
        // and returns an empty list.
        return jsonArray2List(String.valueOf(map.get(key)));
    }

    /**
     * Map 转 JSON 文本，失败时返回空串
     */
    public static String map2json(Map<String, ?> map) {
        try {
            return new JSONObject(map).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
