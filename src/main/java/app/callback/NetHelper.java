/*
 * Holds an init hook whose body is empty, so calling it does nothing.
 */
package app.callback;

public class NetHelper {

    public static void init() {
    }
}
