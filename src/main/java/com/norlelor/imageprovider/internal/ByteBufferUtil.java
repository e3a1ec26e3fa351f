/*
 * Loads a whole file into a GrowableByteBuffer and writes a ByteBufferView out to a file, using
 * RandomAccessFile both ways. fromFile reports any failure by logging and returning null, while
 * toFile lets write errors reach the caller as IOException. Both close the file in a finally block
 * and only log a failure to close.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.imageprovider.engine.fetcher.ByteBufferView;
import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;
import com.norlelor.imageprovider.util.ImageLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class ByteBufferUtil {
    public static final String TAG = "ImageProvider/ByteBufferUtil";

    /**
     * Returns null rather than throwing in three cases: a missing or empty file (length() reports
     * 0), a file over Integer.MAX_VALUE bytes (such as 3,000,000,000), or any exception while
     * opening or reading.
     */
    public static GrowableByteBuffer fromFile(File file) {
        RandomAccessFile raf = null;
        try {
            long fileLength = file.length();
            if (fileLength > Integer.MAX_VALUE || fileLength <= 0) {
                ImageLog.warn(TAG, "fromFile: ", new IOException("File is invalid, file = " + file));
                return null;
            }

            // The range check above makes this narrowing cast lossless.
            int fileByteLength = (int) fileLength;
            raf = new RandomAccessFile(file, "r");

            byte[] buffer = new byte[fileByteLength];
            raf.read(buffer, 0, fileByteLength);

            return GrowableByteBuffer.wrap(buffer);
        } catch (Exception exception) {
            ImageLog.warn(TAG, "fromFile: error", exception);
            return null;
        } finally {
            try {
                if (raf != null) raf.close();
            } catch (IOException e) {
                ImageLog.warn(TAG, "fromFile = " + file, e);
            }
        }
    }

    public static void toFile(ByteBufferView source, File target) throws IOException {
        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(target, "rw");
            raf.write(source.getBuffer(), source.getOffset(), source.getLimit());
            // Truncating at the write position drops old bytes left behind when the target was
            // longer than the new data.
            raf.setLength(raf.getFilePointer());
            raf.close();
        } finally {
            try {
                if (raf != null) raf.close();
            } catch (IOException e) {
                ImageLog.warn(TAG, "toFile = " + target, e);
            }
        }
    }

    private ByteBufferUtil() {
    }
}
