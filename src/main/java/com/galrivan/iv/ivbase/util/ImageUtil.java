/*
 * Two image helpers that keep no state between calls. One pulls the width_height tag out of a
 * file-style URL. The other re-encodes a Bitmap as JPEG and decodes it back at half width and half
 * height in RGB_565 to cut memory.
 */
package com.galrivan.iv.ivbase.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.logging.Logger2;
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Returns "" for null, empty or non-matching input. The match must end the string, so
     * "a/cover_260_360.jpg" gives "260_360", but the same URL followed by a query string gives "".
     */
    public static String extractSizeSuffix(String imageUrl) {
        String defaultSuffix = "";
        if (imageUrl == null || imageUrl.isEmpty()) {
            return defaultSuffix;
        }

        // 使用正则表达式提取 "_宽_高" 部分，假设格式为 "名称_宽_高.png" 或者 "名称_宽_高.jpg" 等
        String regex = "_(\\d+_\\d+)\\.\\w+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(imageUrl);

        if (matcher.find()) {
            // 如果找到匹配，返回 "宽_高" 部分
            return matcher.group(1);
        }
        // 如果没有找到匹配，返回一个空字符串
        return defaultSuffix;
    }

    /**
     * With needsOnOff false it logs the size and returns the original bitmap. Otherwise it returns
     * a new bitmap, or null when decoding runs out of memory, and orig is left as it was.
     */
    public static Bitmap shrinkBitmap(Bitmap orig, boolean needsOnOff) {

        Logger2.logDebug(TAG, "killSize:before:" + orig.getAllocationByteCount());

        if (!needsOnOff) {
            return orig;
        }
        //创建一个JPEG的Stream
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 70;
        orig.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //只读取图片尺寸
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bais, null, options);

        // Sampling by 2 halves each side, so a 1000x800 source decodes to 500x400, which is
        // 400,000 bytes at 2 bytes per RGB_565 pixel.
        options.inSampleSize = 2;
        options.inMutable = true;

        //设置Bitmap解码复用
        try {
            Bitmap inBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.RGB_565);
            if (inBitmap != null) {
                //解码时复用这个inBitmap的内存
                options.inBitmap = inBitmap;
            }
        } catch (OutOfMemoryError error) {
            options.inBitmap = null;
            System.gc();
        }

        Bitmap mBitmap = null;
        //真正解码前需要将inJustDecodeBounds置为false
        options.inJustDecodeBounds = false;
        bais.reset();//第一次decode已读完bais，解码前将bais的指针置为最初的状态

        //解码是避免OOM
        try {

            mBitmap = BitmapFactory.decodeStream(bais, null, options);
        } catch (OutOfMemoryError error) {
            System.gc();
        }
        if (mBitmap != null) {
            Logger2.logDebug(TAG, "killSize:after:" + mBitmap.getAllocationByteCount());
        }
        return mBitmap;
    }
}
