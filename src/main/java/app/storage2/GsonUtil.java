package app.storage2;

import com.google.gson.Gson;

/**
 * Serializes any object to a JSON string through one shared Gson instance.
 */
public class GsonUtil {
    private static Gson gson = new Gson();

    public GsonUtil() {
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
