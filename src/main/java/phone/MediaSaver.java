package phone;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.logging.Logger2;

/**
 * Puts a file a page downloaded where the user chose to keep it: the content is copied into the
 * document the user picked through the system folder picker, and the downloaded copy is deleted
 * once the copy is done.
 */
public final class MediaSaver {

    private static final String TAG = "MediaSaver";

    private MediaSaver() {
    }

    /** Copies the file into the target document; true when the whole file was copied. */
    public static boolean saveToAlbum(Context context, File file, DocumentFile target) {
        if (context == null || file == null || !file.isFile() || target == null) {
            return false;
        }
        Uri uri = target.getUri();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = context.getContentResolver().openOutputStream(uri);
            if (out == null) {
                return false;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.flush();
            out.close();
            out = null;
            closeQuietly(in);
            in = null;
            file.delete();
            return true;
        } catch (IOException | SecurityException e) {
            Logger2.error(TAG, e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
