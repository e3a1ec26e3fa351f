package com.galrivan.iv.ivcore.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Parses a UTF-8 JSON body into the given type. A String type gets the body text itself, Gson and
 * org.json tree types get the parsed tree, and any other type is bound with Gson.
 *
 * @param <T> type of the result
 */
public class JsonDataParser<T> extends IDataFactory<T> {
    private static final Gson GSON = new Gson();

    private final Type type;

    public JsonDataParser(Class<T> type) {
        this.type = type;
    }

    public JsonDataParser(Type type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parse(InputStream input) throws Exception {
        String text = readText(input);
        if (type == String.class) {
            return (T) text;
        }
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        if (type instanceof Class && JsonElement.class.isAssignableFrom((Class<?>) type)) {
            return (T) JsonParser.parseString(text);
        }
        if (type == JSONObject.class) {
            return (T) new JSONObject(text);
        }
        if (type == JSONArray.class) {
            return (T) new JSONArray(text);
        }
        try {
            return GSON.fromJson(text, type);
        } catch (RuntimeException e) {
            throw new ParseException("parse data error! >> " + type, e);
        }
    }

    /**
     * The whole stream as UTF-8 text; the stream is closed afterwards.
     */
    static String readText(InputStream input) throws IOException {
        if (input == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            input.close();
        }
    }
}
