/*
 * Turns JSON text, or already-decoded collections, into card model objects through one shared Gson
 * instance, with hooks around each parse. Numeric fields go through lenient adapters that, outside
 * debug builds, report and drop malformed numbers instead of failing the whole document. Fields
 * typed Element are resolved to a subclass by their "content_t" value. The main parse path runs
 * the global listener and then the per-type listeners on the raw text, lets Gson decode it, and
 * runs the same listeners on the result. For a Page it also applies the interceptor and the
 * post-handle listeners, recording timings in the optional ParseContext. Listener registrations
 * are static and shared by all callers.
 */
package org.velreren.basecard.v3.parser.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Column;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FoldableMeta;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Row;
import org.velreren.basecard.v3.data.element.Stub;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.elementv4.ImageV4;
import org.velreren.basecard.v3.data.elementv4.LottieV4;
import org.velreren.basecard.v3.data.elementv4.MetaV4;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.style.Theme;

import parser.ParseContext;

public class GsonParser {

    private static final String TAG = "GsonParser";
    /**
     * Per-type listener lists, keyed by the exact Type passed to parse, or by the Page's runtime
     * class for post-handle; a listener added twice is called twice.
     */
    private static HashMap<Type, ArrayList<IGsonParserListener>> mTypeArrayListHashMap = new HashMap<>();
    /**
     * Single global listener, run before the per-type ones in every hook; null means no global
     * hook.
     */
    private static IGsonParserListener sGlobalGsonParserListener;
    /**
     * Reads the "content_t" property of any object declared as Element and builds the registered
     * subclass, so "base_image" gives an ImageV4 and "body" gives a Block.Body.
     */
    private static final RuntimeTypeAdapterFactory<Element> runtimeTypeAdapterFactory =
            RuntimeTypeAdapterFactory.of(Element.class, "content_t")
                    .registerSubtype(Meta.class, "meta")
                    .registerSubtype(FoldableMeta.class, "foldable_meta")
                    .registerSubtype(Button.class, "button")
                    .registerSubtype(Image.class, "image")
                    .registerSubtype(ImageV4.class, "base_image")
                    .registerSubtype(LottieV4.class, "lottie")
                    .registerSubtype(MetaV4.class, "base_meta")
                    .registerSubtype(Row.class, "row")
                    .registerSubtype(Column.class, "column")
                    .registerSubtype(Video.class, "video")
                    .registerSubtype(Stub.class, "stub")
                    .registerSubtype(Block.Body.class, "body");

