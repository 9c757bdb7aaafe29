/*
 * Converts between objects and JSON text with Gson, choosing builder options per call. The
 * serializing side funnels through toJsonWithOptions into toJson(Object, Type, GsonBuilder), which
 * builds a fresh Gson each call; the parsing side funnels through fromJsonWithFormat. Neither side
 * throws: a null object serializes to "{}", a serialization failure yields "[]" or "{}", and empty
 * input or a parse failure yields null. Both sides default to the same millisecond-precision date
 * pattern, so dates written here read back here.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.usereasyhin.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class GsonConverter {
    /**
     * 判断字符串是否为空
     *
     * @param str 字符串
     * @return 如果字符串为NULL或者是空字符串返回True
     */
    private static boolean isNullOrEmpty(String str) {
        // Only null and the zero-length string count as empty; a string of spaces does not, so it
        // is passed on as a date pattern or parsed as JSON.
        return (null == str) || ("".equals(str));
    }

    /**
     * 对象转换为JSON格式字符串
     *
     * @param object       任意类型对象
     * @param isSerializer 是否只序列化@Expose注解的字段
     * @return JSON格式字符串
     */
    public static String toJson(Object object, boolean isSerializer) {
        // Passes no type, no null serialization, no version and an empty date pattern that falls
        // back to the default, so the Expose flag is the only option the caller controls.
        return toJsonWithOptions(object, null, false, null, null, isSerializer);
    }

    /**
     * 对象转换为JSON格式字符串
     *
     * @param object        任意类型对象
     * @param type          对象类型
     * @param isRedundancy  是否序列化null值的键值对
     * @param version       JSON版本控制号
     * @param dateFormatter 日期格式字符串
     * @param isExposeField 是否只序列化@Expose注解的字段
     * @return JSON格式字符串
     */
    public static String toJsonWithOptions(Object object, Type type,
                                           boolean isRedundancy, Double version, String dateFormatter,
                                           boolean isExposeField) {
        String json;
        if (object == null) {
            json = "{}";
        } else {
            GsonBuilder builder = new GsonBuilder();
            if (isRedundancy)
                builder.serializeNulls();
            // With a version set, Gson leaves out fields whose Since annotation is newer than it
            // or whose Until annotation is at or below it.
            if (version != null)
                builder.setVersion(version);
            // A null or empty pattern falls back to year-month-day hour:minute:second plus
            // milliseconds, the same default fromJsonWithFormat uses.
            dateFormatter = isNullOrEmpty(dateFormatter) ? "yyyy-MM-dd HH:mm:ss SSS" : dateFormatter;
            builder.setDateFormat(dateFormatter);
            if (isExposeField) {
                builder.excludeFieldsWithoutExposeAnnotation();
            }
            // The builder carries every chosen option into the three-argument toJson, which
            // creates the Gson instance and handles failures.
            json = toJson(object, type, builder);
        }
        return json;
    }

    /**
     * 对象转换为JSON格式字符串
     *
     * @param object  对象类型
     * @param type    对象类型
     * @param builder GSON参数设置
     * @return JSON格式字符串
     */
    public static String toJson(Object object, Type type, GsonBuilder builder) {
        String json;
        if (object == null) {
            json = "{}";
        } else {
            Gson gson;
            // With no builder a default Gson is used, so such calls get Gson's own date handling
            // rather than the default pattern of toJsonWithOptions.
            if (builder == null)
                gson = new Gson();
            else
                gson = builder.create();

            try {
                // Passing the declared type lets Gson serialize generic contents by that type
                // rather than by each object's runtime class.
                json = type == null ? gson.toJson(object) : gson.toJson(
                        object, type);
            } catch (Exception e) {
                // On any exception the result is an empty JSON array for collections, iterators,
                // enumerations and arrays, and an empty object otherwise. Callers get parseable
                // JSON but cannot tell a failure from empty data.
                json = (object instanceof Collection
                        || object instanceof Iterator
                        || object instanceof Enumeration || object.getClass()
                        .isArray()) ? "[]" : "{}";
            }
        }

        return json;
    }

    /**
     * json转对象
     *
     * @param json      JSON格式字符串
     * @param typeToken 泛型对象
     * @param <T>
     * @return 对象T
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJsonWithFormat(json,typeToken,null);
    }

    /**
     * json转对象
     *
     * @param json          JSON格式字符串
     * @param typeToken     泛型对象
     * @param dateFormatter 日期格式字符串
     * @return 对象T
     */
    public static <T> T fromJsonWithFormat(String json,
                                           TypeToken<T> typeToken, String dateFormatter) {
        Object object = null;
        // Null or empty input skips parsing and returns null.
        if (!isNullOrEmpty(json)) {
            dateFormatter = isNullOrEmpty(dateFormatter) ? "yyyy-MM-dd HH:mm:ss SSS" : dateFormatter;

            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat(dateFormatter);

            Gson gson = builder.create();
            try {
                // The full generic type from the token lets Gson build nested parameterized types,
                // such as a list of entities.
                object = gson.fromJson(json, typeToken.getType());
            } catch (Exception e) {
                e.printStackTrace();
                // Failures are printed and logged with the target class name, and null is
                // returned, so callers must check for null.
                com.apkfuns.logutils.LogUtils.e(" 无法转换为 " + typeToken.getRawType().getName()
                        + " 对象!异常原因：" + e.getMessage());
            }
        }
        // The cast is unchecked; a mismatch between the token and the caller's T surfaces later as
        // a ClassCastException at the caller.
        return (T) object;
    }
}
