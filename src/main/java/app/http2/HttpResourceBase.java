/*
 * Base HTTP resource that keeps its headers in a sorted map whose keys ignore case, plus a body
 * byte array.
 */
package app.http2;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HttpResourceBase implements HeaderWritable {
    private byte[] content;
    /**
     * Keys are compared without regard to case, so "Content-Type" and "content-type" refer to the
     * same entry.
     */
    private TreeMap<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    @Override
    public byte[] getContent() {
        return this.content;
    }

    @Override
    public String getHeader(String key) {
        String value = this.headers.get(key);
        // A missing header returns "" rather than null; use hasHeader to tell an absent header
        // from an empty one.
        return value == null ? "" : value;
    }

    @Override
    public Iterator<String> getHeaderNames() {
        return Collections.unmodifiableSet(this.headers.keySet()).iterator();
    }

    @Override
    public boolean hasHeader(String key) {
        return this.headers.containsKey(key);
    }

    @Override
    public void putHeader(String key, String value) {
        this.headers.put(key, value);
    }

}
