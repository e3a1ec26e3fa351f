package app.phone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.convert.IResponseConvert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import app.logging.Logger2;

/**
 * Saves images of web pages: into the user's pictures (shown in the gallery), or as a temporary
 * file for sharing. The image is downloaded with the app's HTTP client, so every method blocks
 * and must run off the main thread.
 */
public final class ImageSaver {

    private static final String TAG = "ImageSaver";
    private static final String ALBUM_DIR = "Pictures";

    private ImageSaver() {
    }

    /**
     * Downloads the image and adds it to the user's pictures.
     *
     * @return the saved file's name, or null when the download or the write failed
     */
    public static String saveImage(Context context, String url) {
        byte[] data = download(url);
        if (context == null || data == null) {
            return null;
        }
        String name = fileNameFor(url, data);
        return writeToPictures(context, name, mimeTypeOf(name), data) ? name : null;
    }

    /**
     * Same as saveImage, for an animated GIF.
     */
    public static String saveGif(Context context, String url) {
        return saveImage(context, url);
    }

    /**
     * Downloads the GIF into the app's cache, for a share that needs a local file.
     *
     * @return the file's path, or null when the download or the write failed
     */
    public static String saveTempGif(Context context, String url) {
        byte[] data = download(url);
        if (context == null || data == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "share_gif");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileNameFor(url, data));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger2.log(TAG, "saveTempGif failed: ", e);
            return null;
        }
    }

    /**
     * The body of the URL, or null for an empty URL, a failed request or an empty body.
     */
    private static byte[] download(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Request<byte[]> request = new Request.Builder<byte[]>()
                .url(url)
                .disableAutoAddParams()
                .parser(new IResponseConvert<byte[]>() {
                    @Override
                    public byte[] convert(byte[] data, String charset) {
                        return data;
                    }

                    @Override
                    public boolean isSuccessData(byte[] result) {
                        return result != null && result.length > 0;
                    }
                })
                .build(byte[].class);
        Response<byte[]> response = request.execute();
        if (response == null || !response.isSuccess()) {
            Logger2.log(TAG, "download failed: ", url);
            return null;
        }
        return response.result;
    }

    /**
     * A name from the time and the image type read from its first bytes, e.g.
     * "img_1718000000000.gif".
     */
    private static String fileNameFor(String url, byte[] data) {
        String ext = "jpg";
        if (data.length >= 4 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            ext = "gif";
        } else if (data.length >= 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            ext = "png";
        } else if (data.length >= 12 && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') {
            ext = "webp";
        } else if (url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            ext = "gif";
        }
        return "img_" + System.currentTimeMillis() + "." + ext;
    }

    private static String mimeTypeOf(String name) {
        if (name.endsWith(".gif")) {
            return "image/gif";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }

    /**
     * From Android 10 on the file goes through the media store; before that it is written to the
     * public pictures directory (the caller holds the storage permission) and scanned.
     */
    private static boolean writeToPictures(Context context, String name, String mimeType, byte[] data) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, ALBUM_DIR);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        resolver.delete(uri, null, null);
                        return false;
                    }
                    out.write(data);
                }
                return true;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, name);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            android.media.MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                    new String[]{mimeType}, null);
            return true;
        } catch (IOException | RuntimeException e) {
            Logger2.log(TAG, "save failed: ", e);
            return false;
        }
    }
}
