/*
 * Copies a video file into the device's shared video collection through a ContentResolver.
 * insertVideo builds the MediaStore row (names, MIME type, timestamps, location), inserts it, then
 * streams the file's bytes into the new entry. Before Android Q the location is an absolute path
 * in the public Movies directory, which is created if needed; from Q on it is a relative path.
 */
package webview.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.velreren.basecard.common.utils.StringUtils2;

import app.core.compat.UriStubs;
import app.webview.log.WebLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GalleryUtils {
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException exc) {
            WebLog.warn("GalleryUtils", "fail to close stream", exc);
        }
    }

    /**
     * Returns the path if the directory exists or was just created, and null if mkdirs fails.
     */
    private static String ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                return dir.getPath();
            }
            return null;
        } else {
            return dir.getPath();
        }
    }

    private static String getPublicDirectory(String type, String category) {
        String fallbackDir = Environment.getExternalStorageDirectory().getPath();
        String dir = Environment.getExternalStoragePublicDirectory(type).getPath();
        if (StringUtils2.isNotEmpty(category)) {
            dir += File.separator + category;
        }

        // If the Movies/category directory cannot be created, falls back to the external storage
        // root.
        dir = ensureDirectory(dir);
        if (!StringUtils2.isEmpty(dir)) {
            return dir;
        } else {
            return fallbackDir;
        }
    }

    public static boolean insertVideo(ContentResolver cr, String path, String category) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An unknown or missing extension falls back to the mp4 MIME type.
        if (StringUtils2.isEmpty(mimeType)) {
            // 无法识别类型时按 mp4 处理
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4");
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);

        long dateTaken = System.currentTimeMillis();
        // DATE_ADDED and DATE_MODIFIED are in seconds and DATE_TAKEN below is in milliseconds; for
        // example, 5,999 ms gives 5 s.
        long dateAdded = dateTaken / 1000;
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateAdded);

        String name_key;
        String name_value;
        // Before Q the row names the target file path directly; from Q the system places the file
        // under the relative path, so no directory is created here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String publicDir = getPublicDirectory(Environment.DIRECTORY_MOVIES, category);
            File dir = new File(publicDir);
            File mediaFile = new File(dir, file.getName());

            name_key = MediaStore.Video.Media.DATA;
            name_value = mediaFile.getAbsolutePath();
        } else {
            values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);

            name_key = MediaStore.Video.Media.RELATIVE_PATH;
            name_value = Environment.DIRECTORY_MOVIES + File.separator + category;
        }

        values.put(name_key, name_value);

        InputStream in = null;
        OutputStream out = null;
        try {
            Uri uri = cr.insert(UriStubs.externalVideoUri(null), values);
            in = new FileInputStream(file);
            // A null URI means the insert failed: nothing is copied and false is returned.
            if (uri != null) {
                out = cr.openOutputStream(uri);
                // 8,388,608 bytes is an 8 MiB copy buffer.
                byte[] buf = new byte[8388608];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            return uri != null;
        } catch (Exception exc) {
            WebLog.warn("GalleryUtils", "insertVideo failed", exc);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}
