/*
 * Thin wrappers over Gson that turn JSON text into an object or a typed list, and an object back
 * into JSON text.
 */
package com.dt.h5toolbox.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    /**
     * json字符串转成对象
     */
    public static <T> Object toObject(String str, Class<T> type) {
        // Null input returns null without reaching Gson; the result is typed Object, so callers
        // must cast it.
        if (str != null) {
            Gson gson = new Gson();
            return gson.fromJson(str, type);
        }
        return null;
    }

    // 解析json字符串，解析json数组
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        List<T> mList = new ArrayList<T>();
        JsonParser jsonParser = new JsonParser();
        // Throws if the top level of the text is not a JSON array; each element is then converted
        // to clazz in array order.
        JsonArray array = jsonParser.parse(json).getAsJsonArray();
        for (JsonElement data : array) {
            Gson gson = new Gson();
            mList.add(gson.fromJson(data, clazz));
        }
        return mList;
    }

    /**
     * object转成jonsStr
     */
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
