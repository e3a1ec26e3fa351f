package app.io;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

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
            return baos.toByteArray();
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

    /**
     * Name of the file, under the app's files directory, that keeps the mobile-network play
     * events.
     */
    static final String MOBILE_PLAY_LOG = "mobile_play_log.txt";

    /**
     * The whole file as UTF-8 text; "" when it cannot be read.
     */
    public static String readText(File file) {
        return readFile(file, null);
    }

    /**
     * The whole asset (a file bundled under assets/) as UTF-8 text; "" when it is missing or
     * cannot be read.
     */
    public static String readText(Context context, String assetName) {
        if (context == null || assetName == null) {
            return "";
        }
        java.io.InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The whole file at the path as UTF-8 text; "" when the path is empty or cannot be read.
     */
    public static String readFile(String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        return readFile(new File(path), null);
    }

    /**
     * The whole file as text in the given charset, UTF-8 when it is null; "" when it cannot be
     * read.
     */
    public static String readFile(File file, String charset) {
        if (file == null || !file.isFile()) {
            return "";
        }
        byte[] data = readBytes(file);
        if (data == null) {
            return "";
        }
        try {
            return new String(data, charset == null ? Charset.forName("UTF-8") : Charset.forName(charset));
        } catch (RuntimeException e) {
            return new String(data, Charset.forName("UTF-8"));
        }
    }

    /**
     * Appends the text to the mobile play log in the app's files directory. Failures are
     * printed, not thrown.
     */
    /** Same as {@link #readFile(File, String)}. */
    public static String readFileToString(File file, String charset) {
        return readFile(file, charset);
    }

    /** Same as {@link #readFile(File, String)}. */
    public static String readToString(File file, String charset) {
        return readFile(file, charset);
    }

    /**
     * The file of that name in the directory of that name under the app's files directory; the
     * directory is made when missing. Null without a context.
     */
    public static File getFile(Context context, String dirName, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        File dir = dirName == null || dirName.length() == 0
                ? context.getFilesDir() : new File(context.getFilesDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    public static void appendToFile(Context context, String text) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(context.getFilesDir(), MOBILE_PLAY_LOG), true);
            fos.write(text.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Writes the text as UTF-8 to the file at the path, appending when append is true, creating
     * missing parent directories. False when the path is empty or the write fails.
     */
    public static boolean writeToFile(String text, String path, boolean append) {
        if (text == null || path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, append);
            fos.write(text.getBytes(Charset.forName("UTF-8")));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Same file as appendToFile.
     */
    public static void writeMobilePlayLog(Context context, String text) {
        appendToFile(context, text);
    }

    /**
     * Deletes the file, or the directory with everything in it. True when nothing is left.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Deletes the file, or the directory with everything in it; same as delete.
     */
    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /**
     * The entries of the directory; null when the file is null, is no directory or cannot be read.
     */
    public static File[] listFiles(File dir) {
        return dir == null ? null : dir.listFiles();
    }

    /**
     * Replaces the file at the path with the text as UTF-8, creating missing parent directories.
     * False when the path is empty or the write fails.
     */
    public static boolean writeFile(String text, String path) {
        return writeToFile(text, path, false);
    }

    /**
     * A content uri for the file at path, through the app's file provider (authority
     * "<package>.qy.fileprovider"), so a camera app may write to it. Falls back to a file uri
     * when the provider does not cover the path.
     */
    public static Uri getUriForPath(Context context, String path) {
        File file = new File(path);
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".qy.fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    /** Same as getUriForPath (an apk handed to the system installer). */
    public static Uri getFileUri(Context context, String path) {
        return getUriForPath(context, path);
    }

    /**
     * Lets every activity that handles intent read and write uri (a content uri of the file
     * provider handed to a camera or crop app).
     */
    public static void grantUriPermissions(Context context, android.content.Intent intent, Uri uri) {
        if (context == null || intent == null || uri == null) {
            return;
        }
        java.util.List<android.content.pm.ResolveInfo> activities = context.getPackageManager()
                .queryIntentActivities(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        for (android.content.pm.ResolveInfo info : activities) {
            context.grantUriPermission(info.activityInfo.packageName, uri,
                    android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * The size in bytes of the file at path; 0 when there is none.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0L;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0L;
    }

    /** Whether a file or dir exists at the path; false for an empty path. */
    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /**
     * The raw resource's bytes; null when it is missing or cannot be read.
     */
    public static byte[] readRawFile(Context context, int rawId) {
        if (context == null || rawId == 0) {
            return null;
        }
        java.io.InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            return readAll(in);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The asset's bytes; null when it is missing or cannot be read.
     */
    public static byte[] readAssetFile(Context context, String assetName) {
        if (context == null || assetName == null) {
            return null;
        }
        java.io.InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            return readAll(in);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The object serialized (java serialization) in the file at the path; null when there is
     * none or it cannot be read.
     */
    public static Object readObject(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        java.io.ObjectInputStream in = null;
        try {
            in = new java.io.ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Makes the directory (and its parents) when it is not there; true when it exists after.
     */
    public static boolean prepareDirectory(File directory) {
        if (directory == null) {
            return false;
        }
        return directory.isDirectory() || directory.mkdirs();
    }
}
