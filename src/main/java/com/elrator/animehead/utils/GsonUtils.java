/*
 * Wraps one shared Gson instance that turns objects into JSON and turns JSON arrays or objects
 * back into lists, sets and maps.
 */
package com.elrator.animehead.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GsonUtils {
    private static final Gson sGson = new Gson();

    public static String createJsonString(Object value) {
        return sGson.toJson(value);
    }

    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        return sGson.fromJson(json, cls);
    }

    public static <T> List<T> parseJsonToList(String json, Class<T> cls) {
        return fromJsonList(json, cls);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        // A parameterized type is built at runtime because a Class alone cannot carry the list's
        // element type past erasure.
        Type type = TypeToken.getParameterized(ArrayList.class, cls).getType();
        return sGson.fromJson(json, type);
    }

    /**
     * JSON 对象 -> Map；调用处按 Map<String,String> 或 Map<String,Object> 使用
     */
    public static <T> Map<String, T> parseJsonToMaps(String json) {
        // Values are parsed as Object, so numbers arrive as Double and nested objects as maps,
        // whatever T the caller names.
        return sGson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    public static <T> Set<T> parseJsonToSet(String json, Class<T> cls) {
        // Duplicates collapse by equals, and the set's order follows hashing rather than the JSON
        // array.
        return new HashSet<>(fromJsonList(json, cls));
    }
}
