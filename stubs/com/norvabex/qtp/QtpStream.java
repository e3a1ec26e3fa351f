// Stand-in for the QTP HTTP client, a native transport (libmctocurl) that no registry serves and
// that is not rebuilt here: an empty, finished body stream.
package com.norvabex.qtp;

import java.io.InputStream;

/**
 * The body of a streamed QTP response.
 */
public class QtpStream extends InputStream {

    private volatile boolean closed;

    @Override
    public int read() {
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        return -1;
    }

    @Override
    public int available() {
        return 0;
    }

    /** Whether the whole body has been received. */
    public boolean isFinish() {
        return true;
    }

    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
