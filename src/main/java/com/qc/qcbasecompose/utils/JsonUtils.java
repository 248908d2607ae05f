/*
 * Static JSON helpers: Gson serialization with an org.json fallback, key-sorted output for flat
 * maps, a single-key lookup that never throws, and whole-number formatting for doubles.
 */
package com.qc.qcbasecompose.utils;

import android.os.Build;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

public class JsonUtils {

    public static String toJson(Object type) {
        try {
            Gson gson = new Gson();
            return gson.toJson(type);
        } catch (Exception e) {
            e.printStackTrace();
            // When Gson fails, KitKat and later retry with JSONObject.wrap and return text only if
            // that yields an object; in every other case null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Object jobj = JSONObject.wrap(type);
                if (jobj instanceof JSONObject) {
                    return jobj.toString();
                }
            }
        }
        return null;
    }

    /**
     * 按键排序拼接成JSON字符串（值均转为字符串）
     */
    public static String map2JsonString(HashMap<String, Object> map) {
        // Sorting the keys gives stable output: {b=1, a=true} becomes {"a":"true","b":"1"}, and an
        // empty map gives "{}".
        SortedSet<String> keys = new TreeSet<>(map.keySet());
        // Generate json
        String json = "{";
        for (String key : keys) {
            // Every value becomes a string, so a null value is written as "null".
            String value = String.valueOf(map.get(key));
            json += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        if (json.endsWith(",")) {
            json = json.substring(0, json.length() - 1);
        }
        json = json + "}";
        return json;
    }

    public static String getJsonDataValue(String jsonData, String key) {
        // Stays "" when the text is not valid JSON or does not contain the key.
        String value = "";
        try {
            JSONObject object = new JSONObject(jsonData);
            if (object.has(key)) {
                value = object.optString(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 浮点型转成整数字符串
     */
    public static String doubleTrans(double num) {
        // 3.0 gives "3", while 3.5 gives "3.5".
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }
}
