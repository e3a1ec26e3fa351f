/*
 * Converts bitmaps to and from Base64 text, fits a bitmap into a fixed-size canvas, and writes
 * bitmaps into the shared image collection through a ContentResolver. saveImageFromUrl downloads a
 * stream, decodes it and hands the bitmap to saveBitmapToAlbum, which picks PNG or JPEG from the
 * bitmap's alpha channel. Every method is static and keeps no state. The conversion and saving
 * methods report most failures as false or null returns instead of throwing.
 */
package com.iqiyi.webview.webcore.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import app.core.compat.UriStubs;
import app.webview.log.WebLog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtil {
    public static final String TAG = "BitmapUtil";

    /**
     * Without a Context nothing can be inserted, so this overload always returns false.
     */
    @Deprecated
    public static boolean saveBitmapToAlbum(Bitmap bitmap) {
        return false;
    }

    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }

        // Bitmaps with an alpha channel are saved as PNG so transparency survives, and all others
        // as JPEG. The same choice sets both the file extension and the MIME type, for example
        // image/png.
        String type = "jpg";
        if (bitmap.hasAlpha()) {
            //32位bitmap
            type = "png";
        }
        ContentValues values = new ContentValues();
        // The quoted prefix is copied literally, giving names shaped like
        // WEBVIEW_yyyyMMdd_HHmmss.jpg. Two saves within the same second therefore request the same
        // display name.
        SimpleDateFormat dataFormat = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, dataFormat.format(new Date()) + "." + type);

        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + type);

        ContentResolver resolver = context.getContentResolver();
        // The insert creates the media row and returns the URI to write into. A null URI means the
        // insert failed, and the method returns false before any stream is opened.
        Uri insertUri = resolver.insert(UriStubs.externalImagesUri(null), values);

        OutputStream os = null;
        try {
            if(insertUri != null) {
                // 打开文件输出流
                os = resolver.openOutputStream(insertUri);
                // Quality 100 applies to JPEG, and PNG is lossless anyway. True is returned
                // whenever the stream opened without a FileNotFoundException.
                bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            WebLog.warn(TAG, "fail to save image ", e);
            return false;
        } finally {
            // Closing in finally releases the stream on both the success and the failure path. A
            // close error is only logged and does not change the result.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    WebLog.warn(TAG, "fail to close image stream ", e);
                }
            }
        }
        return true;
    }

    /**
     * Accepts raw Base64 or a data URL such as data:image/png;base64,AAAA, keeping only the
     * segment after the first comma. Any failure, including null input or malformed Base64, is
     * caught and gives null. Bytes that are not an image also give null from decodeByteArray.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        try {
            if (base64Data.startsWith("data:") && base64Data.contains(";base64,")) {
                base64Data = base64Data.split(",")[1];
            }
            byte[] decode = Base64.decode(base64Data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compresses to JPEG at quality 100, so any alpha channel is dropped, then encodes with
     * Base64.DEFAULT, which wraps the text with line breaks. A null bitmap or an IOException
     * leaves the result null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // bytes written.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * bitmap 居中缩放，背景大小固定。 <p>
     * 此方法生成的bitmap宽度和高度始终与给出的一致，缩放后的图片保持宽高比。
     *
     * @param width       创建后的宽度
     * @param height      创建后的高度
     * @param keepAspect  当前未使用
     */
    public static Bitmap createCenterInsideBitmap(final Bitmap src, final int width, final int height, final boolean keepAspect) {
        // The result always has exactly the requested size and the source's config. Pixels the
        // scaled source does not cover are left as createBitmap produced them.
        Bitmap bmpDest = Bitmap.createBitmap(width, height, src.getConfig());

        Canvas canvas = new Canvas(bmpDest);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        Matrix mat = new Matrix();

        int bmpW = src.getWidth(); // bitmap bmpW.
        int bmpH = src.getHeight();// bitmap bmpH.
        // When the sizes already match, the identity matrix draws the source unchanged at the
        // origin.
        if (bmpW != width || bmpH != height) {
            float sx = width / (float) bmpW;
            float sy = height / (float) bmpH;
            // The smaller ratio wins so the whole source fits, and the leftover space on the other
            // axis is split evenly. Example: a 100x50 source into 200x200 gives sx 2 and sy 4, so
            // scale is 2 and by is (200 - 100) / 2 = 50, drawing a 200x100 image 50 pixels down.
            if (sx > sy) {
                float scale = sy;
                mat.setScale(scale, scale);
                float bx = (width - scale * bmpW) / 2;
                mat.postTranslate(bx, 0);
            } else {
                float scale = sx;
                mat.setScale(scale, scale);
                float by = (height - scale * bmpH) / 2;
                mat.postTranslate(0, by);
            }

        }
        canvas.drawBitmap(src, mat, paint);
        return bmpDest;
    }

    /**
     * Downloads the image at url (through the app's HTTP client, on the calling thread) and saves
     * it to the album; true when it was saved.
     */
    public static boolean saveImageFromUrl(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return false;
        }
        java.io.InputStream in = null;
        try {
            net.rentarex.HttpResponse<java.io.InputStream> response = new com.velreren.net.adapter.HttpRequest.Builder<java.io.InputStream>()
                    .url(url)
                    .genericType(java.io.InputStream.class)
                    .build()
                    .execute();
            in = response == null ? null : response.getResult();
            // A null response or null stream falls through to a null bitmap and a false result, as
            // does data that decodeStream cannot read as an image.
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            return bitmap != null && saveBitmapToAlbum(context, bitmap);
        } catch (Exception e) {
            WebLog.warn(TAG, "fail to save image from url ", e);
            return false;
        } finally {
            // By the time this runs, the bitmap has been fully decoded and the save attempted, so
            // the download stream is no longer needed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