    private static IGsonParserListener sGsonParserListener;
    private Gson mGson;
    /**
     * Reads through nextInt and narrows by cast, so 40000 comes back as -25536 rather than
     * failing. Only values outside int range or with a fraction take the error path.
     */
    private static final TypeAdapter<Number> SHORT = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader jsonReader) throws IOException {
            // A JSON null has to be consumed explicitly before returning null, or the reader would
            // still be positioned on it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }

            try {
                return (short) jsonReader.nextInt();
            } catch (NumberFormatException e) {
                // nextString consumes the rejected value so the reader moves past it and the
                // enclosing object can keep parsing. In debug builds the failure is then thrown as
                // a JsonSyntaxException instead.
                jsonReader.nextString();
                if (CardContext.isDebug()) {
                    throw new JsonSyntaxException(new NumberFormatException(String.valueOf(jsonReader)));
                }
                // Release builds report the error and return null, so one bad number does not
                // abort the document.
                CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);
                return null;
            }
        }

        @Override
        public void write(JsonWriter jsonWriter, Number value) throws IOException {
            // Writes the number unchanged; a null value is written as JSON null.
            jsonWriter.value(value);
        }
    };
    /**
     * Same contract as SHORT without narrowing: 1.5 or 3000000000 makes nextInt throw, the token
     * is skipped, and outside debug builds null is returned.
     */
    private static final TypeAdapter<Number> INTEGER = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            } else {
                try {
                    return jsonReader.nextInt();
                } catch (NumberFormatException e) {
                    jsonReader.nextString();
                    if (CardContext.isDebug()) {
                        throw new JsonSyntaxException(new NumberFormatException(String.valueOf(jsonReader)));
                    }
                    CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);
                    return null;
                }
            }
        }

        @Override
        public void write(JsonWriter jsonWriter, Number value) throws IOException {
            jsonWriter.value(value);
        }
    };
    /**
     * Like INTEGER but through nextLong, so only values beyond long range or with a fraction are
     * rejected.
     */
    private static final TypeAdapter<Number> LONG = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            } else {
                try {
                    return jsonReader.nextLong();
                } catch (NumberFormatException e) {
                    jsonReader.nextString();
                    if (CardContext.isDebug()) {
                        throw new JsonSyntaxException(new NumberFormatException(String.valueOf(jsonReader)));
                    }
                    CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);
                    return null;
                }
            }
        }

        @Override
        public void write(JsonWriter jsonWriter, Number value) throws IOException {
            jsonWriter.value(value);
        }
    };
    /**
     * Catches any exception from nextDouble, not only NumberFormatException, and in debug builds
     * wraps it directly in a JsonSyntaxException.
     */
    private static final TypeAdapter<Number> DOUBLE = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            } else {
                try {
                    return jsonReader.nextDouble();
                } catch (Exception e) {
                    jsonReader.nextString();
                    if (CardContext.isDebug()) {
                        throw new JsonSyntaxException(e);
                    }
                    CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);
                    return null;
                }
            }
        }

        @Override
        public void write(JsonWriter jsonWriter, Number value) throws IOException {
            jsonWriter.value(value);
        }
    };
    /**
     * Narrows nextInt by cast, so 300 reads as 44; only values that are not whole ints reach the
     * error path.
     */
    private static final TypeAdapter<Number> BYTE = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            } else {
                try {
                    return (byte) jsonReader.nextInt();
                } catch (NumberFormatException e) {
                    jsonReader.nextString();
                    if (CardContext.isDebug()) {
                        throw new JsonSyntaxException(e);
                    }
                    CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);
                    return null;
                }
            }
        }

        @Override
        public void write(JsonWriter jsonWriter, Number value) throws IOException {
            jsonWriter.value(value);
        }
    };
    /**
     * Reads a double and narrows it to float, so 1e39 becomes Infinity instead of failing.
     */
    private static final TypeAdapter<Number> FLOAT = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            } else {
                try {
                    return (float) jsonReader.nextDouble();
                } catch (Exception e) {
                    jsonReader.nextString();
                    if (CardContext.isDebug()) {
                        throw new JsonSyntaxException(e);
                    }
                    CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);
                    return null;
                }
            }
        }

        @Override
        public void write(JsonWriter jsonWriter, Number value) throws IOException {
            jsonWriter.value(value);
        }
    };
    /**
     * Must stay declared after the adapters and the factory. Static fields initialise in textual
     * order, and otherwise the constructor would register them while they are still null.
     */
    private static final GsonParser s_gsonParser = new GsonParser();

    /**
     * Hooks around a parse. onBeforeParser and onAfterParser may replace the text or the object,
     * and each listener receives what the previous one returned.
     */
    public interface IGsonParserListener {

        String onBeforeParser(Type clazz, String str);

        <T> T onAfterParser(Type clazz, T t);

        <T> T onAfterHandle(T t);

        /**
         * Called for any failure in the main parse path, in debug and release builds alike, before
         * the exception is rethrown or swallowed.
         */
        void onException(Type clazz, String str, Exception e);
    }


    private GsonParser() {
        // Adapters are registered for both the primitive and the boxed class of each number type
        // because Gson matches adapters by exact type. Pretty printing, disabled HTML escaping and
        // complex map keys written as arrays only shape toJson output.
        mGson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().disableHtmlEscaping()
                .registerTypeAdapter(int.class, INTEGER).registerTypeAdapter(long.class, LONG)
                .registerTypeAdapter(double.class, DOUBLE).registerTypeAdapter(Byte.TYPE, BYTE)
                .registerTypeAdapter(Short.TYPE, SHORT).registerTypeAdapter(Float.TYPE, FLOAT)
                .registerTypeAdapter(Integer.class, INTEGER).registerTypeAdapter(Long.class, LONG)
                .registerTypeAdapter(Double.class, DOUBLE).registerTypeAdapter(Byte.class, BYTE)
                .registerTypeAdapter(Short.class, SHORT).registerTypeAdapter(Float.class, FLOAT)
                .registerTypeAdapterFactory(runtimeTypeAdapterFactory).create();
    }

    /**
     * Appends a listener for one exact Type, creating its list on first use. It fires only when
     * parse is called with that same Type, not a subtype.
     */
    public static void addGsonParserListener(Type type, IGsonParserListener gsonParserListener) {
        ArrayList<IGsonParserListener> arrayList = mTypeArrayListHashMap.get(type);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            mTypeArrayListHashMap.put(type, arrayList);
        }
        arrayList.add(gsonParserListener);
    }

    public static GsonParser getInstance() {
        return s_gsonParser;
    }

    /**
     * json转对象解析方法
     *
     * @param tClass  转换后的对象类型
     * @param content json格式的字符串
     */
    @Deprecated
    public <T> T parse(String content, Class<T> tClass) {
        // Delegates with the default name "CARD_BASE_NAME".
        return parse("CARD_BASE_NAME", content, tClass);
    }

    public <T> T parse(String name, String content, Class<T> c) {
        try {
            // Primitives.wrap lets a primitive class cast its boxed result: int.class becomes
            // Integer.class, since int.class.cast would throw on an Integer.
            return Primitives.wrap(c).cast(parse(name, content, (Type) c));
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                CardLogger.logWarning(TAG, c, " ", content);
                throw e;
            }
            return null;
        }
    }

    public <T> T parse(String name, String content, Class<T> c, Theme parentTheme) {
        try {
            T t = Primitives.wrap(c).cast(parse(name, content, (Type) c));
            // Only Card results get the parent theme applied through the interceptor; other types
            // are returned as parsed.
            if (t != null && t instanceof Card) {
                PageParserInterceptor.handleCard(name, (Card) t, parentTheme);
            }
            return t;
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                CardLogger.logWarning(TAG, c, " ", content);
                throw e;
            }
            return null;
        }
    }

    public <T> T parse(String name, String content, Type type) {
        // Passes no ParseContext, so no timings or page reference are recorded.
        return parse(null, name, content, type);
    }

    /**
     * json转对象解析方法
     *
     * @param type    转换的对象类型
     * @param content json格式的字符串
     */
    @Deprecated
    public <T> T parse(String content, Type type) {
        return parse("CARD_BASE_NAME", content, type);
    }

    /**
     * Reads already-decoded data through JsonCollectionReader instead of text. No listeners,
     * interceptor or timings apply here, and a null collection yields null.
     */
    public <T> T parse(Collection collection, Type clazz) {
        if (collection == null) {
            return null;
        }
        try {
            return mGson.fromJson(new JsonCollectionReader(collection), clazz);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                CardLogger.logWarning(TAG, clazz, " ", collection);
                throw e;
            }
            return null;
        }
    }

    public <T> T parse(ParseContext pageRef, String name, String content, Class<T> c) {
        try {
            // Same cast wrapping as the name-only overload, but keeps the ParseContext so timings
            // and the page reference are recorded.
            return Primitives.wrap(c).cast(parse(pageRef, name, content, (Type) c));
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                CardLogger.logWarning(TAG, c, " ", content);
                throw e;
            }
            return null;
        }
    }

    /**
     * @param type    转换的对象类型
     * @param content json数据
     */
    public <T> T parse(ParseContext pageRef, String name, String content, Type type) {
        try {
            // The start time is taken before the before-listeners run, so the page parse duration
            // covers listeners, Gson and the interceptor.
            long startTime = System.currentTimeMillis();
            // Listeners may rewrite the text, and the rewritten text is what Gson parses and what
            // onError receives.
            content = onBeforeParse(pageRef, content, type);
            T t = onAfterParse(pageRef, type, mGson.fromJson(content, type));
            if (t instanceof Page) {
                if (pageRef != null) {
                    // The page is stored on the context before the interceptor runs, so the
                    // context holds the object as Gson and the after-listeners left it.
                    pageRef.setPage(t);
                    pageRef.handleStartTime = System.currentTimeMillis();
                }

                // The interceptor may return a different object, which replaces t and is what the
                // post-handle listeners and the caller see.
                t = PageParserInterceptor.handlePage(name, t);
                if (pageRef != null) {
                    pageRef.handleEndTime = System.currentTimeMillis();
                }

                // Post-handle listeners are looked up by the page's runtime class, not by the
                // requested Type.
                onAfterHandle(pageRef, content, (Page) t);
                ((Page) t).setPageParseDuration(System.currentTimeMillis() - startTime);
            } else if (t instanceof Event) {
                ((Event) t).afterParser(name);
            }
            return t;
        } catch (Exception e) {
            // onError runs in every build, so listeners and the exception handler see the failure
            // before debug builds rethrow or release builds return null.
            onError(pageRef, content, type, e);
            if (CardContext.isDebug()) {
                CardLogger.logWarning(TAG, type, " ", content);
                throw e;
            }
            return null;
        }
    }

    @Deprecated
    public <T> T parse(ParseContext pageRef, String content, Type type) {
        return parse(pageRef, "CARD_BASE_NAME", content, type);
    }

    /**
     * Calls onAfterHandle on each listener registered under page.getClass(), in registration
     * order; their return values are ignored.
     */
    private <T> void onAfterHandle(ParseContext pageRef, String str, Page page) {
        ArrayList<IGsonParserListener> arrayList = mTypeArrayListHashMap.get(page.getClass());
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                arrayList.get(i).onAfterHandle(page);
            }
        }
    }

    /**
     * Runs the global listener first, then the per-type listeners in order, and each may replace
     * the object. parseEndTime is stamped after all of them, so listener time counts as parse
     * time.
     */
    private <T> T onAfterParse(ParseContext pageRef, Type type, T t) {
        if (sGlobalGsonParserListener != null) {
            t = sGlobalGsonParserListener.onAfterParser(type, t);
        }
        ArrayList<IGsonParserListener> arrayList = mTypeArrayListHashMap.get(type);
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                t = arrayList.get(i).onAfterParser(type, t);
            }
        }

        if (pageRef != null) {
            pageRef.parseEndTime = System.currentTimeMillis();
        }
        return t;
    }

    /**
     * Stamps parseStartTime first, then pipes the text through the global and per-type listeners
     * in that order.
     */
    private String onBeforeParse(ParseContext pageRef, String content, Type type) {
        if (pageRef != null) {
            pageRef.parseStartTime = System.currentTimeMillis();
        }
        if (sGlobalGsonParserListener != null) {
            content = sGlobalGsonParserListener.onBeforeParser(type, content);
        }
        ArrayList<IGsonParserListener> arrayList = mTypeArrayListHashMap.get(type);
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                content = arrayList.get(i).onBeforeParser(type, content);
            }
        }
        return content;
    }

    /**
     * Records the exception's simple class name on the context and notifies the global listener,
     * then the per-type listeners. Finally it reports to the card exception handler with the type
     * named in the message.
     */
    private void onError(ParseContext pageRef, String json, Type type, Exception e) {
        if (pageRef != null) {
            pageRef.parseEndTime = System.currentTimeMillis();
            if (e != null) {
                pageRef.exceptionName = e.getClass().getSimpleName();
            }
        }
        if (sGlobalGsonParserListener != null) sGlobalGsonParserListener.onException(type, json, e);
        ArrayList<IGsonParserListener> arrayList = mTypeArrayListHashMap.get(type);
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                arrayList.get(i).onException(type, json, e);
            }
        }
        CardV3ExceptionHandler.onException(e, type + "解析失败", "card_v3");
    }

    /**
     * Replaces the single global listener; passing null turns the global hooks off.
     */
    public static void setGsonParserListener(IGsonParserListener listener) {
        sGlobalGsonParserListener = listener;
    }

    /**
     * Uses the same configured Gson, so the output is pretty printed and not HTML-escaped.
     */
    public String toJson(Object obj) {
        return mGson.toJson(obj);
    }
}
