package app.event2;

/**
 * Public non-final statics; any code can reassign these names at runtime.
 */
public class UrlConfigConstants {
    public static String vendorName = "examplevendor";
    public static String clientName = "qyclient";
}
