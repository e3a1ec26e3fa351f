/*
 * Blurs bitmaps with a stack blur: blurScaled shrinks the input to a quarter of each side and
 * hands it to stackBlur with radius 8. stackBlur reads all pixels into an int array and runs a
 * horizontal sliding-window pass into separate r, g, b arrays. A vertical pass over those arrays
 * then writes back into the pixel array, which is stored in the bitmap. Both passes share one ring
 * buffer, one lookup table for dividing weighted sums, and the vmin array.
 */
package app.feed;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class BitmapBlur {
    // Stack blur over the RGB channels; the alpha channel is kept as it is.
    private static Bitmap stackBlur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap2;
        // setPixels at the end needs a mutable bitmap, so without reuse a mutable copy is made;
        // with reuse the caller's bitmap is changed in place.
        if (canReuseInBitmap) {
            bitmap2 = bitmap;
        } else {
            bitmap2 = bitmap.copy(bitmap.getConfig(), true);
        }
        // A radius below 1 returns null instead of a bitmap.
        if (radius < 1) {
            return null;
        }
        int w = bitmap2.getWidth();
        int h = bitmap2.getHeight();
        int wh = w * h;
        int[] pixels = new int[wh];
        bitmap2.getPixels(pixels, 0, w, 0, 0, w, h);
        int w2 = w - 1;
        int h2 = h - 1;
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // Window weights are radius + 1 - |offset| and add up to (radius + 1) squared, so dv turns
        // a weighted sum into its average. For radius 8: div 17, divsum2 81, table size 20736,
        // above the largest sum 255 * 81 = 20655.
        int divsum = (div + 1) >> 1;
        int divsum2 = divsum * divsum;
        int dv_len = divsum2 * 256;
        int[] dv = new int[dv_len];
        for (int i = 0; i < dv_len; i++) {
            dv[i] = i / divsum2;
        }
        // Ring buffer of the div RGB triples in the current window, indexed through stackpointer.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, div, 3);
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;
        for (int y = 0; y < h; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // Seeds the row's window, with offsets past an edge reusing the edge pixel; outsum
            // gets the left half plus the centre, insum the right half.
            for (int i = -radius; i <= radius; i++) {
                int p = pixels[yi + Math.min(w2, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = radius;
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // One step right: subtracting outsum lowers every left weight by one, the oldest
                // entry leaves outsum, and the entering pixel joins insum.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[(stackpointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // Entering column indices depend only on x, so they are computed on the first row
                // and reused, clamped to the last column.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, w2);
                }
                int p = pixels[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // The new centre then moves from insum to outsum, keeping the triangular weights
                // aligned.
                stackpointer = (stackpointer + 1) % div;
                int[] sir2 = stack[stackpointer % div];
                routsum += sir2[0];
                goutsum += sir2[1];
                boutsum += sir2[2];
                rinsum -= sir2[0];
                ginsum -= sir2[1];
                binsum -= sir2[2];
                yi++;
            }
            yw += w;
        }
        for (int x = 0; x < w; x++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // yp starts radius rows above the top; max(0, yp) clamps to the first row, and yp
            // stops growing once i reaches h2, clamping to the last row.
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                int index = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = r[index];
                sir[1] = g[index];
                sir[2] = b[index];
                int rbs = r1 - Math.abs(i);
                rsum += r[index] * rbs;
                gsum += g[index] * rbs;
                bsum += b[index] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                if (i < h2) {
                    yp += w;
                }
            }
            int stackpointer = radius;
            int index = x;
            for (int y = 0; y < h; y++) {
                // Keeps the original alpha byte and packs the averaged channels back in.
                pixels[index] = (pixels[index] & 0xff000000) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[(stackpointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // vmin is overwritten with row offsets here, which only works because the
                // horizontal pass that used it for column indices has finished.
                if (x == 0) {
                    vmin[y] = Math.min(y + r1, h2) * w;
                }
                int p = vmin[y] + x;
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                int[] sir2 = stack[stackpointer];
                routsum += sir2[0];
                goutsum += sir2[1];
                boutsum += sir2[2];
                rinsum -= sir2[0];
                ginsum -= sir2[1];
                binsum -= sir2[2];
                index += w;
            }
        }
        bitmap2.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap2;
    }

    /**
     * Null comes back unchanged. Integer division without filtering turns 400 x 200 into 100 x 50;
     * a side under 4 pixels becomes 0, which createScaledBitmap rejects. The result stays at the
     * reduced size.
     */
    public static Bitmap blurScaled(Bitmap view) {
        if (view == null) {
            return view;
        }
        return stackBlur(Bitmap.createScaledBitmap(view, view.getWidth() / 4, view.getHeight() / 4, false), 8, false);
    }
}
