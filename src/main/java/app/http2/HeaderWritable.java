/*
 * Extends an HTTP resource with putHeader, which adds or replaces a header.
 */
package app.http2;

public interface HeaderWritable extends HttpResource {
    void putHeader(String key, String value);
}
