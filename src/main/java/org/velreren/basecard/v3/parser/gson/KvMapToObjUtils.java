/*
 * Fills bean objects from key/value maps by reflection, matching each key to a field by its Java
 * name or its SerializedName value and alternates. convertToObj picks a fast or an older path by a
 * switch. Both create the class through its no-arg constructor, look up a cached key-to-field map
 * and set each matching field: strings and scalars are converted directly, while other values are
 * bound by Gson. The fast path also recurses into nested beans and sends lists through
 * JsonCollectionReader when that is usable, otherwise falling back to a JSON round trip. Both
 * paths write converted values back into the source map, so the caller's map is changed in place.
 */
package org.velreren.basecard.v3.parser.gson;

import com.google.gson.annotations.SerializedName;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;

public class KvMapToObjUtils {

    private static final String TAG = "KvMapToObjUtils";

    /**
     * Destination class to key-to-field map, filled on first lookup by generateKvFieldMap and
     * never cleared.
     */
    private static final HashMap<Class, Map<String, Field>> CONVERT_FIELD_MAP = new HashMap<>();

    private static Object initFromGson(Field pFiled, Object entry) {
        return initFromGson(pFiled.getGenericType(), entry);
    }

    /**
     * Three outcomes: switch off uses the JSON round trip; switch on with the collection reader
     * usable parses the list directly; switch on but the reader unusable reports that through
     * CardV3ExceptionHandler and then uses the round trip.
     */
    public static Object parserList(Field pFiled, Object entry, MapToBeanTrace trace) {
        if (CardSwitch.isCollectionReaderParseEnabled()) {
            if (JsonCollectionReader.isJsonCollectionReaderEnable()) {
                return parserListByGsonCollectionReader(pFiled, entry);
            } else {
                CardV3ExceptionHandler.onException(null, "JsonCollectionReaderEnable is false", "card_v3");
                return initFromGson(pFiled, entry);
            }
        } else {
            return initFromGson(pFiled, entry);
        }
    }

    private static Object parserListByGsonCollectionReader(Field pFiled, Object entry) {
        return parserListByGsonCollectionReader(pFiled.getGenericType(), entry);
    }

    /**
     * Converts by serializing to JSON and parsing it back into the given type.
     */
    private static Object initFromGson(Type pType, Object entry) {
        // Costs a full serialization; e.g. a List of Maps becomes JSON text, which is then parsed
        // into the field's generic type such as a list of beans.
        String json = GsonParser.getInstance().toJson(entry);
        Object converted = GsonParser.getInstance().parse(json, pType);
        return converted;
    }

    public static Object parserList(Type pType, Object entry) {
        if (CardSwitch.isCollectionReaderParseEnabled()) {
            if (JsonCollectionReader.isJsonCollectionReaderEnable()) {
                return parserListByGsonCollectionReader(pType, entry);
            } else {
                CardV3ExceptionHandler.onException(null, "JsonCollectionReaderEnable is false", "card_v3");
                return initFromGson(pType, entry);
            }
        } else {
            return initFromGson(pType, entry);
        }
    }

