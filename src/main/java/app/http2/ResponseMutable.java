/*
 * A response whose status code, message and headers can be set.
 */
package app.http2;

public interface ResponseMutable extends HeaderWritable, MessageReadable {
    void setStatusCode(short status);

    void setMessage(String message);
}
