/*
 * Provides one shared Gson whose number adapters turn JSON null or unparsable numbers into null
 * instead of failing the whole parse. parseWithListeners passes the JSON text through an optional
 * global listener and then through the listeners stored for the exact target Type. It parses the
 * result and hands the parsed object back through the same listeners in the same order. On any
 * exception it logs it and notifies those listeners. fromJson wraps this for Class targets, and
 * toJson serializes with the same Gson.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.error.ErrorReporter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GsonHelper {
    /**
     * Hooks around one parse: onBeforeParser may rewrite the text, onAfterParser may replace the
     * parsed object, and onException learns of a failure.
     */
    public interface ParserListener {
        String onBeforeParser(Type type, String json);
        <T> T onAfterParser(Type type, T obj);
        void onException(Type type, String json, Exception e);
    }

    /**
     * Listeners are keyed by target Type, so those stored for one Type are not run for any other
     * Type.
     */
    private static HashMap<Type, ArrayList<ParserListener>> listenersByType = new HashMap<>();
    private static ParserListener globalListener;

    private GsonHelper() {
        // Complex map keys are written as entry arrays and HTML characters are not escaped. Each
        // primitive number type and its wrapper share one lenient adapter.
        gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .registerTypeAdapter(int.class, intAdapter)
                .registerTypeAdapter(long.class, longAdapter)
                .registerTypeAdapter(double.class, doubleAdapter)
                .registerTypeAdapter(byte.class, byteAdapter)
                .registerTypeAdapter(short.class, shortAdapter)
                .registerTypeAdapter(float.class, floatAdapter)
                .registerTypeAdapter(Integer.class, intAdapter)
                .registerTypeAdapter(Long.class, longAdapter)
                .registerTypeAdapter(Double.class, doubleAdapter)
                .registerTypeAdapter(Byte.class, byteAdapter)
                .registerTypeAdapter(Short.class, shortAdapter)
                .registerTypeAdapter(Float.class, floatAdapter)
                .create();
    }

    /**
     * Reads an int and narrows it to short, so out-of-range values wrap: 70000 becomes 4464.
     */
    private static final TypeAdapter<Number> shortAdapter = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            // A JSON null is consumed and mapped to null, which moves the reader past it.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // If the value is not an int, such as "abc" or 1.5, nextInt throws
            // NumberFormatException. nextString then consumes the rejected token so the next field
            // is read from the right place, and null is returned.
            try {
                return (short) in.nextInt();
            } catch (NumberFormatException e) {
                in.nextString();
                return null;
            }
        }

    };

    private static final TypeAdapter<Number> intAdapter = new TypeAdapter<Number>() {

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // Same pattern without narrowing; values beyond the int range also fail and give null.
            try {
                return in.nextInt();
            } catch (NumberFormatException e) {
                in.nextString();
                return null;
            }
        }

    };

    private static final TypeAdapter<Number> longAdapter = new TypeAdapter<Number>() {

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            try {
                return in.nextLong();
            } catch (NumberFormatException e) {
                in.nextString();
                return null;
            }
        }

    };

    private static final TypeAdapter<Number> doubleAdapter = new TypeAdapter<Number>() {

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // Catches any Exception, not only NumberFormatException, before skipping the token and
            // returning null.
            try {
                return in.nextDouble();
            } catch (Exception e) {
                in.nextString();
                return null;
            }
        }

    };

    private static final TypeAdapter<Number> byteAdapter = new TypeAdapter<Number>() {

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            try {
                // Narrowed to byte, so 300 becomes 44.
                return (byte) in.nextInt();
            } catch (NumberFormatException e) {
                in.nextString();
                return null;
            }
        }

    };

    private static final TypeAdapter<Number> floatAdapter = new TypeAdapter<Number>() {

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            try {
                return (float) in.nextDouble();
            } catch (Exception e) {
                in.nextString();
                return null;
            }
        }

    };

    private Gson gson;

    /**
     * Declared after all the adapters because static fields initialize in text order. The
     * constructor therefore sees the adapters already built; above them it would pass null
     * adapters to the builder.
     */
    private static final GsonHelper instance = new GsonHelper();

    public static GsonHelper getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            Object result = parseWithListeners(json, classOfT);
            // Primitives.wrap lets a primitive class such as int.class cast the boxed result. A
            // failed cast is logged and gives null.
            return Primitives.wrap(classOfT).cast(result);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        return null;
    }

    public <T> T parseWithListeners(String json, Type type) {
        try {
            if (globalListener != null) {
                json = globalListener.onBeforeParser(type, json);
            }
            // Each listener receives the text returned by the one before it, starting from the
            // global listener's output.
            ArrayList<ParserListener> listeners = listenersByType.get(type);
            if (listeners != null) {
                for (int i = 0, size = listeners.size(); i < size; ++i) {
                    json = listeners.get(i).onBeforeParser(type, json);
                }
            }

            // Parses the last rewritten text. The after hooks then run with the global listener
            // first and the per-type listeners in list order.
            T object = gson.fromJson(json, type);

            if (globalListener != null) {
                object = globalListener.onAfterParser(type, object);
            }
            if (listeners != null) {
                for (int i = 0, size = listeners.size(); i < size; ++i) {
                    object = listeners.get(i).onAfterParser(type, object);
                }
            }

            return object;
        } catch (Exception e) {
            ErrorReporter.logException(e);
            // Listeners see json as last rewritten before the failure, not the caller's original
            // text. The per-type list is looked up again because the earlier local is out of scope
            // here.
            if (globalListener != null) {
                globalListener.onException(type, json, e);
            }
            ArrayList<ParserListener> listeners = listenersByType.get(type);
            if (listeners != null) {
                for (int i = 0, size = listeners.size(); i < size; ++i) {
                    listeners.get(i).onException(type, json, e);
                }
            }
        }

        return null;
    }



    public String toJson(Object data) {
        return gson.toJson(data);
    }
}
