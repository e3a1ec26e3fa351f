/*
 * Holds the pingback key "op_type" in a public static field that can be reassigned.
 */
package app.pingback;

public class PingbackKeys {
    public static String opType = "op_type";
}
