package parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.log4.PlayerLog;

/**
 * Fills an ad model from the JSON the ad engine gives: each key goes to the public one-argument
 * setter of the same name ("clickThroughUrl" to setClickThroughUrl). The ad models are plain
 * beans filled through their setters, so one binder serves all of them. Keys without a setter,
 * and values that do not convert to the setter's type, are skipped. Nested objects and arrays
 * only reach setters that take a String (as their JSON text).
 */
public final class CupidJsonBinder {

    private static final String TAG = "{CupidJsonBinder}";

    /** Setters of each bound class by property name, built on first use. */
    private static final Map<Class<?>, Map<String, Method>> SETTERS = new HashMap<>();

    private CupidJsonBinder() {
    }

    /**
     * Copies every key of json that the target has a setter for. A null json or target does
     * nothing.
     */
    public static void bind(Object target, JSONObject json) {
        if (target == null || json == null) {
            return;
        }
        Map<String, Method> setters = settersOf(target.getClass());
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Method setter = setters.get(key);
            if (setter == null) {
                continue;
            }
            Object value = convert(json.opt(key), setter.getParameterTypes()[0]);
            if (value == null) {
                continue;
            }
            try {
                setter.invoke(target, value);
            } catch (Exception e) {
                PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", TAG, " bind failed for ", key, ": ", e);
            }
        }
    }

    private static synchronized Map<String, Method> settersOf(Class<?> clazz) {
        Map<String, Method> setters = SETTERS.get(clazz);
        if (setters != null) {
            return setters;
        }
        setters = new HashMap<>();
        for (Method method : clazz.getMethods()) {
            String name = method.getName();
            if (name.length() <= 3 || !name.startsWith("set") || Modifier.isStatic(method.getModifiers())
                    || method.getParameterTypes().length != 1) {
                continue;
            }
            String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            // With overloads the String one wins: it takes every value.
            Method known = setters.get(property);
            if (known == null || method.getParameterTypes()[0] == String.class) {
                setters.put(property, method);
            }
        }
        SETTERS.put(clazz, setters);
        return setters;
    }

    /**
     * The JSON value as the given parameter type, or null when it does not convert. Booleans also
     * come as 0/1 or "true"/"1".
     */
    static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return null;
        }
        try {
            if (type == int.class || type == Integer.class) {
                return value instanceof Number ? ((Number) value).intValue()
                        : (int) Double.parseDouble(value.toString().trim());
            }
            if (type == long.class || type == Long.class) {
                return value instanceof Number ? ((Number) value).longValue()
                        : (long) Double.parseDouble(value.toString().trim());
            }
            if (type == double.class || type == Double.class) {
                return value instanceof Number ? ((Number) value).doubleValue()
                        : Double.parseDouble(value.toString().trim());
            }
            if (type == float.class || type == Float.class) {
                return value instanceof Number ? ((Number) value).floatValue()
                        : Float.parseFloat(value.toString().trim());
            }
            if (type == boolean.class || type == Boolean.class) {
                if (value instanceof Boolean) {
                    return value;
                }
                if (value instanceof Number) {
                    return ((Number) value).intValue() != 0;
                }
                String text = value.toString().trim();
                return "true".equalsIgnoreCase(text) || "1".equals(text);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }
}
