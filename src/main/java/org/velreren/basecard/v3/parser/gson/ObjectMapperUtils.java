/*
 * Fills a new instance of a target class by reflection from a map whose String keys name its
 * fields, such as a map produced by parsing JSON. map2Obj creates the instance, then walks the
 * class hierarchy so that each class fills only the fields it declares. Keys are matched to fields
 * by Java name or by SerializedName value and alternates, and these lookups are cached per class
 * in a shared static map. String values are converted here directly; nested maps recurse; other
 * values round-trip through GsonParser's toJson and parse against the field's generic type.
 * Reflection failures throw CardRuntimeException in debug mode and are only logged otherwise.
 */
package org.velreren.basecard.v3.parser.gson;

import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.NumberUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;

class ObjectMapperUtils {
    private static final String TAG = "ObjectMappingUtils";
    /**
     * Per-class key-to-field lookup built by getFields; entries are added but never removed.
     */
    private static final HashMap<Class, Map<String, Field>> FIELD_CACHE = new HashMap<>();

    private ObjectMapperUtils() {
    }

    public static <T> T map2Obj(final Map source, final Class<T> targetClazz) {
        return map2ObjRecursive(source, targetClazz, null);
    }

    /**
     * A non-null instant is reused, so one object can be filled by several passes. If newInstance
     * fails in non-debug mode, the catch returns null.
     */
    private static <T> T map2ObjRecursive(final Map source, final Class<T> targetClazz, T instant) {
        try {
            if (instant == null) {
                instant = targetClazz.newInstance();
            }
            if (source == null || source.isEmpty()) {
                return instant;
            }
            // Fill fields from the topmost superclass down to the target class
            LinkedList<Class> classes = new LinkedList<>();
            Class currentClazz = targetClazz;
            // For C extends B extends A, the list is [C, B, A], and removeLast then yields A, B
            // and finally C.
            while (currentClazz != null && !Object.class.equals(currentClazz)) {
                classes.add(currentClazz);
                currentClazz = currentClazz.getSuperclass();
            }
            while (!classes.isEmpty()) {
                currentClazz = classes.removeLast();
                map2Obj(source, currentClazz, instant);
            }
            return instant;
        } catch (InstantiationException | IllegalAccessException | OutOfMemoryError exception) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(exception);
            } else {
                CardLogger.logInfo(TAG, targetClazz, " Exception: ", exception);
            }
            return instant;
        }
    }

    /**
     * Sets only fields declared directly on targetClazz. Non-String keys and keys that match no
     * field are skipped silently.
     */
    private static <T> void map2Obj(final Map source, final Class<T> targetClazz, T instant) {
        Map<String, Field> fieldMaps = getFields(targetClazz);
        Field field;
        try {
            if (instant == null) {
                instant = targetClazz.newInstance();
            }
            Set<Map.Entry> entries = source.entrySet();
            for (Map.Entry entry : entries) {
                if ((entry.getKey() instanceof String)) {
                    String entryKey = (String) entry.getKey();
                    field = fieldMaps.get(entryKey);
                    if (field == null) {
                        continue;
                    }
                    Object valueObj = entry.getValue();
                    if ((valueObj instanceof String)) {
                        String value = (String) entry.getValue();
                        handleString(value, field, instant);
                    } else {
                        if (valueObj != null) {
                            Type fieldType = field.getGenericType();
                            GsonParser instance = GsonParser.getInstance();
                            Object value = null;
                            if ((valueObj instanceof Double)) {
                                Double jsonValue = (Double) valueObj;
                                // A whole-number double such as 3.0 is sent to Gson as the JSON
                                // string "3", so an int or long field can read it. A value such as
                                // 2.5 goes through unchanged.
                                if (jsonValue == jsonValue.longValue()) {
                                    value = instance.parse(instance.toJson(String.valueOf(jsonValue.longValue())), fieldType);
                                } else {
                                    value = instance.parse(instance.toJson(valueObj), fieldType);
                                }
                            } else if ((valueObj instanceof Map)) {
                                // A nested map becomes a new object of the field's declared class,
                                // unless the field is itself a Map; in that case Gson parses it
                                // using the full generic type.
                                boolean isMapObject = Map.class.isAssignableFrom(field.getType());
                                if (!isMapObject) {
                                    value = map2ObjRecursive((Map) valueObj, field.getType(), null);
                                } else {
                                    value = instance.parse(instance.toJson(valueObj), fieldType);
                                }
                            } else {
                                value = instance.parse(instance.toJson(valueObj), fieldType);
                            }
                            if (value != null) {
                                // Overwriting the value of an existing key does not add an entry,
                                // so the iteration continues. Later passes over the same map for
                                // other classes in the hierarchy then receive the converted value
                                // instead of the raw one.
                                field.set(instant, value);
                                //update Map values
                                source.put(entryKey, value);
                            }
                        } else {
                            // A null value leaves the field at its current value and is only
                            // logged.
                            Type genericType = field.getGenericType();
                            CardLogger.logInfo(TAG, targetClazz, genericType, "\tgenericType:\t", entry.getKey(), "\tvalue:\t", valueObj);
                        }
                    }
                }
            }
        } catch (InstantiationException | IllegalAccessException | OutOfMemoryError e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLogger.logInfo(TAG, targetClazz, " Exception: ", e);
            }
        }
    }

    /**
     * The Java field name is always added, so it is accepted as a key even when SerializedName
     * gives another one. When two fields claim the same key, the later put wins.
     */
    private static Map<String, Field> getFields(final Class targetClazz) {
        Map<String, Field> maps = FIELD_CACHE.get(targetClazz);
        if (maps != null) {
            return maps;
        }
        Field[] fields = targetClazz.getDeclaredFields();
        maps = new HashMap<>(fields.length);
        for (Field field : fields) {
            // Needed so that field.set can write private fields.
            field.setAccessible(true);
            SerializedName annotation = field.getAnnotation(SerializedName.class);
            if (annotation != null) {
                maps.put(annotation.value(), field);
                String[] alternates = annotation.alternate();
                for (int i = 0; i < alternates.length; i++) {
                    maps.put(alternates[i], field);
                }
            }
            maps.put(field.getName(), field);
        }
        FIELD_CACHE.put(targetClazz, maps);
        return maps;
    }

    /**
     * Converts a String value according to the field's declared type. Boolean.parseBoolean yields
     * true only for "true", ignoring case. Long and float conversion pass 0 as the fallback.
     * String fields take the text as is. Any other type, such as double, leaves the field
     * untouched, or throws in debug mode.
     */
    private static <T> void handleString(final String text, final Field field, final T instant) throws IllegalAccessException {


        Object value = text;

        Class fieldType = field.getType();

        if (fieldType == int.class || fieldType == Integer.class) {
            value = NumberUtils.toInt(text);
        } else if (fieldType == boolean.class || fieldType == Boolean.class) {
            value = Boolean.parseBoolean(text);
        } else if (fieldType == long.class || fieldType == Long.class) {
            value = NumberUtils.toLong(text, 0L);
        } else if (fieldType == float.class || fieldType == Float.class) {
            value = NumberUtils.toFloat(text, 0.0F);
        } else if (fieldType != String.class) {
            if (CardContext.isDebug()) {
                // Only the first 30 characters of the text are quoted, so long values do not flood
                // the message.
                throw new IllegalArgumentException("Cannot convert String \"" + text.substring(0, Math.min(30, text.length())) + "\" to type " + fieldType.getName() + " ");
            }
            return;
        }

        field.set(instant, value);

    }

}
