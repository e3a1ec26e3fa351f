/*
 * Wraps a parsed Gson tree and reads fields by key, giving defaults or null instead of throwing.
 * parse2 turns bad input into a reader whose root is null, and every getter on such a reader
 * returns the default or null. getChild steps into objects and arrays and parses string values
 * again, so chained calls such as parse2(s).getChild("a").getInt("b", 0) never throw.
 */
package com.velreren.video.qsrreceiver.executors.app;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

class JsonFieldReader {

    private final JsonElement root;

    private JsonFieldReader(JsonElement root) {
        this.root = root;
    }

    public static JsonFieldReader parse2(String json) {
        JsonElement root;
        try {
            root = new JsonParser().parse(json);
        } catch (Exception e) {
            // Any exception from parsing leaves the root null and is not rethrown.
            root = null;
        }
        return new JsonFieldReader(root);
    }

    private long longOf(JsonElement parent, String field, long defaultValue) {
        // parent must be a JSON object. Any other parent gives the default.
        JsonObject object = parent == null || !parent.isJsonObject() ? null : parent.getAsJsonObject();
        JsonElement element = object == null ? null : object.get(field);
        if (element == null || !element.isJsonPrimitive()) {
            return defaultValue;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        // 是否是数字字符串
        if (primitive.isString() && TextUtils.isDigitsOnly(primitive.getAsString())) {
            try {
                // A digit string too large for int, such as "3000000000", makes parseInt throw and
                // gives the default.
                return Integer.parseInt(primitive.getAsString());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        // 是否本来就是数字类型
        if (primitive.isNumber()) {
            // Numbers are read as int, so although the method returns long its result stays in int
            // range.
            return primitive.getAsInt();
        }
        return defaultValue;
    }

    private String stringOf(JsonElement parent, String field) {
        JsonObject object = parent == null || !parent.isJsonObject() ? null : parent.getAsJsonObject();
        JsonElement element = object == null ? null : object.get(field);
        // A missing key and a JSON null both give null.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        // Arrays and objects come back as their JSON text.
        return element.toString();
    }

    public JsonFieldReader getChild(String key) {
        if (root != null && root.isJsonObject()) {
            JsonElement element = this.root.getAsJsonObject().get(key);
            if (element == null || element.isJsonNull()) {
                // An empty reader is returned in place of null so that later calls can go on
                // chaining.
                return new JsonFieldReader(null);
            }
            if (element.isJsonArray() || element.isJsonObject()) {
                return new JsonFieldReader(element);
            }
            // A string value is parsed again as JSON, so nested JSON sent as a string can be read.
            // A malformed string gives a reader on null, as in parse2.
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()){
                return parse2(element.getAsString());
            }
        }
        // Numbers, booleans and any root that is not an object all give an empty reader.
        return new JsonFieldReader(null);
    }

    public int getInt(String key, int defaultValue) {
        // The cast cannot cut off digits, because longOf returns either an int value or the int
        // default.
        return (int) longOf(root, key, defaultValue);
    }

    public String getString(String key) {
        return stringOf(root, key);
    }

}
