package ziputil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okio.BufferedSource;
import okio.ByteString;

/**
 * Zip helpers for the animation views: a peek-only check for the zip signature, and the bytes of
 * the first file entry of a zip stream.
 */
public final class ZipUtils {

    private static final ByteString ZIP_MAGIC = ByteString.of((byte) 'P', (byte) 'K', (byte) 3, (byte) 4);

    private ZipUtils() {
    }

    /**
     * True when the source starts with a zip local file header. Nothing is consumed.
     */
    public static boolean isZip(BufferedSource source) throws IOException {
        return source != null && source.request(ZIP_MAGIC.size()) && source.rangeEquals(0, ZIP_MAGIC);
    }

    /**
     * The bytes of the first entry that is not a directory, or null when there is none or it is
     * empty. The stream is left open.
     */
    public static byte[] readEntryBytes(ZipInputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            if (entry.isDirectory()) {
                continue;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.size() > 0 ? out.toByteArray() : null;
        }
        return null;
    }
}
