/*
 * Registration fills two mirrored maps. Gson calls create for each type it needs, and only the
 * exact base type gets an adapter here. That adapter holds delegate adapters resolved once, in
 * create, for the base type and each registered subtype. On read it picks a delegate by the label
 * in the json object, and on write by the value's runtime class. Subtypes must be registered
 * before Gson first asks for the base type, because a created adapter never looks at the maps
 * again.
 */
package org.velreren.basecard.v3.parser.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a field declared as the base type into the subclass named by a label property of the
 * json object (for card elements, "content_t": "image" gives Image). An object without the label,
 * or with a label nobody registered, is read as the base type itself. Writing puts the label of
 * the object's class back into the json.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<?> mBaseType;
    private final String mTypeFieldName;
    /**
     * The reading map, label to subtype; mSubtypeToLabel is its exact inverse for writing, and
     * registerSubtype keeps the two in step.
     */
    private final Map<String, Class<?>> mLabelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> mSubtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        // Both arguments are required, so a misconfigured factory fails when it is built rather
        // than at the first parse.
        if (typeFieldName == null || baseType == null) {
            throw new NullPointerException();
        }
        mBaseType = baseType;
        mTypeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    /**
     * Maps label to type; a label or type may be registered once only.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        if (type == null || label == null) {
            throw new NullPointerException();
        }
        // Both directions are checked before either put, so the maps stay inverse; registering
        // Image as "image" and then Text as "image" throws and leaves both maps unchanged.
        if (mSubtypeToLabel.containsKey(type) || mLabelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        mLabelToSubtype.put(label, type);
        mSubtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        // The raw class must match exactly, so a request for a subclass type gets null here and
        // Gson falls back to its other factories for it.
        if (type.getRawType() != mBaseType) {
            return null;
        }
        // getDelegateAdapter with this factory skips it, so the base delegate reads fields plainly
        // instead of coming back into this adapter and recursing.
        final TypeAdapter<R> baseDelegate = gson.getDelegateAdapter(this, type);
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : mLabelToSubtype.entrySet()) {
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                // The whole element is parsed first so the label can be found wherever it sits
                // among the object's fields.
                JsonElement jsonElement = Streams.parse(in);
                if (jsonElement == null || jsonElement.isJsonNull()) {
                    return null;
                }
                TypeAdapter<?> delegate = null;
                if (jsonElement.isJsonObject()) {
                    JsonElement labelElement = jsonElement.getAsJsonObject().get(mTypeFieldName);
                    // Only a primitive label is looked up, as text, so a numeric label 1 matches a
                    // subtype registered as "1".
                    if (labelElement != null && labelElement.isJsonPrimitive()) {
                        delegate = labelToDelegate.get(labelElement.getAsString());
                    }
                }
                // Arrays, primitives, objects without the label and labels nobody registered all
                // end up here and are read as the base type.
                if (delegate == null) {
                    return baseDelegate.fromJsonTree(jsonElement);
                }
                @SuppressWarnings("unchecked")
                R result = (R) delegate.fromJsonTree(jsonElement);
                return result;
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // The lookup uses the exact runtime class, so an instance of a subclass of a
                // registered subtype is written by the base delegate, without a label.
                Class<?> srcType = value.getClass();
                String label = mSubtypeToLabel.get(srcType);
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    baseDelegate.write(out, value);
                    return;
                }
                JsonElement tree = delegate.toJsonTree(value);
                // A label can only be added to a json object, so a subtype that writes as anything
                // else cannot be written here.
                if (!tree.isJsonObject()) {
                    throw new JsonParseException("cannot serialize " + srcType.getName() + " as an object");
                }
                JsonObject jsonObject = tree.getAsJsonObject();
                // A field of that name written by the subtype itself is kept as is; otherwise the
                // copy puts the label first, giving {"content_t":"image",...} followed by the
                // object's own fields.
                if (!jsonObject.has(mTypeFieldName)) {
                    JsonObject clone = new JsonObject();
                    clone.add(mTypeFieldName, new JsonPrimitive(label));
                    for (Map.Entry<String, JsonElement> e : jsonObject.entrySet()) {
                        clone.add(e.getKey(), e.getValue());
                    }
                    jsonObject = clone;
                }
                Streams.write(jsonObject, out);
            }
        }.nullSafe();
    }
}
