/*
 * Wraps one shared Gson instance for turning JSON into objects and objects into JSON.
 */
package com.galdelin.ntc.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to beans and back.
 */
public class GsonUtil {
    /**
     * Gson keeps no per-call state, so one instance serves every conversion.
     */
    private static final Gson gson = new Gson();

    public static <T> T json2Bean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * The type must be a generic list type, such as one from a TypeToken.
     */
    public static <T> List<T> json2List(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String object2Json(Object object) {
        return gson.toJson(object);
    }
}
