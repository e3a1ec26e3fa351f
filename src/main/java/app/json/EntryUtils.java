/*
 * Collects an object's own declared fields, not inherited ones, into a map sorted by field name,
 * keeping only non-empty String values, and logs the map before returning it.
 */
package app.json;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import app.account.PassportUtils;
import app.logging.Logger2;

public class EntryUtils {

    // convert model to map
    public static Map<String, String> toFieldMap(Object target) {
        Map<String, String> map = new TreeMap<>();
        for (Field field : target.getClass().getDeclaredFields()) {
            try {
                boolean access = field.isAccessible();
                // make private fields readable
                field.setAccessible(true);
                // A non-String field makes this cast throw, and the catch skips that field.
                String value = (String) field.get(target);
                if (!PassportUtils.isEmpty(value)) {
                    map.put(field.getName(), value);
                }
                field.setAccessible(access);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger2.log("EntryUtils", map.toString());
        return map;
    }
}
