/*
 * Lazily builds one shared Gson whose number reading is lenient in release builds: each primitive
 * and boxed integer and floating type is read through an adapter that returns null for JSON null
 * and, on a value that cannot be parsed as that type, throws JsonSyntaxException when Logger2
 * reports debug mode or reports the error and yields null. Writing passes the Number straight to
 * JsonWriter. The same Gson pretty-prints, leaves HTML characters unescaped and writes maps with
 * complex keys as arrays of pairs.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.error.ErrorReporter;
import app.logging.Logger2;

public class GsonFactory {

    private static Gson gson;

    /**
     * Synchronized so concurrent first calls build only one instance; initGson must run only after
     * class initialization, because it reads the adapter fields declared below it.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            initGson();
        }
        return gson;
    }

    private static void initGson() {
        // Each adapter is registered for both the primitive and the boxed class, so int and
        // Integer fields behave alike.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .setPrettyPrinting()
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
                .registerTypeAdapter(Float.class, floatAdapter);

        gson = gsonBuilder.create();
    }

    private static final TypeAdapter<Number> shortAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // The cast narrows silently: 70000 passes nextInt and becomes 4464.
                return (short) in.nextInt();
            } catch (NumberFormatException e) {
                // Consumes the value nextInt rejected so the reader moves past it before the error
                // is raised or swallowed.
                in.nextString();
                if (Logger2.isDebug()) {
                    // The message is built from the reader's text form, which carries its current
                    // path.
                    throw new JsonSyntaxException(new NumberFormatException(String.valueOf(in)));
                } else {
                    ErrorReporter.report(e);
                    return null;
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    private static final TypeAdapter<Number> intAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // A fraction such as 12.5 or a number beyond int range fails here with
                // NumberFormatException.
                return in.nextInt();
            } catch (NumberFormatException e) {
                in.nextString();
                if (Logger2.isDebug()) {
                    throw new JsonSyntaxException(new NumberFormatException(String.valueOf(in)));
                } else {
                    // In release builds the error goes to ErrorReporter and null is returned
                    // instead of failing the whole parse.
                    ErrorReporter.report(e);
                    return null;
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            // A null Number is written as JSON null by JsonWriter.
            out.value(value);
        }
    };

    private static final TypeAdapter<Number> longAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // A value like 1.5 fails because it is not an exact long.
                return in.nextLong();
            } catch (NumberFormatException e) {
                in.nextString();
                if (Logger2.isDebug()) {
                    throw new JsonSyntaxException(new NumberFormatException(String.valueOf(in)));
                } else {
                    ErrorReporter.report(e);
                    return null;
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    private static final TypeAdapter<Number> doubleAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // Integer text is accepted too, so 3 reads as 3.0.
                return in.nextDouble();
            } catch (Exception e) {
                in.nextString();
                if (Logger2.isDebug()) {
                    throw new JsonSyntaxException(e);
                } else {
                    ErrorReporter.report(e);
                    return null;
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    private static final TypeAdapter<Number> byteAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // As with short, 300 becomes 44 after the cast.
                return (byte) in.nextInt();
            } catch (NumberFormatException e) {
                in.nextString();
                if (Logger2.isDebug()) {
                    throw new JsonSyntaxException(e);
                } else {
                    ErrorReporter.report(e);
                    return null;
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    private static final TypeAdapter<Number> floatAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // Precision is cut to float, so 0.1 comes back as the nearest float value.
                return (float) in.nextDouble();
            } catch (Exception e) {
                in.nextString();
                if (Logger2.isDebug()) {
                    throw new JsonSyntaxException(e);
                } else {
                    ErrorReporter.report(e);
                    return null;
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };
}
