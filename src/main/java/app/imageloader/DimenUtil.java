package app.imageloader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Helpers of the disk cache: its charsets and directory clean-up.
 */
final class DimenUtil {

    /** The journal is plain ASCII, one record a line. */
    static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");

    private DimenUtil() {
    }

    /**
     * Deletes every file under dir, sub-directories included; dir itself stays.
     */
    static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete() && file.exists()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }
}
