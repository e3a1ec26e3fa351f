package app.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Reads the whole file into memory. Returns null on any failure, so callers must check. An
     * empty file gives an empty array.
     */
    public static byte[] readBytes(File src) {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(src);
            baos = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int temp;
            while ((temp = fis.read(buffer)) != -1) {
                // Only the count just read is copied, since a read may fill part of the buffer.
                baos.write(buffer, 0, temp);
            }
            byte[] data = baos.toByteArray();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure. Closing the byte stream has no effect.
            if (fis != null) {
                closeQuietly(fis);
            }
            if (baos != null) {
                closeQuietly(baos);
            }
        }

        return null;
    }
    /**
     * Null is ignored. An IOException is printed, not thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
