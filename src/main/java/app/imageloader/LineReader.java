/*
 * Reads ASCII lines from an InputStream through a reusable byte buffer, treating "\n" or "\r\n" as
 * the terminator. The window buffer[start..end) holds the unread bytes; fill replaces it with a
 * fresh read and throws EOFException at end of input. readLine first scans the window and, when no
 * newline is there, copies chunks into a growing ByteArrayOutputStream until one appears. readLine
 * and close both lock on the input stream, and close nulls the buffer, which readLine checks
 * first.
 */
package app.imageloader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class LineReader implements Closeable {
    private final InputStream input;
    private final Charset charset;
    private byte[] buffer;

    private int start;
    private int end;

    LineReader(InputStream input, int capacity, Charset charset) {
        if (input == null || charset == null) {
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // readLine compares single bytes with '\n' and '\r', and only DimenUtil.ASCII_CHARSET is
        // accepted here.
        if (!charset.equals(DimenUtil.ASCII_CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.input = input;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }



    LineReader(InputStream input, Charset charset) {
        this(input, 8192, charset);
    }

    /**
     * A successful read moves the window back to the start of the buffer and drops whatever was
     * left in it.
     */
    private void fill() throws IOException {
        int read = input.read(buffer, 0, buffer.length);
        if (read != -1) {
            start = 0;
            end = read;
        } else {
            throw new EOFException();
        }
    }

    /**
     * True after readLine ran out of data mid-line, because the slow path sets end to -1 before
     * each fill and only a successful fill restores it.
     */
    boolean isEof() {
        return end == -1;
    }

    @Override
    public void close() throws IOException {
        // A second close sees the null buffer and does nothing, so the stream is closed only once.
        synchronized (input) {
            if (buffer != null) {
                buffer = null;
                input.close();
            }
        }
    }

    String readLine() throws IOException {
        synchronized (input) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            if (start >= end) {
                fill();
            }

            for (int i = start; i != end; ++i) {
                if (buffer[i] == '\n') {
                    // A '\r' right before the '\n' is dropped; for example the bytes "ab\r\n" give
                    // "ab".
                    int lineEnd = (i != start && buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buffer, start, lineEnd - start, charset.name());
                    start = i + 1;
                    return res;
                }
            }

            // No terminator found in range, so scan subsequent chunks.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - start + 80) {
                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset, this will never happen.
                    }
                }
            };

            while (true) {
                out.write(buffer, start, end - start);
                // Mark unterminated line in case fill throws EOFException or IOException.
                end = -1;
                fill();
                for (int i = start; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        if (i != start) {
                            out.write(buffer, start, i - start);
                        }
                        start = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
