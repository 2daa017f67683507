/*
 * Serializes a string map to a JSON object through GsonUtils.
 */
package com.elrator.animehead.utils;

import java.util.Map;

public class Map2JsonUtils {

    public static String mapToJson(Map<String, String> map) {
        return GsonUtils.createJsonString(map);
    }
}
