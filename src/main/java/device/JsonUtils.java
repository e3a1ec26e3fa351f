package device;

import com.google.gson.Gson;

import app.logging.Logger2;

public final class JsonUtils {

    private static Gson gson;

    static {
        // A single Gson instance is shared by all calls.
        gson = new Gson();
    }

    /**
     * Serializes the given object to a JSON string, or returns null on failure.
     */
    public static <T> String toJson(T src) {
        try {
            return gson.toJson(src);
        } catch (Exception e) {
            Logger2.error("DeviceGrading", "Json serialization failed! error=" + e);
        }
        // Null marks failure, and the error is logged under the DeviceGrading tag.
        return null;
    }
}
