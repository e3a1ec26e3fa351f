/*
 * Reads a JSON value of any common shape into a list of strings, and writes such a list back as
 * one comma-joined JSON string. Scalars become one-element lists, strings are split on commas,
 * arrays give one entry per element, and null gives an empty list rather than null.
 */
package com.galrivan.iv.personal.pub.model;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VipTypeArrayAdapter extends JsonAdapter<List<String>> {

    @Override
    public List<String> read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        List<String> list = new ArrayList<>();
        String str;
        if (token == JsonToken.NULL) {
            in.nextNull();
        } else {
            if (token == JsonToken.BOOLEAN) {
                str = Boolean.toString(in.nextBoolean());
            } else if (token == JsonToken.NUMBER) {
                // Numbers are read as doubles, so JSON 5 gives the single entry "5.0".
                str = String.valueOf(in.nextDouble());
            } else if (token == JsonToken.STRING) {
                // String.split keeps spaces and drops trailing empty pieces, so "a, b," gives "a"
                // and " b".
                str = in.nextString();
                // vipType字段的值可能是String类型，也可能是Array类型；String类型按逗号拆分
                if (!TextUtils.isEmpty(str)) Collections.addAll(list, str.split(","));
                return list;
            } else if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.BEGIN_OBJECT) {
                JsonElement jsonElement = readJson(in, token);
                if (jsonElement != null && jsonElement.isJsonArray()) {
                    JsonArray array = jsonElement.getAsJsonArray();
                    for (int i = 0; i < array.size(); i++) {
                        // Primitive elements are stored as their plain text; other elements keep
                        // their JSON text.
                        JsonElement element = array.get(i);
                        list.add(element.isJsonPrimitive() ? element.getAsString() : element.toString());
                    }
                    return list;
                }
                // A JSON object ends up here and is stored as its JSON text, so {"k":1} becomes
                // one entry. A null result from readJson gives an empty list.
                if (jsonElement == null || jsonElement.isJsonNull()) {
                    return list;
                } else {
                    str = jsonElement.toString();
                }
            } else {
                // Any other token, such as a field name or an array end, returns an empty list
                // without consuming it.
                return list;
            }
            list.add(str);
        }
        return list;
    }

    @Override
    public void write(JsonWriter out, List<String> value) throws IOException {
        // An empty list is written as JSON null, which read turns back into an empty list. Other
        // lists are joined into one string that read splits again, so entries containing commas do
        // not come back as they were.
        if (value == null || value.size() <= 0) {
            out.nullValue();
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < value.size(); i++) {
                sb.append(value.get(i));
                if (i < value.size() - 1) {
                    sb.append(",");
                }
            }
            out.value(sb.toString());
        }
    }
}
