/*
 * Registry of response converters keyed by result class, filled with string and JSON converters at
 * construction.
 */
package app.net.convert;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;

public class ConvertRegistry extends ConvertFactory {

    /**
     * Each call builds a new registry with its own map.
     */
    public static ConvertRegistry create() {
        return new ConvertRegistry();
    }

    private Map<Class<?>, IResponseConvert<?>> converters;

    private ConvertRegistry() {
        converters = new ConcurrentHashMap<>();
        converters.put(String.class, new StringResponseConvert());
        // Object results are decoded as plain strings.
        converters.put(Object.class, new StringResponseConvert());
        converters.put(JSONObject.class, new JsonResponseConvert());
    }

    /**
     * The lookup uses the exact class, so a subclass of a registered type or an unregistered type
     * gets null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> IResponseConvert<T> getConverter(Class<T> clazz) {
        return (IResponseConvert<T>) converters.get(clazz);
    }
}
