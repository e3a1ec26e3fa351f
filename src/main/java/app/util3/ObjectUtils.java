package app.util3;

public class ObjectUtils {
    /**
     * Returns the argument unchanged; null gives null.
     */
    public static <T> T identity(T object) {
        return (object != null) ? object : null;
    }
}
