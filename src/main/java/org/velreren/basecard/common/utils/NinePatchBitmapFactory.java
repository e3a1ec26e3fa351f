/*
 * Builds a NinePatchDrawable at runtime from a bitmap that has a one-pixel nine-patch marker
 * border. createNinePatch scans the top row and left column for opaque black pixels to find the
 * stretch ranges, encodes those ranges into a chunk byte array, crops the border off, and wraps
 * the result with the caller's padding rect. The drawable also carries a url, and equality and
 * hashing go by that url alone. Any failure is logged, and null is returned.
 */
package org.velreren.basecard.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成NinePatchDrawable对象
 */
public class NinePatchBitmapFactory {

    public static class NinePatchDrawableWithUrl extends NinePatchDrawable implements UrlDrawableHolder {
        private String url;

        NinePatchDrawableWithUrl(Resources res, Bitmap bitmap, byte[] chunk,
               Rect padding, String srcName) {
            super(res, bitmap, chunk, padding, srcName);
        }

        @Override
        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Only the url decides equality, so two instances with the same url, or both with a null
         * url, are equal whatever their bitmaps. BackgroundResultCallback relies on this to skip
         * setting the same background again.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NinePatchDrawableWithUrl that = (NinePatchDrawableWithUrl) o;
            return getUrl() != null ? getUrl().equals(that.getUrl()) : that.getUrl() == null;
        }

        @Override
        public Drawable getDrawable() {
            return this;
        }
        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public int hashCode() {
            return (getUrl() != null ? getUrl().hashCode() : 0);
        }
    }

    /**
     * Holds one list of stretch ranges per axis, as produced by findStretchRegions, in coordinates
     * of the cropped bitmap.
     */
    public static class PatchInfo {
        //水平拉伸
        List<PatchSegment> horizontalRegions;
        //垂直拉伸
        List<PatchSegment> verticalRegions;
    }

    /**
     * 可拉伸的单元的x轴/y轴位置
     */
    public static class PatchSegment {
        /**
         * start is inclusive and end is exclusive, both measured in the bitmap after its one-pixel
         * border is removed.
         */
        public int start;
        public int end;
    }

    private static PatchInfo createPatchInfo(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        PatchInfo patchInfo = new PatchInfo();

        int xDivs = bitmap.getWidth();
        int yDivs = bitmap.getHeight();

        patchInfo.horizontalRegions = findStretchRegions(true, xDivs, bitmap);
        patchInfo.verticalRegions = findStretchRegions(false, yDivs, bitmap);

        return patchInfo;
    }

    public static NinePatchDrawableWithUrl createNinePatch(Resources res, Bitmap bitmap, Rect ninePatchChunk) {
        NinePatchDrawableWithUrl drawable = null;
        try {
            PatchInfo patchInfo = createPatchInfo(bitmap);
            // Any exception is caught below and null is returned. That covers a null bitmap, and a
            // bitmap under 3 pixels on a side, which cropBorder cannot shrink.
            drawable = buildNinePatch(res, cropBorder(bitmap), patchInfo.horizontalRegions,
                    patchInfo.verticalRegions, ninePatchChunk);
        } catch (Exception ex) {
            CardLogger.logError("NinePatchBitmapFactory", ex);
        }



        return drawable;
    }

    /**
     * The Rect becomes the drawable's padding, and no source name is given.
     */
    private static NinePatchDrawableWithUrl buildNinePatch(Resources res, Bitmap bitmap, List<PatchSegment> hor, List<PatchSegment> vor, Rect ninePatchChunk) {
        ByteBuffer buffer = encodeChunks(hor, vor);
        return new NinePatchDrawableWithUrl(res, bitmap, buffer.array(), ninePatchChunk, null);
    }

    /**
     * @param bitmapLen 水平或垂直方向的长度
     */
    private static List<PatchSegment> findStretchRegions(boolean isHorizontal,
            int bitmapLen, Bitmap bitmap) {
        List<PatchSegment> regions = new ArrayList<>();
        int start = -1;
        // Indexes 0 and bitmapLen-1 are the border's corner pixels and are skipped.
        for (int i = 1; i < bitmapLen-1; i++) {
            int color;
            if (isHorizontal) {
                color = bitmap.getPixel(i, 0);
            } else {
                color = bitmap.getPixel(0, i);
            }

            int alpha = Color.alpha(color);
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);

            // Only fully opaque pure black marks a stretchable pixel; any other color or alpha
            // ends a run.
            if (alpha == 255 && red == 0 && green == 0 && blue == 0) {
                if (start == -1) {
                    // i - 1 shifts to cropped coordinates. For example, black at i = 3..5 gives
                    // start 2, and at i = 6 gives end 5, covering cropped pixels 2 to 4.
                    start = i - 1;
                }
            } else if (start != -1) {
                PatchSegment region = new PatchSegment();
                region.start = start;
                region.end = i - 1;
                regions.add(region);
                start = -1;
            }
        }

        // A run that reaches the last scanned pixel ends at bitmapLen - 2, the cropped length; a
        // width of 10 gives end 8.
        if (start != -1) {
            PatchSegment region = new PatchSegment();
            region.start = start;
            region.end = bitmapLen - 2;

            regions.add(region);
        }
        return regions;
    }

    private static ByteBuffer encodeChunks(List<PatchSegment> hor, List<PatchSegment> vor) {
        // The size is exact, so buffer.array() holds only chunk data. Four count bytes plus seven
        // ints fill 32 bytes, each segment adds two ints, and nine color ints add 36. With one
        // segment per axis that is 32 + 8 + 8 + 36 = 84 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(4 * 8 + hor.size() * 8 + vor.size() * 8 + 9 * 4)
                .order(ByteOrder.nativeOrder());

        buffer.put((byte) 0x1);
        // Each segment writes a start and an end int, so the division count is twice the segment
        // count.
        buffer.put((byte) (hor.size() * 2)); // number of X divisions
        buffer.put((byte) (vor.size() * 2)); // number of Y divisions
        buffer.put((byte) 0x9); // Number of colors

        // Seven zero ints sit between the count bytes and the division pairs.
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);


        //add x
        for (PatchSegment region : hor) {
            buffer.putInt(region.start);
            buffer.putInt(region.end);
        }

        //add y
        for (PatchSegment region : vor) {
            buffer.putInt(region.start);
            buffer.putInt(region.end);
        }

        //add colors
        buffer.putInt(1);
        // Together with the int just above, these make nine color values, matching the count byte
        // 9, each set to 1.
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);

        return buffer;
    }

    private static Bitmap cropBorder(Bitmap bitmap) {

        // Removes one pixel on every side, so a 10x10 source becomes 8x8 and its pixel positions
        // match the segment values.
        return Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth()-2, bitmap.getHeight()-2);

    }
}
