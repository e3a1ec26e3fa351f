/*
 * Turns a raw response string into another string for the caller.
 */
package app.net.callback;

public interface StringTransformer {
    String transform(String rawResponse);
}
