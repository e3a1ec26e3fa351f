package phone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image files of the web page's image picker: the camera's photo, the gallery's pick, and the
 * JPEG sent back to the page, which must stay under a size in KB.
 */
public final class ImageFileUtils {

    /**
     * Longest side a decoded picture keeps; larger ones are sampled down.
     */
    private static final int MAX_DECODE_SIDE = 1920;

    private ImageFileUtils() {
    }

    /**
     * Turns the camera's photo at path upright as its EXIF orientation says, writing it back as a
     * JPEG. A photo without a rotation is left as it is.
     */
    public static void prepareCapturedImage(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int degrees;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return;
            }
            Bitmap bitmap = decodeFile(path);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            OutputStream out = new FileOutputStream(path);
            try {
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            // The photo stays as the camera wrote it.
        }
    }

    /**
     * The picture at path, sampled down so its longest side is at most 1920 px; null when it
     * cannot be read.
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return decodeFile(path);
    }

    /**
     * The bitmap re-encoded as a JPEG of at most maxSizeKb KB (quality lowered in steps of 10,
     * down to 10), decoded again.
     */
    public static Bitmap compress(Bitmap bitmap, int maxSizeKb) {
        return compressWithQuality(bitmap, maxSizeKb, 10);
    }

    /**
     * As compress, but the quality is not lowered below minQuality; the result may then be larger
     * than maxSizeKb.
     */
    public static Bitmap compressWithQuality(Bitmap bitmap, int maxSizeKb, int minQuality) {
        if (bitmap == null) {
            return null;
        }
        int quality = 100;
        byte[] bytes = encode(bitmap, quality);
        while (bytes.length / 1024 > maxSizeKb && quality - 10 >= minQuality) {
            quality -= 10;
            bytes = encode(bitmap, quality);
        }
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return result != null ? result : bitmap;
    }

    /**
     * The file path of a picked uri: the path of a file uri, or the data column of a media uri;
     * null when there is none.
     */
    public static String getPathFromUri(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            return queryPath(resolver, uri);
        }
        return null;
    }

    /**
     * The data column of the content uri; null when the provider has none.
     */
    public static String queryPath(ContentResolver resolver, Uri uri) {
        if (resolver == null || uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes the stream to the file at path (made with its folders). The stream is not closed.
     */
    public static boolean copyToFile(String path, InputStream in) {
        if (TextUtils.isEmpty(path) || in == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static Bitmap decodeFile(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        while (side / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
