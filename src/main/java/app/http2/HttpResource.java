/*
 * Read-only view of an HTTP resource: its body bytes and its named headers.
 */
package app.http2;

import java.util.Iterator;

public interface HttpResource {
    byte[] getContent();

    String getHeader(String key);

    Iterator<String> getHeaderNames();

    boolean hasHeader(String key);
}
