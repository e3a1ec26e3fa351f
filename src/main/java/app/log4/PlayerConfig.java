/*
 * Stores one process-wide key and value in static fields, each replaced by its own setter.
 */
package app.log4;

public class PlayerConfig {
    private static String key;
    private static String value;

    public static void setKey(String key1) {
        PlayerConfig.key = key1;
    }

    public static void setValue(String value1) {
        PlayerConfig.value = value1;
    }
}
