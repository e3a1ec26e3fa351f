/*
 * Turns a JSON string into a BaseResponse whose data field has the type given at construction.
 * parseString builds a new Gson on each call. That Gson uses a factory that sends every String
 * value through an adapter that reads JSON null as "". It then deserializes into the synthetic
 * type BaseResponse<responseType> built by buildResponseType.
 */
package app.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.velreren.video.iv.danmaku.zloader.BaseResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class GsonResponseParser extends ResponseParser<BaseResponse<?>> {
    private Type responseType;

    @Override
    public BaseResponse parseJson(JSONObject json) {
        return null;
    }

    /**
     * Returning null for any type other than String makes Gson fall back to its default adapters,
     * so only String values are affected.
     */
    public static class NullToEmptyStringFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new NullToEmptyStringAdapter();
        }
    }

    public static class NullToEmptyStringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter jsonWriter, String value) throws IOException {
            if (value == null) {
                jsonWriter.nullValue();
            } else {
                jsonWriter.value(value);
            }
        }

        @Override
        public String read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return "";
            }
            return jsonReader.nextString();
        }
    }

    /**
     * Built fresh on each call, it reads responseType from the enclosing instance. For a
     * responseType of Foo it describes BaseResponse<Foo> with no owner type.
     */
    private Type buildResponseType() {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{GsonResponseParser.this.responseType};
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return BaseResponse.class;
            }
        };
    }

    public GsonResponseParser(Type type) {
        this.responseType = type;
    }

    @Override
    public BaseResponse parseString(String json) {
        // A new Gson and adapter factory are created for every response parsed.
        return (BaseResponse) new GsonBuilder().registerTypeAdapterFactory(new NullToEmptyStringFactory()).serializeNulls().create().fromJson(json, buildResponseType());
    }
}