    private static Object parserListByGsonCollectionReader(Type pType, Object entry) {
        // The cast needs entry to be a Collection; through the Field overload this is reached only
        // with a List value from convertToObjFast.
        Object converted = GsonParser.getInstance().parse((Collection) entry, pType);
        return converted;
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertToObj(Map pSource, Class<T> pDestinationClass) {
        MapToBeanTrace trace = new MapToBeanTrace();
        Object result = CardSwitch.isPreloadEnabled() ? convertToObjFast(pSource, pDestinationClass, trace) : convertToObjOld(pSource, pDestinationClass);
        // The trace is logged only when some list conversion recorded a positive duration.
        if (trace.newListToBeanDuration > 0 || trace.oldListToBeanDuration > 0) {
            CardLogger.logInfo(TAG, "LIST TO BEAN DURATION:" + trace);
        }
        return (T) result;
    }


    /**
     * Returns the instance even when a step fails partway, keeping the fields set before the
     * failure, or null if the constructor itself failed. In debug builds any error is rethrown
     * wrapped instead.
     */
    @SuppressWarnings("unchecked")
    public static <T> T convertToObjFast(Map pSource, Class<T> pDestinationClass, MapToBeanTrace trace) {
        T instance = null;
        try {
            instance = pDestinationClass.newInstance();
            Map<String, Field> fieldMap = generateKvFieldMap(pDestinationClass);
            // Keys with no matching field, or with a null value, are skipped, so the field keeps
            // what the constructor set.
            for (Map.Entry<String, Object> entry : ((Set<Map.Entry<String, Object>>) pSource.entrySet())) {
                String fieldName = entry.getKey();
                Field field = fieldMap.get(fieldName);
                Object value = entry.getValue();
                if (field == null) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                field.setAccessible(true);
                Class type = field.getType();
                if (value instanceof String) {
                    // handleValue returns null for a field type that is not a scalar or String,
                    // and the string is then bound by Gson instead, e.g. a name into an enum
                    // field. Unlike numbers, strings are not written back to pSource.
                    Object strValue = handleValue(value, type);
                    field.set(instance, strValue != null ? strValue : initFromGson(field, value));
                } else if (isPrimitiveValue(value)) {
                    // Same conversion as for strings, but the result is also written back into
                    // pSource under the same key.
                    Object primValue = handleValue(value, type);
                    if (primValue == null) {
                        primValue = initFromGson(field, value);
                    }
                    field.set(instance, primValue);
                    pSource.put(fieldName, primValue);
                } else {
                    Object converted = null;
                    // A Map field gets a copy when every nested value is a scalar or such a map;
                    // values are copied as they are, without converting them to the field's
                    // declared generic types.
                    if ((value instanceof Map) && Map.class.isAssignableFrom(type)) {
                        //直接转化可以加快转化
                        boolean primvitiveMap = isPrimitiveMap((Map<String, Object>) value);
                        if (primvitiveMap) {
                            // A declared type that HashMap satisfies gets a HashMap; any other type
                            // needs to be a concrete Map class with a no-arg constructor.
                            converted = type.isAssignableFrom(HashMap.class) ? new HashMap() : (Map) type.newInstance();
                            ((Map) converted).putAll((Map) value);
                        } else {
                            converted = initFromGson(field, value);
                        }
                    } else if ((value instanceof Map) && !Map.class.isAssignableFrom(type)) {
                        converted = convertToObjFast((Map) value, type, trace);
                    } else if ((value instanceof List) && List.class.isAssignableFrom(type)) {
                        converted = parserList(field, value, trace);
                    } else {
                        converted = initFromGson(field, value);
                    }
                    // A null result leaves the field as it was. pSource is updated only when
                    // conversion produced a different object, so e.g. a nested bean replaces its
                    // source map.
                    if (converted != null) {
                        field.set(instance, converted);
                        if (converted != value) {
                            pSource.put(fieldName, converted);
                        }
                    }
                }
            }
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | OutOfMemoryError e) {
            // Every catch below does the same: rethrow wrapped in debug builds, otherwise log and
            // report, then return whatever instance was built.
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLogger.logInfo(TAG, pDestinationClass, " Exception: ", e);
            }
            CardV3ExceptionHandler.onException(e, "fast map to bean解析失败", "card_v3");
        } catch (NoSuchMethodError e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLogger.logInfo(TAG, pDestinationClass, " Throwable: ", e);
            }
            CardV3ExceptionHandler.onException(e, "fast map to bean解析失败", "card_v3");
        } catch (NoClassDefFoundError e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLogger.logInfo(TAG, pDestinationClass, " Throwable: ", e);
            }
            CardV3ExceptionHandler.onException(e, "fast map to bean解析失败", "card_v3");
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLogger.logInfo(TAG, pDestinationClass, " Exception: ", e);
            }
            CardV3ExceptionHandler.onException(e, "fast map to bean解析失败", "card_v3");
        } catch (Throwable e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLogger.logInfo(TAG, pDestinationClass, " Exception: ", e);
            }
            CardV3ExceptionHandler.onException(e, "fast map to bean解析失败", "card_v3");
        }
        return instance;
    }


    /**
     * Older conversion: a string is converted directly only for Integer, Boolean, Long, Float or
     * String fields, and for any other type, e.g. Double, it is skipped outside debug builds.
     * Non-null values of other kinds always go through a Gson round trip and are written back to
     * pSource. Unknown keys are logged, and only instantiation, access and memory errors are
     * caught.
     */
    @SuppressWarnings("unchecked")
    public static <T> T convertToObjOld(Map pSource, Class<T> pDestinationClass) {
        T instance = null;
        try {
            instance = pDestinationClass.newInstance();
            Map<String, Field> fieldMap = generateKvFieldMap(pDestinationClass);
            for (Map.Entry<String, Object> entry : ((Set<Map.Entry<String, Object>>) pSource.entrySet())) {
                String fieldName = entry.getKey();
                Field field = fieldMap.get(fieldName);
                Object value = entry.getValue();
                if (field == null) {
                    CardLogger.logInfo(TAG, pDestinationClass, "\thas unknow key:\t", fieldName, "\tvalue:\t", value);
                    continue;
                }

                field.setAccessible(true);
                if (value instanceof String) {
                    Class type = field.getType();
                    if (type == Integer.TYPE || type == Integer.class) {
                        value = StringUtils2.toInt((String) value);
                    } else if (type == Boolean.TYPE || type == Boolean.class) {
                        // Boolean.parseBoolean gives true only for "true" in any case; anything
                        // else, including "1", becomes false.
                        value = Boolean.parseBoolean((String) value);
                    } else if (type == Long.TYPE || type == Long.class) {
                        value = StringUtils2.toLong(value, 0L);
                    } else if (type == Float.TYPE || type == Float.class) {
                        value = StringUtils2.toFloat((String) value, 0F);
                    } else if (type == String.class) {
                        //nothing
                    } else {
                        if (CardContext.isDebug()) {
                            throw new ClassCastException("kv_pair has unSupport type,please check PageParserInterceptor.handlePageKvPair,and fix it!");
                        }
                        continue;
                    }
                    field.set(instance, value);
                } else {
                    if (value != null) {
                        Type genericType = field.getGenericType();
                        Object converted = null;
                        // A whole-valued Double such as 5.0 is sent to Gson as the JSON string
                        // "5", so a String field receives "5" rather than "5.0".
                        if (value instanceof Double && ((Double) value).doubleValue() == ((Double) value).longValue()) {
                            converted = GsonParser.getInstance().parse(GsonParser.getInstance().toJson(String.valueOf(((Double) value).longValue())), genericType);
                        } else {
                            converted = GsonParser.getInstance().parse(GsonParser.getInstance().toJson(value), genericType);
                        }

                        field.set(instance, converted);
                        pSource.put(fieldName, converted);
                    } else {
                        CardLogger.logInfo(TAG, pDestinationClass, field.getGenericType(), "\tgenericType:\t", fieldName, "\tvalue:\t", value);
                    }
                }


            }
        } catch (InstantiationException | IllegalAccessException | OutOfMemoryError e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLogger.logInfo(TAG, pDestinationClass, " Exception: ", e);
            }
            CardV3ExceptionHandler.onException(e, "old map to bean解析失败", "card_v3");
        }
        return instance;
    }

    public static <T> T convertToObjRecursively(Map pSource, Class<T> pDestinationClass) {
        MapToBeanTrace trace = new MapToBeanTrace();
        // With preloading off this uses ObjectMapperUtils.map2Obj instead of convertToObjOld.
        Object result = CardSwitch.isPreloadEnabled() ? convertToObjFast(pSource, pDestinationClass, trace) : ObjectMapperUtils.map2Obj(pSource, pDestinationClass);
        if (trace.newListToBeanDuration > 0 || trace.oldListToBeanDuration > 0) {
            CardLogger.logInfo(TAG, "LIST TO BEAN DURATION:" + trace);
        }
        return (T) result;
    }

    /**
     * Each field is reachable by its SerializedName value, each alternate and its Java name.
     * Fields come subclass first, so a later put for the same key replaces the earlier one; e.g. a
     * field named id in both a class and its superclass makes the key id map to the superclass
     * field.
     */
    public static <T> Map<String, Field> generateKvFieldMap(Class<T> pDestinationClass) {
        Map<String, Field> fields = CONVERT_FIELD_MAP.get(pDestinationClass);
        if (fields != null) {
            return fields;
        }

        Field[] declaredFields = getAllDeclaredFields(pDestinationClass);
        int length = declaredFields.length;
        fields = new HashMap<>(length);
        for (int i = 0; i < length; i++) {
            Field field = declaredFields[i];
            field.setAccessible(true);
            SerializedName annotation = field.getAnnotation(SerializedName.class);
            if (annotation != null) {
                fields.put(annotation.value(), field);
                String[] alternates = annotation.alternate();
                for (int j = 0; j < alternates.length; j++) {
                    fields.put(alternates[j], field);
                }
            }
            // The Java name is always added, even when an annotation gives another name.
            fields.put(field.getName(), field);
        }
        CONVERT_FIELD_MAP.put(pDestinationClass, fields);
        return fields;
    }


    /**
     * Collects fields of the class and of each superclass up to Object, subclass first; an empty
     * array for null.
     */
    public static Field[] getAllDeclaredFields(Class pClazz) {
        if (pClazz == null) {
            return new Field[0];
        }
        List<Field> fields = new ArrayList<>();
        while (pClazz != null) {
            List<Field> addFields = new ArrayList<Field>(Arrays.asList(pClazz.getDeclaredFields()));
            fields.addAll(addFields);
            pClazz = pClazz.getSuperclass();
        }
        Field[] result = new Field[fields.size()];
        fields.toArray(result);
        return result;
    }

    /**
     * Returns the value converted to a scalar field type, or null for any other type, which
     * callers take as the cue to use Gson. For a String field, a whole-valued number such as
     * Double 7.0 is turned into text from CardJsonValueConvertUtils.parseLong's result rather than
     * String.valueOf, which would give "7.0"; 7.5 goes straight to String.valueOf as "7.5".
     */
    private static <T> Object handleValue(Object value, Class<?> fieldClass) {
        if (fieldClass == String.class) {
            //打底
            if (isNumValue(value) && (value == null || ((Number) value).doubleValue() == ((Number) value).longValue())) {
                value = String.valueOf(CardJsonValueConvertUtils.parseLong(value, 0));
            } else {
                value = String.valueOf(value);
            }
        } else if (fieldClass == Long.TYPE || fieldClass == Long.class) {
            value = CardJsonValueConvertUtils.parseLong(value, 0);
        } else if (fieldClass == Integer.TYPE || fieldClass == Integer.class) {
            value = CardJsonValueConvertUtils.parseInt(value, 0);
        } else if (fieldClass == Boolean.TYPE || fieldClass == Boolean.class) {
            if (value instanceof Boolean) {
                //nothing
            } else {
                // Non-Boolean values go through their text, so e.g. Integer 1 gives false because
                // "1" is not "true".
                value = Boolean.parseBoolean(String.valueOf(value));
            }
        } else if (fieldClass == Float.TYPE || fieldClass == Float.class) {
            value = CardJsonValueConvertUtils.parseFloat(value, 0);
        } else if (fieldClass == Double.TYPE || fieldClass == Double.class) {
            value = CardJsonValueConvertUtils.parseDouble(value, 0);
        } else {
            value = null;
        }
        return value;
    }

    /**
     * Null counts as a number here, so handleValue takes the whole-number branch for it.
     */
    public static boolean isNumValue(Object initialObject) {
        if (initialObject == null) {
            return true;
        }
        Class initialClass = initialObject.getClass();
        return (initialClass == Double.TYPE || initialClass == Double.class || initialClass == Long.TYPE || initialClass == Long
                .class || initialClass == Integer.TYPE || initialClass == Integer.class || initialClass == Float.TYPE || initialClass == Float.class);
    }

    private static boolean isPrimitiveMap(Map<String, Object> map) {
        if (map == null && map.isEmpty()) {
            return true;
        }
        // Recurses into nested maps; any List or bean value makes the whole map non-primitive, and
        // an empty map yields true because the loop has nothing to reject.
        for (String key : map.keySet()) {
            Object item = map.get(key);
            boolean itemResult;
            if (item instanceof Map) {
                itemResult = isPrimitiveMap((Map) item);
            } else {
                itemResult = isPrimitiveValue(item);
            }
            if (!itemResult) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否是基础Value对象
     *
     * @param initialObject 判断的对象
     * @return true：基础Value对象
     */
    public static boolean isPrimitiveValue(Object initialObject) {
        // Only the exact listed classes match, so e.g. a Short or BigDecimal value is not counted
        // as primitive.
        if (initialObject == null) {
            return true;
        }
        Class intitialClass = initialObject.getClass();
        boolean result = (intitialClass == String.class || intitialClass == Double.TYPE || intitialClass == Double.class || intitialClass == Long.TYPE || intitialClass
                == Long.class || intitialClass == Integer.TYPE || intitialClass == Integer.class
                || intitialClass == Boolean.TYPE || intitialClass == Boolean.class || intitialClass == Float.TYPE || intitialClass == Float.class);
        return result;
    }

    /**
     * Totals of list-to-bean time, reported by the log line in convertToObj and
     * convertToObjRecursively; both start at zero.
     */
    private static class MapToBeanTrace {
        protected long newListToBeanDuration;
        protected long oldListToBeanDuration;

        /**
         * Adds to the running total rather than replacing it, so repeated list conversions in one
         * call accumulate.
         */
        protected void appendNewDuration(long duration) {
            newListToBeanDuration += duration;
        }

        protected void appendOldDuration(long duration) {
            oldListToBeanDuration += duration;
        }


        @Override
        public String toString() {
            return "MapToBeanTrace{" +
                    "newListToBeanDuration=" + newListToBeanDuration +
                    ", oldListToBeanDuration=" + oldListToBeanDuration +
                    '}';
        }
    }
}
