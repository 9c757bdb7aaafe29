/*
 * Parses and writes JSON through one shared default Gson instance. The fromJson overloads swallow
 * parse errors and return null, and the TypeToken overload delegates to the Type one. fromJsonList
 * parses a JSON array element by element. fromJsonEntity unwraps the server's response envelope
 * and returns its result only when errCode is 0.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.entity.HttpCommonEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * json数据处理工具类
 */
public class JsonUtils {

    /**
     * Created once and reused with default settings, so unlike GsonConverter no custom date
     * pattern applies here.
     */
    private static Gson gson = new Gson();

    /**
     * 将json字符串转换为对象
     *
     * @param json
     * @param classOfT
     * @return
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T data = null;
        try {
            // Malformed JSON is printed and yields null, as does null input.
            data = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 将json字符串转换为对象
     *
     * @param json
     * @param type
     * @return
     */
    public static <T> T fromJson(String json, Type type) {
        T data = null;
        try {
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("dev", "exception:" + e.getMessage());
        }
        return data;
    }

    /**
     * 将json字符串转换为对象
     *
     * @param json
     * @param typeToken
     * @return
     */
    public static <T> T fromJson(String json, TypeToken typeToken) {
        // The raw TypeToken drops compile-time checking; the caller's T is inferred, not verified.
        return fromJson(json, typeToken.getType());
    }

    /**
     * 将json字符串转换为集合对象
     *
     * @param json
     * @param clz
     * @return
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clz) {
        List<T> lists;
        // Null or empty input yields an empty list rather than null.
        if (EHUtils.isNullOrEmpty(json)) {
            lists = new ArrayList<>();
        } else {
            lists = new ArrayList<>();
            // Input that is not a JSON array makes getAsJsonArray throw, and malformed text makes
            // the parser throw; unlike fromJson, these exceptions are not caught here.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                lists.add(gson.fromJson(elem, clz));
            }
        }
        return lists;
    }

    /**
     * 将对象转json
     *
     * @param object
     * @return
     * @throws Exception
     */
    public static String toJson(Object object) throws Exception {
        return gson.toJson(object);
    }

    /**
     * 网络请求封装的json解析
     * @param json
     * @param typeToken
     * @param <T>
     * @return
     */
    public static <T extends HttpCommonEntity> T fromJsonEntity(String json, TypeToken<HttpDataPackage<T>> typeToken) {
        // A response that fails to parse, lacks a result or has a non-zero errCode all give null,
        // so callers cannot tell these cases apart.
        HttpDataPackage<T> httpData = (HttpDataPackage<T>) JsonUtils.fromJson(json, typeToken);
        if (httpData != null && httpData.getResult() != null && httpData.getResult().getErrCode() == 0) {
            return httpData.getResult();
        }
        return null;
    }
}
