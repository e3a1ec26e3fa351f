/*
 * InputStream adapter over a QtpStream that also owns the request and response that produced it.
 * Reads, mark, reset, skip and available forward straight to the wrapped stream, and each read
 * passes its result to reportProgress, which keeps a running byte count and reports it to an
 * optional listener once the stream says it has finished. close releases the stream, response and
 * request.
 */
package app.net.stream;

import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.QtpStream;
import com.norvabex.qtp.Response;

import java.io.IOException;
import java.io.InputStream;

public class QtpInputStream extends InputStream {
    QtpStream stream;
    QtpRequest request;
    Response response;
    ProgressListener progressListener;
    protected int bytesRead = 0;

    @Override
    public int read() {
        int byteRead = stream.read();
        reportProgress(byteRead);
        return byteRead;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int byteRead = stream.read(buffer);
        reportProgress(byteRead);
        return byteRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int byteRead = stream.read(buffer, offset, length);
        reportProgress(byteRead);
        return byteRead;
    }

    public QtpInputStream(InputStream stream, QtpRequest request, Response response) {
        // The argument is cast to QtpStream, so passing any other InputStream throws
        // ClassCastException here.
        this.stream = (QtpStream) stream;
        this.request = request;
        this.response = response;
    }

    /**
     * Negative results such as the -1 end-of-stream marker are not added. The listener is called
     * only once stream.isFinish() is true, and then on every read after that, each time with the
     * cumulative total.
     */
    private void reportProgress(int len) {
        if (len >= 0) {
            bytesRead += len;
        }
        if (stream.isFinish()) {
            if (progressListener != null) {
                progressListener.onProgress(bytesRead);
            }
        }
    }

    @Override
    public int available() {
        return stream.available();
    }

    public interface ProgressListener {
        void onProgress(int length);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Releases in order: the wrapped stream, then the response, then the request.
     */
    @Override
    public void close() throws IOException {
        super.close();
        stream.close();
        response.close();
        request.close();
    }

    @Override
    public synchronized void mark(int limit) {
        stream.mark(limit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    /**
     * Skipped bytes are not added to bytesRead, and reset does not rewind it.
     */
    @Override
    public long skip(long byteCount) throws IOException {
        return stream.skip(byteCount);
    }
}
