/*
 * Reads a JSON value of any common shape into one string and writes it back as a plain JSON string
 * or null; VideoAlbum binds its vipType field to it. Null, and any token not handled, give null.
 * Scalars become their text, objects keep their JSON text, and arrays are joined with commas.
 */
package com.galrivan.iv.personal.pub.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class VipTypeStrAdapter extends JsonAdapter<String> {

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else if (token == JsonToken.BOOLEAN) {
            return Boolean.toString(in.nextBoolean());
        } else if (token == JsonToken.NUMBER) {
            // Numbers are read as doubles, so JSON 3 becomes "3.0".
            return String.valueOf(in.nextDouble());
        } else if (token == JsonToken.STRING) {
            return in.nextString();
        } else if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.BEGIN_OBJECT) {
            JsonElement jsonElement = readJson(in, token);
            if (jsonElement == null) {
                return null;
            } else if (!jsonElement.isJsonArray()) {
                // Only an object reaches here; for example, {"k":1} is kept as that text.
                return jsonElement.toString();
            } else {
                // 数组元素以逗号拼接成一个字符串
                JsonArray keyTypeArray = jsonElement.getAsJsonArray();
                // Primitive elements are joined as their plain text, so ["a","b"] gives a,b;
                // other elements keep their JSON text. An empty array gives "".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < keyTypeArray.size(); i++) {
                    JsonElement element = keyTypeArray.get(i);
                    sb.append(element.isJsonPrimitive() ? element.getAsString() : element.toString());
                    if (i < keyTypeArray.size() - 1) {
                        sb.append(",");
                    }
                }
                return sb.toString();
            }
        } else {
            // Other tokens, such as a field name or an array end, return null without being
            // consumed.
            return null;
        }
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // A value built from an array is written as one JSON string, not an array, so
            // ["a","b"] reads back as "a,b" after a write.
            out.value(value);
        }
    }
}
