package com.iqiyi.basepay.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Disk cache of the pay image loader. Downloaded images are kept as files under the app's cache
 * directory, one file per url and level (the name is the MD5 of the url plus the level). Local
 * files (a url that is a file path) are read in place. Images are stored and read back as they
 * were downloaded (a CIRCLE image is cropped only for memory and display).
 */
public class DimenUtil {

    private static final String TAG = "PayImageDiskCache";

    private static final String DIR_NAME = "pay_image_cache";

    /** The cache file of the url at the level. */
    public File getCacheFile(Context context, String url, int index) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        return new File(dir, md5(url) + "_" + index);
    }

    /** True when the url at the level has a cache file. */
    public boolean hasLocalFile(Context context, String url, int index) {
        if (context == null || url == null) {
            return false;
        }
        File file = getCacheFile(context, url, index);
        return file.exists() && file.isFile() && file.length() > 0;
    }

    /** Reads the cache file of the url; null when there is none or it does not decode. */
    public ImageRequest2<?> readLocalFile(Context context, String url, AbstractImageLoader.ImageType type,
                                          boolean fullQuality, int index) {
        if (!hasLocalFile(context, url, index)) {
            return null;
        }
        return decodeFile(context, getCacheFile(context, url, index), type, fullQuality);
    }

    /**
     * Disk lookup: a local file is decoded from its own path, a remote url from its cache file.
     * Null on a miss.
     */
    public ImageRequest2<?> decodeDiskBitmap(Context context, String url, AbstractImageLoader.ImageType type,
                                             boolean fullQuality, int index, boolean localFile) {
        if (context == null || url == null) {
            return null;
        }
        if (localFile) {
            File file = new File(url);
            if (!file.isFile()) {
                return null;
            }
            return decodeFile(context, file, type, fullQuality);
        }
        return readLocalFile(context, url, type, fullQuality, index);
    }

    /** Writes the bitmap of the result to the url's cache file (PNG keeps alpha, else JPEG). */
    public boolean saveToDisk(Context context, String url, ImageRequest2<?> result,
                              AbstractImageLoader.ImageType type, int index) {
        if (context == null || url == null || result == null || !(result.getData() instanceof Bitmap)) {
            return false;
        }
        Bitmap bitmap = (Bitmap) result.getData();
        if (bitmap.isRecycled()) {
            return false;
        }
        File file = getCacheFile(context, url, index);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            boolean png = type == AbstractImageLoader.ImageType.PNG || type == AbstractImageLoader.ImageType.CIRCLE;
            boolean ok = bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            out = null;
            if (!ok || !tmp.renameTo(file)) {
                tmp.delete();
                return false;
            }
            return true;
        } catch (IOException e) {
            ImageLog.logError(TAG, "saveToDisk failed ", e);
            tmp.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    private ImageRequest2<?> decodeFile(Context context, File file, AbstractImageLoader.ImageType type,
                                        boolean fullQuality) {
        if (type == AbstractImageLoader.ImageType.GIF) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            if (fullQuality) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } else {
                bitmap = BitmapUtil2.decodeScaled(context, readBytes(file));
            }
        } catch (IOException | OutOfMemoryError e) {
            ImageLog.logError(TAG, "decode failed ", file.getPath(), " ", e);
        }
        if (bitmap == null) {
            return null;
        }
        return new ImageRequest2<Bitmap>(bitmap);
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
