/*
 * Wraps one shared Gson instance, which turns JSON text into objects of a given class and objects
 * back into JSON.
 */
package cn.sylarel.xinangou.lib.base.http;

import com.google.gson.Gson;

/**
 * JSON to object and back.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T string2obj(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String obj2String(Object object) {
        return GSON.toJson(object);
    }
}
