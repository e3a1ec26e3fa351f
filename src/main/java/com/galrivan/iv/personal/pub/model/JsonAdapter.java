/*
 * Base Gson type adapter that lets subclasses read one complete JSON value into a JsonElement
 * tree, starting from a token already peeked from the reader. The loop copies each reader token
 * into a JsonTreeWriter and tracks open arrays, open objects and pending names on a stack. The
 * value is done when a scalar or a closing bracket leaves only the sentinel on top.
 */
package com.galrivan.iv.personal.pub.model;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;

public abstract class JsonAdapter<T> extends TypeAdapter<T> {
    /**
     * token must be what in.peek() returned for the value to read. Returns null when writer.get()
     * throws, and the stack is cleared on both paths.
     */
    protected JsonElement readJson(JsonReader in, JsonToken token) throws IOException {
        LinkedList<JsonToken> stack = new LinkedList<>();
        // Sentinel: a value that completes with it on top ends the loop.
        stack.push(JsonToken.END_DOCUMENT);
        JsonTreeWriter writer = new JsonTreeWriter();
        readJson(writer, in, stack, token);
        try {
            return writer.get();
        } catch (Exception e) {
            return null;
        } finally {
            stack.clear();
        }
    }

    /**
     * Consumes one token per iteration and loops on the next until the value is complete.
     */
    private void readJson(JsonWriter writer, JsonReader in, LinkedList<JsonToken> stack, JsonToken token) throws IOException {
        while (true) {
        if (token == JsonToken.END_ARRAY) {
            in.endArray();
            writer.endArray();
            // Popping the matching BEGIN entry and then any NAME beneath it marks the closed
            // container as that name's value.
            stack.pop();
            if (stack.peek() == JsonToken.NAME) {
                stack.pop();
            }
            if (stack.peek() == JsonToken.END_DOCUMENT) {
                return;
            }
        } else if (token == JsonToken.END_OBJECT) {
            in.endObject();
            writer.endObject();
            stack.pop();
            if (stack.peek() == JsonToken.NAME) {
                stack.pop();
            }
            if (stack.peek() == JsonToken.END_DOCUMENT) {
                return;
            }
        } else if (token == JsonToken.BEGIN_ARRAY) {
            in.beginArray();
            writer.beginArray();
            stack.push(token);
        } else if (token == JsonToken.BEGIN_OBJECT) {
            in.beginObject();
            writer.beginObject();
            stack.push(token);
        } else if (token == JsonToken.NAME) {
            writer.name(in.nextName());
            stack.push(token);
        } else {
            if (token == JsonToken.NUMBER) {
                // Every number goes into the tree as a Double, so 5 is stored as 5.0.
                writer.value(in.nextDouble());
            } else if (token == JsonToken.STRING) {
                writer.value(in.nextString());
            } else if (token == JsonToken.BOOLEAN) {
                writer.value(in.nextBoolean());
            } else {
                if (token == JsonToken.NULL) {
                    in.nextNull();
                } else {
                    // Any other token is skipped and written as null, so the tree keeps its shape.
                    in.skipValue();
                }
                writer.nullValue();
            }
            if (stack.peek() == JsonToken.NAME) {
                stack.pop();
            }
            if (stack.peek() == JsonToken.END_DOCUMENT) {
                return;
            }
        }
        // Peeking rather than consuming lets the next pass pick the branch that consumes the
        // token.
        token = in.peek();
        }
    }
}
