/*
 * Wraps one shared Gson instance for parsing and serializing JSON. Parse failures are reported to
 * the error reporter and returned as null, so callers must handle a null result.
 */
package org.velreren.basecard.v3.preload.utils;

import app.error.ErrorReporter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtils {
    private static Gson sGson = new Gson();


    public static <T> T fromJson(String content, Class<T> clazz) {
        try {
            return sGson.fromJson(content, clazz);
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            // Unlike the Class overload, this one catches every Exception and returns null.
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private GsonUtils() {

    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

}
