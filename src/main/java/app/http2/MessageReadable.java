/*
 * An HTTP resource that also exposes a message string.
 */
package app.http2;

public interface MessageReadable extends HttpResource {
    String getMessage();
}
