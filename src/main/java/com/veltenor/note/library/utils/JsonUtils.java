/*
 * Serializes and parses JSON through one Gson instance shared by every caller. Object reads all
 * funnel into fromJson(String, Type) and list reads into parseList. Both log failures through
 * LogUtils before returning their fallback.
 */
package com.veltenor.note.library.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON through one shared Gson. Reading malformed or empty text gives null (or an empty list)
 * instead of throwing.
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";
    /**
     * Gson keeps no per-call state, so this one instance serves every caller and reuses the type
     * adapters it builds.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // The cast to Type selects the overload below instead of calling this method again.
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.e(TAG, "fromJson: " + e.getMessage());
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // Text that is not an array makes getAsJsonArray throw, giving an empty list. When one
            // element fails, the elements converted before it stay: "[1,\"x\"]" read as Integer
            // returns [1].
            for (com.google.gson.JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parseList: " + e.getMessage());
        }
        return list;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }

}
