/*
 * Hands out one shared Gson instance, created once when the class loads.
 */
package com.galrivan.iv.ivbase.util;

import com.google.gson.Gson;

/**
 * 此工具类提供对 GSON 的封装。
 */

public class GsonUtils2 {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
