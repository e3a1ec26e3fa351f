package com.iqiyi.basepay.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil2 {
    /**
     * lowerBound is the smallest sample that fits maxNumOfPixels, and upperBound the largest that
     * keeps both sides at least minSideLength. Example: 4000x3000 with limits 1920 and 1080*1920:
     * lower = ceil(sqrt(12,000,000/2,073,600)) = 3, upper = min(2, 1) = 1, so 3 is returned.
     */
    private static int calculateSampleSize(BitmapFactory.Options options,
                                           int minSideLength, int maxNumOfPixels)
    {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(
                w * h / maxNumOfPixels));

        // With no side constraint the upper bound is capped at 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(
                w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both constraints are -1 the bounds are 1 and 128, and 1 is returned.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) { return 1; }
        else if (minSideLength == -1) { return lowerBound; }
        else { return upperBound; }
    }

    /**
     * Compute the sample size as a function of minSideLength
     * and maxNumOfPixels.
     * minSideLength is used to specify that minimal width or height of a
     * bitmap.
     * maxNumOfPixels is used to specify the maximal size in pixels that is
     * tolerable in terms of memory usage.
     *
     * The function returns a sample size based on the constraints.
     * Both size and minSideLength can be passed in as -1
     * which indicates no care of the corresponding constraint.
     * The functions prefers returning a sample size that
     * generates a smaller bitmap, unless minSideLength = -1.
     *
     * Also, the function rounds up the sample size to a power of 2 or multiple
     * of 8.
     */
    public static int getPowerOfTwoSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
        int roundedSize;
        int initialSize = calculateSampleSize(options, minSideLength,maxNumOfPixels);

        // Up to 8 the size rounds up to a power of two (3 -> 4, 5 -> 8). Above 8 it rounds up to a
        // multiple of 8 (9 -> 16, 17 -> 24).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 根据Stream创建位图
     *
     */
    public static Bitmap decodeStream(Context context, InputStream stream) {
        // The stream is read to its end but not closed here; the caller keeps ownership. A read
        // error gives an empty array rather than an exception.
        byte[] datas = readStreamBytes(stream);
        return decodeScaled(context, datas);
    }
    /**
     * Scaled bitmap to our wanted size
     */
    public static Bitmap decodeScaled(Context context, byte[] datas) {

        // First get dimensions
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        // Two passes over the same bytes. The first only fills outWidth and outHeight, and the
        // second decodes with the sample size derived from them.
        bfOptions.inJustDecodeBounds = true;
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length, bfOptions);

            // Get our system size
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int reqWidth = metrics.widthPixels;
            int reqHeight = metrics.heightPixels;
            int densityDpi = metrics.densityDpi;

            // The screen's long side is the minimum side and the screen area the pixel cap.
            // Example: 4000x3000 on 1080x1920 gives 3, rounded to 4, which decodes to 1000x750.
            int scaleSample = getPowerOfTwoSampleSize(bfOptions, Math.max(reqWidth,reqHeight),reqWidth * reqHeight);

            bfOptions.inTargetDensity = densityDpi;
            bfOptions.inSampleSize = scaleSample;

            // Must be reset, or the second decode would again return no pixels.
            bfOptions.inJustDecodeBounds = false;
            bfOptions.inDither = true;
            bfOptions.inPurgeable = true;
            bfOptions.inInputShareable = true;

            bitmap = BitmapFactory
                    .decodeByteArray(datas, 0, datas.length, bfOptions);

        } catch (OutOfMemoryError e) {
            // Running out of memory yields null instead of propagating the error.
            bitmap = null;
            System.gc();
        }
        return bitmap;
    }
    // stream to byte[]
    private static byte[] readStreamBytes(InputStream is) {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int len;
            while(-1 != (len = is.read(buf))){
                byteOutputStream.write(buf, 0, len);
            }
            byteOutputStream.flush();
            byte[] result = byteOutputStream.toByteArray();
            return result;
        } catch (IOException e) {
            ImageLog.b("BitmapUtil", e);
        } finally {
            try {
                byteOutputStream.close();
            } catch (IOException e) {
            }
        }
        return new byte[0];
    }

    /**
     * 圆形位图
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // 取短边作为圆形图形直径
        int oWidth = bitmap.getWidth();
        // Crops the centred square of the short side into a circle. Example: 300x200 gives a
        // 200x200 output with radius 100, shifted 50 px left. The input bitmap is left untouched.
        int oHeight = bitmap.getHeight();
        int size = Math.min(oWidth, oHeight);
        int radius = size / 2;
        // 创建圆形图像
        Bitmap outputBitmap = Bitmap.createBitmap(size, size,
                Bitmap.Config.ARGB_8888);
        outputBitmap.setHasAlpha(true);
        // 设置贴图
        BitmapShader bitmapShader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        if (oWidth > oHeight) {
            int t = (oWidth - oHeight) / 2;
            // The translation moves the centre of the source under the output square; CLAMP only
            // matters outside the source bounds.
            matrix.setTranslate(-t, 0);
        } else {
            int t = (oHeight - oWidth) / 2;
            matrix.setTranslate(0, -t);
        }
        bitmapShader.setLocalMatrix(matrix);
        // 设置画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        // 画圆
        Canvas canvas = new Canvas(outputBitmap);
        // Cleared to transparent so the corners outside the circle stay see-through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(radius, radius, radius, paint);
        // 清空 canvas 引用
        canvas.setBitmap(null);
        return outputBitmap;
    }

}
