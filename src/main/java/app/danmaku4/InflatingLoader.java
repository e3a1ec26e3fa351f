/*
 * Inflates zlib-compressed responses for DanmakuLoader, reading the whole stream into a byte array
 * and returning it as an in-memory stream.
 */
package app.danmaku4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import danmaku.util2.IoUtil;

public abstract class InflatingLoader<T> extends DanmakuLoader<T> {
    public InflatingLoader(String url) {
        super(url);
    }

    // Inflates the zlib-compressed response fully into memory
    protected InputStream decodeStream(InputStream inputStream) throws IOException {
        // A null input passes through as null; InputStreamReader then throws NullPointerException
        // in parseJson, and the load fails.
        if (inputStream == null) {
            return null;
        }
		
        // The initial 10240-byte capacity grows as needed.
        ByteArrayOutputStream ostream = new ByteArrayOutputStream(10240);
        InputStream stream = null;
		
        try {
            stream = new InflaterInputStream(inputStream);
            byte[] bytes = new byte[bufferSize];
            while (true) {
                int count = stream.read(bytes, 0, bufferSize);
                if (count == -1) {
                    break;
                }
				
                ostream.write(bytes, 0, count);
            }
			
			ostream.flush();
		} finally {
            IoUtil.closeInput(stream);
            IoUtil.closeOutput(ostream);
        }
		
        return new ByteArrayInputStream(ostream.toByteArray());
    }
}
